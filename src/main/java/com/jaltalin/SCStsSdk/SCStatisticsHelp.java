/*
 * Turns statistics into messages for the SCStsNet queue. Immediate submissions are Base64-packed
 * with a URL chosen per head and queued at once. Stored submissions are appended as
 * "head|split|json" lines to a store file, which the ten-minute timer, or the file reaching the
 * size threshold, reads back, clears, and sends as one batch per head. submitStatistics and
 * checkSendMessage are synchronized on the class, so a batch read never interleaves with a store
 * write.
 */
package com.jaltalin.SCStsSdk;

import android.util.Base64;
import android.util.Log;

import com.jaltalin.base.SCFileManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报处理类
 */
public class SCStatisticsHelp {
    /**
     * Set by init and read only by tokenReceiveCallback to reach the delegate.
     */
    private static SCStatistics s_scSts = null;

    /**
     * 初始化定时器任务
     * @param scSts
     */
    public static void init(SCStatistics scSts){
        s_scSts = scSts;
        TimerTask batchTask = new TimerTask() {
            @Override
            public void run() {
                checkSendMessage();
            }
        };
        // The first run has zero delay, so records left in the store file are batched as soon as
        // init runs, then every 600000 ms.
        Timer batchTimer = new Timer();
        // 初始化定时器
        batchTimer.schedule(batchTask, 0, 600000); //10分钟


    }

    /**
     * 数据集合处理
     * @param msgHead
     * @param hMap
     */
    public static void submitStatistics(String msgHead, Map<String, String> hMap, boolean isStore){
        // transformToJson yields "" on a JSONException, which packageMsg turns into an empty
        // message.
        String jsonData = transformToJson(hMap);
        submitStatistics(msgHead,jsonData,isStore);
    }

    /**
     * 数据处理
     * @param msgHead
     * @param jsonData
     */
    public static synchronized void submitStatistics(String msgHead, String jsonData, boolean isStore){
        // Without a default URL nothing is stored or queued.
        if(SCStsGlobal.URL != null && SCStsGlobal.URL.length() >0){
            //保存本地/否则加入上传队列。
            if(isStore){
                SCStsGlobal.printDebug("save msg head="+msgHead);
                SCStsGlobal.printDebug("save msg data="+jsonData);
                // A jsonData that itself contains "|split|" splits into more than two parts when
                // read back, and checkSendMessage skips that line.
                String saveData = msgHead+"|split|"+jsonData;
                SCFileManager.sharedInstance().saveFile(SCStsGlobal.SAVE_FILE_PATH+"scStatistics_Store",saveData+"\r\n",true);
                double nSize = SCFileManager.sharedInstance().GetFileSize(SCStsGlobal.SAVE_FILE_PATH+"scStatistics_Store");
                SCStsGlobal.printDebug("file size = "+nSize);
                //直接检查一次
                if((nSize /1024) >=1){
                    checkSendMessage();
                }
            }else{
                //入队
                StrMessageData strData = packageMsg(msgHead,jsonData);
                // 发送消息
                SCStsNet.sharedInstance().send(strData);
            }
        }else{
            Log.e("JaltalinBase", "SCStsGlobal.URL is null, sure you are init success!");
        }
    }

    /**
     * 封装信息(集合数据)
     * @param msgHead
     * @param hMap
     * @return
     */
    public static StrMessageData packageMsg(String msgHead, Map<String, String> hMap){
        String jsonData = transformToJson(hMap);
        return packageMsg(msgHead,jsonData);
    }

    /**
     * 封装信息(字符数据)
     * @param msgHead
     * @param jsonData
     * @return
     */
    public static StrMessageData packageMsg(String msgHead, String jsonData){
        //组装 url
        String url =  "";
        // A head listed in interfaceUrl uses its own host, otherwise the default URL; the head is
        // then appended, e.g. host "hA" and head "x" give "hAx".
        if(SCStsGlobal.interfaceUrl.containsKey(msgHead)){
            url =  SCStsGlobal.interfaceUrl.get(msgHead);
        }else {
            url =  SCStsGlobal.URL;
        }
        // 消息
        String sendMsg = "";
        StrMessageData strData = new StrMessageData();
        SCStsGlobal.printDebug("send message Date = "+jsonData);
        // Empty data returns a StrMessageData with no type, URL or message set.
        if(jsonData.length() != 0){
            //字符串BASE64
            byte[] dataBase64Byte = Base64.encode(jsonData.getBytes(), Base64.NO_WRAP);
            String dataBase64 = new String(dataBase64Byte);
            if(dataBase64.length() == 0){
                return strData;
            }
            // 封包url
            String urlAll = url + msgHead;
            // 消息赋值
            sendMsg = dataBase64;
            //数据全
            strData.strType = msgHead;
            strData.strUrl = urlAll;
            strData.strMsg = sendMsg;
        }else{
            return strData;
        }
        return strData;
    }

    /**
     * 检查发送文件消息
     */
    static synchronized void checkSendMessage(){
        // Groups stored records by head so each head is sent as a single message.
        HashMap<String, ArrayList<StrMessageData> > hMap = new HashMap<String, ArrayList<StrMessageData>>();
        ArrayList<String> storeList = SCFileManager.sharedInstance().readFile(SCStsGlobal.SAVE_FILE_PATH+"scStatistics_Store");
        SCStsGlobal.printDebug("storeList size = "+storeList.size());
        for(String s: storeList){
            //解析数据
            String[] strData = s.split("\\|split\\|");
            SCStsGlobal.printDebug("strData lenght = "+strData.length);
            StrMessageData msgData = new StrMessageData();
            if(strData.length == 2){
                //赋值
                msgData.strType = strData[0];
                // The stored part is raw JSON; Base64 is applied once to the whole batch in
                // packageMsg.
                msgData.strMsg = strData[1];
                if(SCStsGlobal.interfaceUrl.containsKey(msgData.strType)){
                    msgData.strUrl = SCStsGlobal.interfaceUrl.get(msgData.strType)+msgData.strType;
                }else{
                    msgData.strUrl = SCStsGlobal.URL+msgData.strType;
                }
                if(hMap.containsKey(msgData.strType)){
                    ArrayList<StrMessageData> msgList = hMap.get(msgData.strType);
                    msgList.add(msgData);
                }else{
                    ArrayList<StrMessageData> msgList = new ArrayList<StrMessageData>();
                    msgList.add(msgData);
                    hMap.put(msgData.strType,msgList);
                }
            }
        }
        //清除文件
        storeList.clear();
        // The file is cleared before sending, so from here the records exist only in the SCStsNet
        // queue.
        SCFileManager.sharedInstance().clearFile(SCStsGlobal.SAVE_FILE_PATH+"scStatistics_Store");
        //数据发送
        for (Map.Entry<String, ArrayList<StrMessageData>> entry : hMap.entrySet()) {
            ArrayList<StrMessageData> msgList = entry.getValue();
            ArrayList<String> jsonArray = new ArrayList<String>();
            Iterator<StrMessageData> it = msgList.iterator();
            while (it.hasNext()){
                StrMessageData data = it.next();
                jsonArray.add(data.strMsg);
            }
            // 封装数据
            StrMessageData msgData = packageMsg(entry.getKey(),jsonArray.toString());
            //发送
            SCStsNet.sharedInstance().send(msgData);
            SCStsGlobal.printDebug("store head "+msgData.strType);
            SCStsGlobal.printDebug("store msg "+msgData.strMsg);
        }
    }

    /**
     * 封装json
     * @return
     */
    private static String transformToJson(Map<String, String> hMap){
        // 封装jsonObject
        JSONObject jsonData = new JSONObject();

        //获取所有的key与value,并且放在jsonobject对象中
        for (Map.Entry<String, String> entry : hMap.entrySet()) {
            // One failing entry discards the whole map by returning "".
            try {
                jsonData.put(entry.getKey(),entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        //获取jsonObject的字符串表示 而不是地址
        return jsonData.toString();
    }

    /**
     * 检索回调
     */
    static public void tokenReceiveCallback(int result){
        // Reaches the delegate only after init has stored both the instance and a non-null
        // delegate.
        if(s_scSts != null && s_scSts.objectCall != null){
            s_scSts.objectCall.SCStsInitResult(result);
        }
    }
    /**
     * 判断String字符编码
     * @param str
     * @return
     */
    public static String getEncoding(String str) {
        // Checks charsets in the order GB2312, ISO-8859-1, UTF-8, GBK and returns the first whose
        // encode-then-decode round trip gives back the same string; unmappable characters come
        // back changed and fail the test. Plain ASCII such as "abc" always returns GB2312, and ""
        // is returned only when every check fails.
        String encode = "GB2312";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                //判断是不是GB2312
                return encode;
            }
        } catch (Exception exception) {
        }
        encode = "ISO-8859-1";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                //判断是不是ISO-8859-1
                return encode;
            }
        } catch (Exception exception) {
        }
        encode = "UTF-8";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                //判断是不是UTF-8
                return encode;
            }
        } catch (Exception exception) {
        }
        encode = "GBK";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                //判断是不是GBK
                return encode;
            }
        } catch (Exception exception) {
        }
        //如果都不是，说明输入的内容不属于常见的编码格式。
        return "";
    }
    /**
     * 编码转换
     * @param str
     * @return
     */
    public static String gb2312ToUtf8(String str) {
        // URL-encodes the UTF-8 bytes of str, e.g. "a b" becomes "a+b"; returns "" if UTF-8 is
        // reported unsupported.
        String urlEncode = "";
        try {
            urlEncode = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return urlEncode;
    }

    /**
     * 暂停函数
     *  进入后台运行的时候调用，例如按home键或者电话呼入等
     */
    public static void onPause(){
        // Hands off to SCStsNet, which stops sending and writes the queue to disk.
        SCStsNet.sharedInstance().pause();
    }

    /**
     * 恢复函数
     * 从后台回到前台运行的时候调用，例如在通话结束以后恢复继续运行
     */
    public static void onResume(){
        // Hands off to SCStsNet, which reloads the cached queue and lets sending continue.
        SCStsNet.sharedInstance().resume();
    }
}
