/*
 * Checks a Request, then runs it on a new thread through either HttpClientUtil or
 * HttpUrlConnectionUtil and sends the outcome and any progress as Messages to a Handler, which
 * calls the callback taken from the request. The what codes below are shared by the worker thread,
 * the progress listener and the Handler. The cancel flag is read only when a message is handled,
 * so a cancelled task can still finish its network work.
 */
package com.android.net;

import android.os.Handler;
import android.os.Message;

import com.cynetro.exception.AppException;
import com.cynetro.net.Request;
import com.cynetro.net.callback.FileCallBack;
import com.cynetro.net.callback.ICallBack;
import com.cynetro.net.util.Trace;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

/**
 * Description:负责发起请求返回结果,并在主线程中执行回调
 */
public class RequestTask {

	public static final int FAILURE = 0;
	public static final int SUCCESS = 1;
	public static final int DOWNLOAD_PROGRESS_UPDATE = 2;
	public static final int UPLOAD_PROGRESS_UPDATE = 3;
	private ICallBack callback;
	private boolean isCancel;
	private FileCallBack fileCallBack;
	private FileUploadCallback fileUploadCallback;
	private Request request;

	public RequestTask(Request request) {
		this.request = request;
		this.callback = request.callback;
	}

	public void execute() {
		// A non-null result means the request lacks a url, callback or method, and no thread is
		// started.
		AppException appException = checkRequest();
		if (appException == null) {
			// The narrowed references let the Handler route progress messages to the matching file
			// callback.
			if(callback instanceof FileCallBack)
				fileCallBack = (FileCallBack) callback;
			else if(callback instanceof FileUploadCallback)
				fileUploadCallback = (FileUploadCallback) callback;
			
			if (!request.callback.isForceCancelled())	new Thread(new TaskRunnable()).start();
		}
	}

	class TaskRunnable implements Runnable {
		@Override
		public void run() {
			int count = 0, retry = 0;
			// retryCount is the number of extra attempts; e.g. 2 allows up to three tries on
			// connect timeouts.
			if (request.callback != null) count = request.callback.retryCount();
			request(retry, count);
		}

		// 发起请求，连接超时时按重试次数重试
		public void request(int retry, int count) {
			// Each attempt, including each retry, obtains its own Message.
			Message msg = Message.obtain();
			try {
				// A non-null preRequest result skips the network and is delivered as SUCCESS.
				Object result = callback.preRequest();
				if(result == null){
					HttpResponse httpResponse;
					Object returnObj = null;
					if (request.tool == Request.RequestTool.HTTPCLIENT) {
						httpResponse = HttpClientUtil.execute(request);
						Trace.d("HttpClient:请求网络");
						returnObj = callback.handler(httpResponse, mHandler);
					} else {
						Trace.d("HttpURLConnection:请求网络");
						// The listener is attached before the connection runs so upload progress
						// can be posted as UPLOAD_PROGRESS_UPDATE.
						if(fileUploadCallback!=null)
							fileUploadCallback.listener = new DownloadRequestListener(UPLOAD_PROGRESS_UPDATE);
						HttpURLConnection conn = HttpUrlConnectionUtil.execute(request);
						returnObj = callback.handler(conn, mHandler);
					}
					callback.postRequest(returnObj);
					msg.what = SUCCESS;
					msg.obj = returnObj;
					mHandler.sendMessage(msg);
				}else {
					msg.obj = result;
					msg.what = SUCCESS;
					mHandler.sendMessage(msg);
				}
			} catch (AppException exception) {
				// Only connect timeouts are retried, by recursion on this thread; any other
				// AppException fails at once.
				if (exception.getStatu() == AppException.ExceptionStatu.ConnectTimeoutException) {
					if (retry < count) {
						retry++;
						request(retry, count);
					} else {
						msg.obj = exception;
						msg.what = FAILURE;
						mHandler.sendMessage(msg);
					}
				} else {
					msg.obj = exception;
					msg.what = FAILURE;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	class DownloadRequestListener implements IRequestListener {

		private int progress_type;
		public DownloadRequestListener(int progress_type) {
			this.progress_type = progress_type;
		}
		@Override
		public synchronized void onProgressUpdate(int process, int length) {
			// Progress travels as an int pair {process, length}, which handleMessage unpacks.
			Message msg = Message.obtain();
			switch (progress_type) {
				case DOWNLOAD_PROGRESS_UPDATE:
					msg.what = DOWNLOAD_PROGRESS_UPDATE;
					msg.obj = new int[] { process, length };
					break;
				case UPLOAD_PROGRESS_UPDATE:
					msg.what = UPLOAD_PROGRESS_UPDATE;
					msg.obj = new int[] { process, length };
					break;
				default:
					break;
			}

			mHandler.sendMessage(msg);
		}
	}

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that creates this task,
	 * so callbacks run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public synchronized void handleMessage(Message msg) {
			// Once cancelled, every later message is dropped, progress included.
			if (isCancel) {
				Trace.d("task is canceled success");
				return;
			}
			switch (msg.what) {
				case DOWNLOAD_PROGRESS_UPDATE:
					int[] info = (int[]) msg.obj;
					if (fileCallBack != null)
						fileCallBack.onProgressUpdate(info[0], info[1]);
					break;
				case UPLOAD_PROGRESS_UPDATE:
					int[] uploadInfo = (int[]) msg.obj;
					if (fileUploadCallback != null)
						fileUploadCallback.onProgressUpdate(uploadInfo[0], uploadInfo[1]);
					break;
				case SUCCESS:
					callback.onSucess(msg.obj);
					break;
				case FAILURE:
					callback.onFailure((AppException) msg.obj);
					break;
			}
		}
	};

	private AppException checkRequest() {
		AppException exception = null;
		try {
			// Checks run in order url, callback, method, and only the first missing item is
			// reported.
			if (request.url == null) {
				exception = new AppException(AppException.ExceptionStatu.NullPointerException, "请求url不能为空");
			} else if (callback == null)
				exception = new AppException(AppException.ExceptionStatu.NullPointerException, "请添加请求回调函数ICallback");
			else if (request.method == null)
				exception = new AppException(AppException.ExceptionStatu.NullPointerException, "请指定请求方式");
			// The throw is caught just below, so the exception is returned either way.
			if (exception != null) throw exception;
			return exception;
		} catch (AppException ex) {
			return ex;
		}
	}

	public void cancel(boolean isCancel) {
		// The flag is set first, so messages still queued are ignored whatever callback.cancel
		// does.
		this.isCancel = isCancel;
		if(callback != null)
			callback.cancel();
	}
}
