/*
 * Keeps a FIFO queue of StrMessageData that a single background thread drains: once a second,
 * unless paused, it looks at the head, discards a malformed one and posts a valid one with an
 * access token through SCHttp. The head is removed only from the HTTP callback: a 200 response
 * pops it, while any other code or an exception moves it to the back for a later retry. pause
 * writes the queue to an "scCach" file and empties it, and resume reads that file back into the
 * queue. Queue access goes through synchronized methods; the three flags are plain fields read by
 * the thread.
 */
package com.jaltalin.SCStsSdk;

import com.jaltalin.base.SCFileManager;
import com.jaltalin.base.SCHttp;
import com.jaltalin.base.SCHttpDelegate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 统计上报网络管理类
 */
public class SCStsNet {
    private static SCStsNet s_instance = null;
    /**
     * Keeps startSendMsgThread from starting a second loop.
     */
    private boolean isThreadStart = false;
    /**
     * Cleared while a post is being handed to SCHttp and set again as soon as sendStsMsg returns,
     * not when the callback fires.
     */
    private boolean m_bMsgListState = true;
    /**
     * Set by pause and cleared by resume; while true the send loop skips its work.
     */
    private boolean isOnPause = false;
    /**
     * Shared by the send thread, HTTP callbacks and callers of send, pause and resume; the methods
     * below that touch it are synchronized.
     */
    private ArrayList<StrMessageData> m_msgList = new ArrayList<StrMessageData>();

    /**
     * Synchronized so concurrent first calls create only one instance and one queue.
     */
    public static synchronized SCStsNet sharedInstance(){
        if(s_instance == null){
            s_instance = new SCStsNet();
        }
        return s_instance;
    }

    // 获取消息队列的长度
    private synchronized int getMsgCacheSize(){
        return m_msgList.size();
    }

    // 在队列末尾加入消息
    private synchronized void pushBackMsgCache(StrMessageData msgData){
        if(msgData != null){
            m_msgList.add(msgData);
        }
    }

    // 取出并删除队首消息
    private synchronized StrMessageData popTopMsgCache(){
        // Returns null on an empty queue; pushBackMsgCache ignores null, so the pop-and-push retry
        // in the callbacks does nothing when the queue is empty.
        if(m_msgList.size() <= 0){
            return null;
        }else{
            StrMessageData msgData = m_msgList.get(0);
            m_msgList.remove(0);

            return msgData;
        }
    }

    // 获取最顶部信息
    private synchronized StrMessageData getTopMsgCache(){
        if(m_msgList.size() > 0){
            return m_msgList.get(0);
        }
        return null;
    }

    /**
     * 发送统计消息
     * @param msg
     */
    private void sendStsMsg(final String head, String msg, String strUrl){
        SCStsGlobal.printDebug("head "+head);
        SCStsGlobal.printDebug("url "+strUrl);
        SCStsGlobal.printDebug("msg "+msg);
        // The callbacks act on whatever is at the head of the queue, relying on it still being the
        // message that was posted.
        SCHttp.sharedInstance().HttpPost(strUrl,msg, new SCHttpDelegate() {
            @Override
            public void Success(int responseCode, InputStream inputStream) {
                // A non-200 code rotates the head to the back, e.g. [A, B, C] with A failing
                // becomes [B, C, A], so the other messages are not blocked.
                if(responseCode != HttpURLConnection.HTTP_OK){
                    SCStsGlobal.printDebug("-------------error send msg response Code="+responseCode);
                    StrMessageData msgData = popTopMsgCache();
                    pushBackMsgCache(msgData);
                    return;
                }

                // 删除第一条
                popTopMsgCache();
            }

            /**
             * Error
             */
            @Override
            public void Error(Exception e) {
                // Same rotation as a non-200 response, so a failed message is retried after the
                // others.
                SCStsGlobal.printDebug("-------------Exception ="+e.getMessage());
                StrMessageData msgData = popTopMsgCache();
                pushBackMsgCache(msgData);
            }
        });
    }

    /**
     * 将InputSteam转换为String
     * @param inputStream
     * @return
     */
    private String convertToString(InputStream inputStream) {
        // Adds "\n" after every line, including the last; an IOException ends the read and keeps
        // what was read so far.
        StringBuffer string = new StringBuffer();
        // 读取
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                string.append(line + "\n");
            }
        } catch (IOException e) {

        }
        // 最终转换
        return string.toString();
    }

    /**
     * MD5方法
     * @param text
     * @return
     */
    private String getMD5(String text) {
        //定义变量保存加密后的结果
        String result = "";
        try {
            // Returns "" if MD5 or UTF-8 is unavailable, which leaves the token as just the appid
            // and "_".
            MessageDigest md5=MessageDigest.getInstance("MD5");
            md5.update(text.getBytes("UTF-8"));
            //通过digest()方法返回最终计算的摘要
            byte[] encryption=md5.digest();

            //定义一个StringBuff
            StringBuffer strBuf=new StringBuffer();
            // 每个字节转成两位十六进制String
            //然后存到StringBuffer
            for(int i = 0;i<encryption.length;i++){
                // toHexString of a byte masked to 0..255 gives one digit for values below 16, so a
                // zero is added, e.g. 0x0a becomes "0a", keeping the digest at 32 characters.
                if(Integer.toHexString(0xff & encryption[i]).length()==1){
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                }else{
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }
            //获取加密后的字符串
            result=strBuf.toString();

        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }
    /**
     * 计算出token
     * @param strMsg
     * @return
     */
    private String GetAccessToken(String strMsg){
        // Token is appid, "_", then MD5 of secret followed by the message, all lower-cased, e.g.
        // appid "AB" yields "ab_" and the hex digest; the message hashed is the Base64 text that
        // is sent.
        String strResult = SCStsGlobal.strAppid+"_";
        String strMd5Data = getMD5(SCStsGlobal.strSecret+strMsg);
        return (strResult+strMd5Data).toLowerCase();
    }
    /**
     * 启动发送线程
     *
     */
    void startSendMsgThread(){
        // Only the first call starts the loop; the thread then polls forever.
        if(!isThreadStart){
            isThreadStart = true;
            new Thread() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // While paused nothing is sent; pause has moved the queue to disk
                            // anyway.
                            if(!isOnPause) {
                                if (m_bMsgListState && getMsgCacheSize() > 0) {
                                    StrMessageData msgData = getTopMsgCache();
                                    // The head must have a type of at least 3 characters and a URL
                                    // and message of at least 5; anything shorter is popped and
                                    // discarded without being sent.
                                    if(msgData != null
                                            && msgData.strType.length() >= 3
                                            && msgData.strUrl.length() >= 5
                                            && msgData.strMsg.length() >= 5) {
                                        // 暂时取消发送权限
                                        m_bMsgListState = false;
                                        SCStsGlobal.printDebug("get m_msgList msg msgData.strType = " + msgData.strType
                                                +"msgData.strUrl = " + msgData.strUrl
                                                +"msgData.strMsg = " + msgData.strMsg);
                                        SCStsGlobal.printDebug("SCStsNet.sendStsMsg");
                                        // 封装数据
                                        String sendMsg = "access_token="+GetAccessToken(msgData.strMsg)+"&data="+msgData.strMsg;
                                        // 发送消息
                                        sendStsMsg(msgData.strType, sendMsg, msgData.strUrl);
                                        // 可以再次发送
                                        m_bMsgListState = true;
                                    }else{
                                        SCStsGlobal.printDebug("get m_msgList msg error");
                                        popTopMsgCache();
                                    }
                                }
                            }
                            // One-second poll interval; an interrupt is only printed and the loop
                            // continues.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    // 发送消息接口
    void send(StrMessageData strData){
        // Appends to the tail; null is ignored by pushBackMsgCache.
        pushBackMsgCache(strData);
    }

    // 进入后台函数
    void pause(){
        isOnPause = true;
        // 队列数据保存到本地
        SCStsGlobal.printDebug("onPause size = "+getMsgCacheSize());
        // Each pass saves the head and then pops it, so the loop ends with an empty queue and the
        // messages in file order.
        while( getMsgCacheSize() > 0){
            StrMessageData msgData = getTopMsgCache();
            if(msgData != null){
                // Three fields with the URL last, unlike the two-field store file, so resume does
                // not need the URL settings to rebuild the message.
                String Data = msgData.strType+"|split|"+msgData.strMsg+"|split|"+msgData.strUrl;
                SCStsGlobal.printDebug("onPause data + "+Data);
                SCFileManager.sharedInstance().saveFile(SCStsGlobal.SAVE_FILE_PATH+"scCach",Data+"\r\n",true);
            }
            popTopMsgCache();
        }
    }

    // 退出后台运行
    void resume(){
        //返回前台
        isOnPause =false;
        // Reloaded messages go after anything queued while paused.
        ArrayList<String> cacheList = SCFileManager.sharedInstance().readFile(SCStsGlobal.SAVE_FILE_PATH+"scCach");
        if(cacheList != null){
            //获取数据长度
            int size = cacheList.size();
            SCStsGlobal.printDebug("onResume size = "+size);
            while(cacheList.size() > 0){
                String data = cacheList.get(0);
                SCStsGlobal.printDebug("onResume data + "+data);
                // 解析数据
                String[] strData = data.split("\\|split\\|");
                StrMessageData msgData = new StrMessageData();
                // Lines without exactly three parts are dropped.
                if(strData.length == 3){
                    //赋值
                    msgData.strType = strData[0];
                    msgData.strMsg = strData[1];
                    msgData.strUrl = strData[2];
                    //压入队列
                    pushBackMsgCache(msgData);
                }
                //删除第一条数据.
                cacheList.remove(0);
            }
            // Cleared after reloading so the same messages are not queued twice on the next
            // resume.
            SCFileManager.sharedInstance().clearFile(SCStsGlobal.SAVE_FILE_PATH+"scCach");
        }
    }
}
