package com.jaltalin.SCStsSdk;

/**
 * 统计消息
 */
public class StrMessageData {
    // 消息头
    public String strType = "";
    // 发送地址
    public String strUrl = "";
    // BASE64 消息体
    public String strMsg = "";
}
