/*
 * Receives progress as a current amount and a total length.
 */
package com.cynetro.listener;

/**
 * 下载进度监听
 */
public interface IDownLoadListener {
    void onProgressUpdate(int process, int length);
}
