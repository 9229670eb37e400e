/*
 * Sends share requests to QQ, QZone and WeChat, and starts a payment through a third-party SDK. QQ
 * and QZone Bundles are posted to the main looper and sent only if SCPay has a Tencent instance;
 * their listeners call SCPay.SendShareCmd on completion. WeChat requests are sent directly, and
 * SendShareCmd follows sendReq at once. Image shares decode the local file first, and WeChat
 * picture shares also shrink it into a thumbnail.
 */
package com.jaltalin.eShowApp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jaltalin.thirdsdk.ThirdSdkManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.CrossApp.lib.CrossAppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SCShare {
	
	/**
	 * Shared static state: the link and QZone shares set it to 1 and the QQ picture share to 5,
	 * and it becomes req_type in the Bundle.
	 */
	public static int shareType = 1;
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private static final int THUMB_SIZE = 150;

	private static Handler mainHandler;
	/**
	 * Created on first use and then reused, so every post lands on the main thread.
	 */
	private static Handler getMainHandler(){
		if(mainHandler == null){
			mainHandler = new Handler(Looper.getMainLooper());
		}
		
		return mainHandler;
	}
	
	/**
	 * Passed with every QQ share. Completion notifies SCPay, an error shows a toast with the SDK
	 * message, and cancel only logs.
	 */
	public static IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Log.i("qqShareListener", "onCancel~~~~~~~~~~");
		}

		@Override
		public void onComplete(Object response) {
			Log.i("qqShareListener", "onComplete~~~~~~~~~~");
			SCPay.SendShareCmd();
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(CrossAppActivity.getContext(), "提示: "
					+ e.errorMessage, "e");
			Log.i("qqShareListener", "onError~~~~~~~~~~");
		}
	};
	
	static IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(CrossAppActivity.getContext(), "提示: "
					+ e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			SCPay.SendShareCmd();
		}
	};
	
	public static void initShare() {
	}

	public static void sdk_doShare(String title, String TargetUrl,
			String Content, String ImageUrl,String appName) {

		// Resetting to 1 keeps a 5 left by a QQ picture share from leaking into this link share.
		// The image URL goes under "imageUrl".
		shareType = 1;
		Bundle params = new Bundle();
		if (shareType != 5) {
			params.putString("title", title);
			params.putString("targetUrl", TargetUrl);
			params.putString("summary", Content);
		}
		if (shareType == 5)
			params.putString("imageLocalUrl", ImageUrl);
		else
			params.putString("imageUrl", ImageUrl);

		params.putString(
				shareType == 5 ? "imageLocalUrl"
						: "imageUrl", ImageUrl);
		params.putString("appName",appName);
		params.putInt("req_type", shareType);
		params.putInt("cflag", 0);

		if (shareType == 2) {
			params.putString("audio_url", "");
		}
		
		doShareToQQ(params);
	}

	public static void sdk_doShareQZone(String title, String TargetUrl,
			String Content, String ImageUrl,String appName) {
		// QZone takes its images as a list under "imageUrl", here holding the one given URL, and
		// receives no appName or cflag.
		shareType = 1;
		final Bundle params = new Bundle();
		params.putInt("req_type", shareType);
		params.putString("title", title);
		params.putString("summary", Content);
		params.putString("targetUrl", TargetUrl);
		
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(ImageUrl);
		// 图片地址以列表形式传入
		params.putStringArrayList("imageUrl", imageUrls);
		
		doShareToQzone(params);
	}
	
	private static void doShareToQzone(final Bundle params) {
		// 在主线程执行QZone分享
		getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				// If SCPay has no Tencent instance when the post runs, the share is dropped
				// without notice.
				if (null != SCPay.getTencent()) {
					SCPay.getTencent().shareToQzone(CrossAppActivity.getContext(), params, qZoneShareListener);
				}
			}
		});
	}

	private static void doShareToQQ(final Bundle params) {
		// 在主线程执行QQ分享
		getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != SCPay.getTencent())
					SCPay.getTencent().shareToQQ(CrossAppActivity.getContext(),
							params, qqShareListener);
			}
		});
	}

	public static void sdk_doShareWeChat(String title, String TargetUrl,
			String Content, String ImageUrl,String appName) {
		// Without WeChat installed, only a toast is shown. The thumbnail is the bundled icon3
		// drawable, not ImageUrl, and the request goes to a chat session.
		if (!SCPay.getWeChatApi().isWXAppInstalled()) {
			Util.toastMessage(CrossAppActivity.getContext(), "未安装微信");
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = TargetUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = Content;
			Bitmap thumb = BitmapFactory.decodeResource(CrossAppActivity
					.getContext().getResources(), R.drawable.icon3);
			msg.thumbData = SCShare.Bitmap2Bytes(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			SCPay.getWeChatApi().sendReq(req);
			SCPay.SendShareCmd();
		}
	}

	public static void sdk_doShareFriend(String title, String TargetUrl,
			String Content, String ImageUrl,String appName) {
		// Content is prefixed to the title, so content "Hi" and title "Game" give "Hi-Game". The
		// request then goes to the timeline.
		title =  Content + "-" + title;
		if (!SCPay.getWeChatApi().isWXAppInstalled()) {
			Util.toastMessage(CrossAppActivity.getContext(), "未安装微信");
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = TargetUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = Content;
			Bitmap thumb = BitmapFactory.decodeResource(CrossAppActivity
					.getContext().getResources(), R.drawable.icon3);
			msg.thumbData = SCShare.Bitmap2Bytes(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			SCPay.getWeChatApi().sendReq(req);
			SCPay.SendShareCmd();
		}
	}

	public static void sdk_doShareQQPic(String title, String TargetUrl,
			String Content, String ImageUrl,String appName) {
		// shareType stays 5 after this call. The decode only checks that ImageUrl names a
		// decodable file; on failure a toast is shown and nothing is sent.
		shareType = 5;
		Bitmap thumb = BitmapFactory.decodeFile(ImageUrl);
		if (thumb == null) {
			Util.toastMessage(CrossAppActivity.getContext(), "图片未截取成功");
			return;
		}

		Bundle params = new Bundle();
		params.putString("imageLocalUrl", ImageUrl);
		params.putString("appName",appName);
		params.putInt("req_type", shareType);
		params.putInt("cflag", 0);

		doShareToQQ(params);
	}

	public static void sdk_doShareWeChatPic(String title, String TargetUrl,
			String Content, String ImageUrl,String appName) {
		if (!SCPay.getWeChatApi().isWXAppInstalled()) {
			Util.toastMessage(CrossAppActivity.getContext(), "未安装微信");
		} else {
			Bitmap thumb = BitmapFactory.decodeFile(ImageUrl);
			if (thumb == null) {
				Util.toastMessage(CrossAppActivity.getContext(), "图片未截取成功");
				return;
			}

			WXImageObject imgObj = new WXImageObject();
			// The full image is passed by path; only the shrunken thumbnail travels as bytes.
			imgObj.setImagePath(ImageUrl);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap thumbBmp = comp(thumb);
			msg.thumbData = Bitmap2Bytes(thumbBmp);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// An appName of exactly "FC" picks the timeline; any other value picks a chat session.
			if (appName.equals("FC"))
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			else
				req.scene = SendMessageToWX.Req.WXSceneSession;
			SCPay.getWeChatApi().sendReq(req);
			SCPay.SendShareCmd();
		}
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 20, baos);
		return baos.toByteArray();
	}

	/**
	 * Writes data into a com.jaltalin.eShow folder under external storage, replacing any file with
	 * that name. The returned path is built from the same root, folder and name.
	 */
	public static String saveToSDCard(byte[] data, String name)
			throws IOException {
		File fileFolder = new File(Environment.getExternalStorageDirectory()
				+ "/com.jaltalin.eShow/");
		if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
			fileFolder.mkdir();
		}
		File jpgFile = new File(fileFolder, name);
		FileOutputStream outputStream = new FileOutputStream(jpgFile); // 文件输出流
		outputStream.write(data); // 写入sd卡中
		outputStream.close(); // 关闭输出流
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/com.jaltalin.eShow/" + name;
		return path;

	}

	/**
	 * Encodes the image as JPEG, falling back to quality 50 when quality 100 passes the size test
	 * below. It reads only the bounds, picks an integer sample size from the longer side, decodes
	 * the sampled image and passes it to compressImage.
	 */
	private static Bitmap comp(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The size test uses whole kilobytes: 1,049,600 bytes is 1025 KB and takes the second
		// pass, while 1,048,576 is exactly 1024 and does not.
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, the decode returns no pixels and fills only outWidth and
		// outHeight.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 100f;// 这里设置高度为100f
		float ww = 100f;// 这里设置宽度为100f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Scales the longer side down toward about 100 px, for example 1080x720 gives 1080/100 =
		// 10. A square image is scaled by its width.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// The decoder rounds inSampleSize down to a power of two, so be 10 decodes at 1/8 per
		// side: 1080x720 becomes 135x90.
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Returns a bitmap decoded from re-encoded bytes, lowering quality until they are under about
	 * 100 KB or quality reaches 1.
	 */
	private static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Quality steps 100, 90, ... 10, 1 and then stops. The passes encode JPEG, since PNG
		// ignores quality.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			// Quality 1 is the last pass, so the loop ends even if the size never falls under the
			// limit.
			if (options == 1)
				break;
			options -= 10;// 每次都减少10
			if (options <= 0)
				options = 1;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}
	
	
	/**
	 * Packs user, server, item and price fields into JSON, with giftId also used as productId. It
	 * then records the price and a transaction string on SCPay, reports the payment start, and
	 * calls ThirdSdkManager.charge with the amount and the JSON.
	 */
	public static void eShowPay(String strMoney,String strUserId,
			String strName,String strLev,String strServeName,
			String strServeId, String strGameID, String accountID,
			String itemName, String itemDes,String strGiftId)
	{
		try {
			JSONObject obj = new JSONObject();
			obj.put("userId", strUserId);
			obj.put("userName", strName);
			obj.put("userLevel", strLev);
			obj.put("serverName", strServeName);
			obj.put("serverId", strServeId);
			obj.put("gameID", strGameID);
			obj.put("accountId",accountID);
			obj.put("itemName",itemName);
			obj.put("itemDes",itemDes);
			obj.put("giftId",strGiftId);
			obj.put("productId",strGiftId);
			obj.put("userRealMoney",strMoney);
			// Read from the ExtData JSON in app.properties; "" when absent.
			obj.put("notifyUrl",AppProperTiesEx.getAppProperExtValue("notifyUrl"));
			obj.put("channelId",SCPay.getChannelId()+"");
			
			// channelShowFlag 0 is added only when SCPay's JPush key is empty; otherwise the field
			// is left out.
			if(SCPay.getJPushKey().isEmpty())
				obj.put("channelShowFlag", 0);
			
			// A non-numeric strMoney throws here, before SCPay is touched, so no charge is made.
			// "6" gives 6.0f and a transaction of the form
			// "GameId=g_AccountId=a_ItemName=i_Price=6".
			float payMoney = Float.parseFloat(strMoney);
			SCPay.mPayPrice = payMoney;
			SCPay.mPayTransaction = "GameId="+strGameID+"_AccountId="+accountID+"_ItemName="+itemName+"_Price="+strMoney;
			
			SCPay.setPaymentStart(SCPay.mPayTransaction, SCPay.getClientSdkType(), "RMB", payMoney);
			ThirdSdkManager.charge(payMoney ,obj.toString());

		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
}
