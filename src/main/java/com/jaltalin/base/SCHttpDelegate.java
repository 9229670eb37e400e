/*
 * Receives the result of SCHttp.HttpPost on the thread that made the post.
 */
package com.jaltalin.base;

import java.io.InputStream;

/**
 * HTTP 请求回调
 */
public interface SCHttpDelegate {
    void Success(int responseCode, InputStream inputStream);

    void Error(Exception e);
}
