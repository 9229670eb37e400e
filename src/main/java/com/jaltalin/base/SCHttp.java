/*
 * Posts a URL-encoded form body synchronously on the caller's thread, with 10-second connect and
 * read timeouts. The outcome goes to an SCHttpDelegate: on any reply, the status code and a
 * response stream; on failure, the exception. The connection is closed once the callback returns,
 * so the stream must be consumed inside the callback.
 */
package com.jaltalin.base;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求类
 */
public class SCHttp {
    private static SCHttp s_instance = null;

    public static SCHttp sharedInstance(){
        if(s_instance == null){
            s_instance = new SCHttp();
        }
        return s_instance;
    }

    /**
     * 表单 POST，在调用者线程执行，回调结束后才返回
     */
    public void HttpPost(String strUrl, String body, SCHttpDelegate delegate){
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(strUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int responseCode = conn.getResponseCode();
            // For codes of 400 and above the body is on the error stream, and getInputStream would
            // throw for them.
            InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            // Success runs inside the try, so an exception thrown by the delegate itself also
            // reaches Error.
            delegate.Success(responseCode, in);
        } catch (Exception e) {
            delegate.Error(e);
        } finally {
            if(conn != null){
                // This runs after either callback and ends the stream that was handed to Success.
                conn.disconnect();
            }
        }
    }
}
