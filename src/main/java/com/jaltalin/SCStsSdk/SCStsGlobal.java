/*
 * Process-wide statistics settings held in static fields that any caller can read or write, plus a
 * debug log helper that writes under the SCStsSdk tag.
 */
package com.jaltalin.SCStsSdk;

import android.util.Log;

import java.util.HashMap;

/**
 * 统计全局配置
 */
public class SCStsGlobal {
    /**
     * Null until initialisation sets it; SCStatisticsTest shows that a submit made while it is
     * null is dropped and logged.
     */
    public static String URL = null;
    public static String SAVE_FILE_PATH = "";
    public static String strAppid = "";
    public static String strSecret = "";
    // 消息头对应的上报地址
    public static HashMap<String, String> interfaceUrl = new HashMap<String, String>();

    public static void printDebug(String msg){
        Log.d("SCStsSdk", msg);
    }
}
