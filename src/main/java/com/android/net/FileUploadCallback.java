/*
 * Abstract typed callback that also takes progress updates and holds a public request progress
 * listener.
 */
package com.android.net;

import com.cynetro.listener.IDownLoadListener;
import com.cynetro.net.callback.AbstractCallBack;

/**
 * 文件上传回调,上传进度经listener通知
 */
public abstract class FileUploadCallback<T> extends AbstractCallBack<T> implements IDownLoadListener {
	public IRequestListener listener;
}
