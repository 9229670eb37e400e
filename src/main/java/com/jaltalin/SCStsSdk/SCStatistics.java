/*
 * Entry point for statistics reporting: one lazily created instance keeps the application context
 * and the delegate, copies init's arguments into the shared settings in SCStsGlobal, then starts
 * the ten-minute batch timer in SCStatisticsHelp and the send thread in SCStsNet. The submit,
 * pause and resume methods only forward to SCStatisticsHelp, so init has to run first; while
 * SCStsGlobal.URL is null or empty, submissions are dropped with a logged error.
 */
package com.jaltalin.SCStsSdk;

import android.content.Context;

import java.util.Map;

/**
 * 统计上报全局类
 */
public class SCStatistics {
    // 单例对象
    private static SCStatistics s_instance = null;
    /**
     * Set once by init; later init calls do nothing, so the first call's settings and delegate
     * stay in force.
     */
    boolean isInit = false;
    SCStsDelegate objectCall = null;
    Context mContext = null;

    public static SCStatistics sharedInstance(){
        if(s_instance == null){
            s_instance = new SCStatistics();
        }
        return s_instance;
    }

    /**
     * 初始化
     * @param appid
     * @param secret
     * @param host
     * @param useInterface
     * @param otherHosts
     * @param delegateObject
     */
    public void init(Context context, final String appid, final String secret,final String host, String otherHosts,
                     String useInterface, SCStsDelegate delegateObject){
        if(!this.isInit) {
            context.getExternalCacheDir();
            this.mContext = context.getApplicationContext();
            // Ends with "/" because callers append bare file names such as scStatistics_Store.
            SCStsGlobal.SAVE_FILE_PATH = context.getApplicationContext().getFilesDir().getAbsolutePath()+"/";
            this.isInit = true;
            SCStsGlobal.URL = host;
            SCStsGlobal.strAppid = appid;
            SCStsGlobal.strSecret = secret;
            this.objectCall = delegateObject;
            //赋值
            String[] hosts = otherHosts.split("_");
            String[] interfaces = useInterface.split("_");
            // Pairs the i-th host with the i-th comma list of heads, e.g. otherHosts "hA_hB" and
            // useInterface "x,y_z" map x and y to hA and z to hB; if the counts differ nothing is
            // mapped and every head uses host.
            if(hosts.length > 0 && hosts.length == interfaces.length) {
                for (int i = 0; i < hosts.length; i++) {
                    String[] childfaces = interfaces[i].split(",");
                    for (int j = 0; j < childfaces.length; j++) {
                        SCStsGlobal.interfaceUrl.put(childfaces[j], hosts[i]);
                    }
                }
            }
            // 定时器种子任务
            SCStatisticsHelp.init(this);
            // 启动发送线程
            SCStsNet.sharedInstance().startSendMsgThread();
        }
    }

    /**
     * 统计上报
     * @param msgHead
     * @param hMap
     */
    public void submitStatistics(String msgHead, Map<String, String> hMap, boolean isStore){
        SCStatisticsHelp.submitStatistics(msgHead, hMap, isStore);
    }

    /**
     * 统计上报
     * @param msgHead
     * @param jsonData
     */
    public void submitStatistics(String msgHead, String jsonData, boolean isStore){
        SCStatisticsHelp.submitStatistics(msgHead, jsonData, isStore);
    }
    /**
     * 暂停函数
     *  进入后台运行的时候调用，例如按home键或者电话呼入等
     */
    public void onPause(){
        SCStatisticsHelp.onPause();
    }

    /**
     * 恢复函数
     * 从后台回到前台运行的时候调用，例如在通话结束以后恢复继续运行
     */
    public void onResume(){
        SCStatisticsHelp.onResume();
    }
}
