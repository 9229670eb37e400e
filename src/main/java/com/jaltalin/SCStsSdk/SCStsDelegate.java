/*
 * Callback through which the statistics SDK reports its initialisation result as an int.
 */
package com.jaltalin.SCStsSdk;

/**
 * 统计初始化回调
 */
public interface SCStsDelegate {
    void SCStsInitResult(int result);
}
