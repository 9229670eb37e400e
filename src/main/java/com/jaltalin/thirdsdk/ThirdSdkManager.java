/*
 * Connects a game activity to a login, payment and exit SDK reached through IGPApi, with all state
 * held in static fields. The call order matters: initSdk must run first because it reads appId and
 * appKey and creates mIGPApi. Next, init stores the activity and delegate and starts SDK
 * initialization. mInitObsv then sets mIsInitSuc, and login is refused until that flag is set.
 * Init, login and logout results go to ThirdSdkDelegate through onInitResult, onLoginResult and
 * onLogoutResult. Payment, upload and exit results are only logged, toasted or acted on here.
 */
package com.jaltalin.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdkManager {
    /**
     * Set by init and used by login, toasts, payment and exit, so calling any of those before init
     * dereferences null.
     */
    private static Activity gameActivity = null;
    /**
     * Receives init, login and logout results; each forwarder checks it for null, so results that
     * arrive before init are dropped.
     */
    private static ThirdSdkDelegate thirdSdkDelegate = null;

    private static String appsecret = "";
    /**
     * Credentials filled by initSdk; init passes appid and appkey to the SDK, so initSdk must run
     * before init.
     */
    private static String appkey = "";
    private static String appid = "";
    /**
     * Set only by mInitObsv on code 0 and never reset. Once it is true, init skips initialization
     * and login goes ahead.
     */
    private static boolean mIsInitSuc = false;
    /**
     * Created in initSdk; almost every public method calls it, so it is null until initSdk has
     * run.
     */
    private static IGPApi mIGPApi;

    /**
     * Maps the SDK's pay code to a message, then logs it and shows it as a toast; nothing reaches
     * thirdSdkDelegate. For example, code 4 shows the user-cancelled text. A code with no case,
     * such as 10, falls to default.
     */
    private static void showPayResult(final GPPayResult payResult) {
        String tips = "";

        switch (payResult.mErrCode) {
            case -1:
                tips += "无登陆";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            case 1:
                tips += "用户被限制";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            case 2:
                tips += "余额不足";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            case 3:
                tips += "该订单已经完成";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            case 4:
                tips += "用户取消";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            case 5:
                tips += "服务器错误";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            case -2:
                tips += "参数错误";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            case 1000:
                tips += "其他错误";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            case 0:
                tips += "购买成功";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            case 6:
                tips += "后台正在轮循购买";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            case 7:
                tips += "后台购买成功";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            case 8:
                tips += "后台购买超时";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            case 9:
                tips += "登录态失效";
                writeLog("支付回调:" + tips);
                showInToast(tips);
                break;
            default:
                // Appends the result's toString so an unlisted code is still visible in both the
                // toast and the log.
                tips += "未知错误：" + payResult.toString();
                writeLog("支付回调:未知错误 " + payResult.toString());
                showInToast(tips);
                break;
        }

    }

    private static void writeLog(String log) {
        // Uses one fixed tag for every message this class writes through writeLog.
        Log.i("GUOPANSDK", log);
    }

    /**
     * appId and appKey are required; if either is missing, JSONException is caught and the fields
     * keep their earlier values. appSecret is optional and resets to empty when absent. The API
     * object and observer are set up even when parsing failed.
     */
    public static void initSdk(Context c, String jsonParam) {
        try {
            JSONObject jsonObj = new JSONObject(jsonParam);
            appid = jsonObj.getString("appId");
            appkey = jsonObj.getString("appKey");
            if (jsonObj.has("appSecret"))
                appsecret = jsonObj.getString("appSecret");
            else
                appsecret = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIGPApi = GPApiFactory.getGPApi();

        // Handles logout and account switching that start inside the SDK's own UI rather than from
        // this class.
        mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
            /**
             * SDK 内部登出后重新拉起登录
             */
            @Override
            public void onSdkLogout() {
                writeLog("SDK登出回调:登录成功");
                // Starts a fresh login with the same mUserObsv, so its result arrives like a
                // normal login; gameActivity must already be set by init.
                mIGPApi.login(gameActivity.getApplication(), mUserObsv);
            }

            @Override
            public void onSdkSwitchAccount() {
                writeLog("SDK切换回调:登录成功");
                writeLog("可通过getLoginUin获取用户唯一uid");
                writeLog("可通过getLoginToken获取用户的令牌");
                // Reports an SDK-side account switch to the delegate as a successful login (code
                // 0), with uin and token read from the API.
                onLoginResult(0, mIGPApi.getLoginUin(), mIGPApi.getLoginToken());
            }
        });
    }

    /**
     * Static observer created at class load and passed to the SDK by init; it may fire only after
     * init has called initSdk.
     */
    private static IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
        /**
         * 初始化回调的几种情况
         * 0 初始化成功
         * 1 初始化网络错误
         * 2 初始化配置错误
         * 3 游戏需要更新
         */
        @Override
        public void onInitFinish(GPSDKInitResult initResult) {
            writeLog("GPSDKInitResult mInitErrCode: " + initResult.mInitErrCode);
            // Logs only whether a token exists, never the token itself.
            writeLog("loginToken present: " + (mIGPApi.getLoginToken() != null));
            // Only code 0 changes state; codes 1 to 3 are just logged, and any other code logs
            // nothing here.
            switch (initResult.mInitErrCode) {
                case 0:
                    writeLog("初始化回调:初始化成功");
                    mIsInitSuc = true;
                    break;
                case 1:
                    writeLog("初始化回调:初始化网络错误");
                    break;
                case 2:
                    writeLog("初始化回调:初始化配置错误");
                    break;
                case 3:
                    writeLog("初始化回调:游戏需要更新");
                    break;
            }
            // Any nonzero code is reported as FAIL; for example, code 3 (game needs update) gives
            // FAIL.
            onInitResult(initResult.mInitErrCode == 0 ? ThirdSdkDelegate.SUCCESS : ThirdSdkDelegate.FAIL);
        }
    };

    public static void login() {
        // Uses login type 0.
        login(0);
    }


    /**
     * 请在初始化成功后再调用登录
     */
    public static void login(int nLoginType) {
        // Before init succeeds this only logs, and the caller receives no login callback at all.
        if (mIsInitSuc) {
            mIGPApi.login(gameActivity.getApplication(), mUserObsv);
        } else {
            writeLog("请在初始化成功后再调用登录");
        }
    }

    /**
     * 登录回调
     */
    private static IGPUserObsv mUserObsv = new IGPUserObsv() {
        /**
         * 在这个回调中
         * 有两种情况
         * 1.登录成功
         * 2.登录失败
         */
        @Override
        public void onFinish(GPUserResult result) {
            // Codes other than 0 and 1 send no callback, so the delegate waits without a result.
            switch (result.mErrCode) {
                case 0:
                    writeLog("登录回调:登录成功");
                    writeLog("可通过getLoginUin获取用户唯一uid");
                    writeLog("可通过getLoginToken获取用户的令牌");
                    onLoginResult(0, mIGPApi.getLoginUin(), mIGPApi.getLoginToken());
                    break;
                case 1:
                    writeLog("登录回调:登录失败");
                    // On failure the delegate receives empty uin and token strings.
                    onLoginResult(1, "", "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 注销操作
     */
    public static void logout() {
        // Reports logout code 0 to the delegate right after asking the SDK to log out, without
        // waiting on any SDK result.
        mIGPApi.logout();
        if (thirdSdkDelegate != null) {
            thirdSdkDelegate.onLogoutResult(0);
        }
    }

    /**
     * 切换账号
     */
    public static void switchAccount() {
        // 切换账号按登录处理
        login();
    }

    /**
     * 角色数据上报
     */
    public static void Statistics(String msgHead, String jsonData, boolean isStore) {
        // playerId, roleName, serverId and roleLevel are required. A missing one throws, is caught
        // by the broad catch, and nothing is uploaded.
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            String playerId = jsonObj.getString("playerId");
            String nickName = jsonObj.getString("roleName");
            String svrId = jsonObj.getString("serverId");
            String gLevel = jsonObj.getString("roleLevel");

            GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
            // The type, server name, balance, VIP level and party name are fixed values, since the
            // JSON does not supply them.
            gpsdkPlayerInfo.mType = 100;
            gpsdkPlayerInfo.mGameLevel = gLevel;
            gpsdkPlayerInfo.mPlayerId = playerId;
            gpsdkPlayerInfo.mPlayerNickName = nickName;
            gpsdkPlayerInfo.mServerId = svrId;
            gpsdkPlayerInfo.mServerName = "GlobalZoom";
            gpsdkPlayerInfo.mBalance = 0.f;
            gpsdkPlayerInfo.mGameVipLevel = "0";
            gpsdkPlayerInfo.mPartyName = "";

            writeLog("上报的信息为:" + gpsdkPlayerInfo.mGameLevel + ";"
                    + gpsdkPlayerInfo.mPlayerId + ";" + gpsdkPlayerInfo.mPlayerNickName + ";"
                    + gpsdkPlayerInfo.mServerId + ";" + gpsdkPlayerInfo.mServerName);
            // The upload result arrives later in mGPUploadPlayerInfoObsv.
            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
            // Handles the result on the UI thread; only a failure produces a toast.
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gpUploadPlayerInfoResult.mResultCode == 0) {
                        writeLog("上报数据:成功");
                    } else {
                        writeLog("上报数据:失败");
                        showInToast("上报数据:失败");
                    }
                }
            });
        }
    };

    /**
     * 充值下单发起支付
     */
    public static void charge(float price, String jsonStr) {
        // Every getString below throws if its key is missing, so one absent field aborts the order
        // before any SDK call.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            String userId = jsonObj.getString("userId");
            String userName = jsonObj.getString("userName");
            // The value is discarded, but the call still requires the key to be present.
            jsonObj.getString("userLevel");
            String serverName = jsonObj.getString("serverName");
            String serverId = jsonObj.getString("serverId");
            String gameID = jsonObj.getString("gameID");
            String accountId = jsonObj.getString("accountId");
            String itemId = jsonObj.getString("productId");
            String itemName = jsonObj.getString("itemName");
            String itemDes = jsonObj.getString("itemDes");
            String itemPrice = jsonObj.getString("userRealMoney");
            String giftId = jsonObj.getString("giftId");
            // As with userLevel, the value is discarded but its absence still aborts the order.
            jsonObj.getString("notifyUrl");
            String extInfo;

            if (jsonObj.has("extInfo"))
                extInfo = jsonObj.getString("extInfo");
            else
                extInfo = "";

            // An empty or missing extInfo gets a generated order id. For example, gameID g1,
            // serverId s2, userId u3, accountId a4, giftId 7 and time 1000 give
            // g1_s2_u3_a4_android_7_1000.
            if (extInfo.isEmpty()) {
                extInfo = gameID + "_" + serverId + "_" + userId + "_"
                        + accountId + "_android_" + giftId + "_"
                        + System.currentTimeMillis();
            }

            String idOrder = extInfo;
            // No purchase starts when both channel keys exist and bit 0 of the flag is clear. Flag
            // 2 gives 2&1=0, so nothing is bought; flag 3 gives 1, so the buy flow runs.
            if ((jsonObj.has("channelShowFlag") && jsonObj.has("channelShowUrl"))
                    && ((1 & jsonObj.getLong("channelShowFlag")) == 0)) {
                jsonObj.getString("channelShowUrl");

            } else {
                GPSDKGamePayment payParam = new GPSDKGamePayment();

                // An empty item name or description is replaced by a fixed default text.
                payParam.mItemName = itemName.isEmpty() ? "人品1斤" : itemName;
                payParam.mPaymentDes = itemDes.isEmpty() ? "我要买人品1斤" : itemDes;
                // A non-numeric userRealMoney throws NumberFormatException, caught below, so no
                // order is placed.
                payParam.mItemPrice = Float.valueOf(itemPrice);
                // Always orders exactly one item of the given price.
                payParam.mItemCount = 1;
                payParam.mCurrentActivity = gameActivity;

                // The same order id fills both the serial number and the reserved field.
                payParam.mSerialNumber = idOrder;
                payParam.mItemId = itemId;
                payParam.mReserved = idOrder;
                // 玩家ID
                payParam.mPlayerId = userId;
                // 玩家昵称
                payParam.mPlayerNickName = userName;
                payParam.mServerId = serverId;
                // A blank server name, such as "  ", becomes the GlobalZoom constant; otherwise
                // the trimmed name is used.
                payParam.mServerName = serverName.trim().isEmpty() ? "GlobalZoom" : serverName.trim();
                payParam.mRate = 10.f;
                writeLog(payParam.mReserved);
                // The purchase result is delivered to mPayObsv.
                mIGPApi.buy(payParam, mPayObsv);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void LoginSuccess() {
    }

    /**
     * Stores the activity and delegate on every call, but starts SDK initialization only until it
     * has once succeeded. If initSdk was never called, the null mIGPApi throws and is caught, and
     * no init result is ever reported.
     */
    public static void init(Activity activity, ThirdSdkDelegate thirdDelegate) {
        gameActivity = activity;
        thirdSdkDelegate = thirdDelegate;
        try {
            if (!mIsInitSuc) {
                writeLog("初始化SDK：" + appid);
                mIGPApi.initSdk(gameActivity, appid, appkey, mInitObsv);
            } else
                writeLog("初始化已完成，请调用登录");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always returns an empty string, whatever method name is passed.
     */
    public static String CallPlatformMethod(String methodName, String param) {
        return "";
    }

    /**
     * Lets a recreated activity get the success report again without re-initializing the SDK.
     */
    public static void onCreate() {
        // Reports success (0) once init has succeeded; any other result is reported by mInitObsv.
        if (mIsInitSuc)
            onInitResult(0);
    }

    public static void onStart() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    public static void onRestart() {
    }

    public static void onDestroy() {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Returns false; this and the other lifecycle and key hooks here do no work.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static boolean onKeyUp(int keyCode, KeyEvent msg) {
        return false;
    }

    public static boolean onKeyDown(int keyCode, KeyEvent msg) {
        return false;
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    /**
     * Always returns true; the SDK shows its exit flow and the outcome arrives in mExitObsv.
     */
    public static boolean OnBackProcess() {
        writeLog("调用回退健处理");
        mIGPApi.exit(mExitObsv);
        return true;
    }

    private static IGPExitObsv mExitObsv = new IGPExitObsv() {
        /**
         * 6 调用退出弹框失败
         * 7 调用关闭退出弹框
         * 1 游戏应该退出了，游戏需要手动退出
         */
        @Override
        public void onExitFinish(GPExitResult exitResult) {
            // Code 1 sends the user to the home screen and then kills the process; codes 6 and 7
            // are only logged.
            switch (exitResult.mResultCode) {
                case 1://通知游戏退出
                    writeLog("退出回调:调用退出游戏，请执行退出逻辑");
                    showInToast("GPSDKExitResultCodeExitGame");
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    // FLAG_ACTIVITY_NEW_TASK starts the home screen in its own task, outside the
                    // game's task.
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    gameActivity.startActivity(startMain);
                    // Ends the whole process, so the break after it never runs.
                    System.exit(0);
                    break;
                case 6://调用退出弹框失败
                    writeLog("退出回调:调用退出弹框失败");
                    break;
                case 7://调用关闭退出提示框操作
                    writeLog("退出回调:调用关闭退出弹框");
                    break;
            }
        }
    };

    /**
     * -----支付的回调
     */
    private static IGPPayObsv mPayObsv = new IGPPayObsv() {

        @Override
        public void onPayFinish(GPPayResult payResult) {
            // A null result is ignored, so no toast is shown.
            if (payResult != null) {
                showPayResult(payResult);
            }
        }
    };

    /**
     * 初始化回调
     */
    public static void onInitResult(int resultCode) {
        if (thirdSdkDelegate != null) {
            thirdSdkDelegate.onInitResult(resultCode);
        }
    }

    /**
     * 登录回调
     */
    public static void onLoginResult(int resultCode, String uin, String token) {
        // Forwards the result if a delegate exists; the log line below is written either way.
        if (thirdSdkDelegate != null) {
            thirdSdkDelegate.onLoginResult(resultCode, uin, token);
        }
        Log.i("jaltalin","ThirdSdkManager.onLoginSuccess");
    }

    /**
     * 登出回调
     */
    public static void onLogoutResult(int resultCode) {
        if (thirdSdkDelegate != null) {
            thirdSdkDelegate.onLogoutResult(resultCode);
        }
    }


    private static void showInToast(final String msg) {
        // Posts to the UI thread because Toast needs a Looper thread, and SDK callbacks such as
        // the pay result may arrive on another thread.
        gameActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(gameActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

}
