/*
 * Streams an HTTP body into the file at filePath in 2048-byte chunks and returns that path as the
 * result. Before each write it checks the cancel flag, and after each write it posts a progress
 * message through the Handler that AbstractCallBack.handler stored, so bindData must run through
 * handler() for mHandler to be set. File and I/O errors are rethrown as AppException with a
 * matching status.
 */
package com.cynetro.net.callback;

import android.os.Message;

import com.android.net.RequestTask;
import com.cynetro.exception.AppException;
import com.cynetro.listener.IDownLoadListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将返回的数据写入文件，并通过Handler通知下载进度
 */
public abstract class FileCallBack extends AbstractCallBack<String> implements IDownLoadListener{

    private String filePath;//文件路径

    public FileCallBack(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String bindData(Long total,InputStream inputStream) throws AppException {
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(filePath);
            // Opening the stream overwrites any existing file; a path whose directory does not
            // exist fails here with FileNotFoundException.
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[2048];
            int length = -1;
            long currentPostion = 0L;
            while ((length = inputStream.read(buffer)) !=-1) {
                // The check comes after a read and before its write, so a cancelled download stops
                // with an AppException and leaves the bytes written so far in the file.
                checkIfIsCancelled();
                fileOutputStream.write(buffer,0,length);
                currentPostion += length ;
                // RequestTask reads DOWNLOAD_PROGRESS_UPDATE as int[]{bytes written so far,
                // total}: with total 5000, a first read of 2048 bytes gives {2048, 5000}.
                Message msg = Message.obtain();
                msg.what = RequestTask.DOWNLOAD_PROGRESS_UPDATE;
                msg.obj = new int[] { (int) currentPostion, total.intValue() };
                mHandler.sendMessage(msg);//通知主线程，进度改变
            }
            inputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            // The later closes in finally run again after this return path; closing an already
            // closed stream has no effect.
            return filePath;
        } catch (FileNotFoundException e) {
            throw new AppException(AppException.ExceptionStatu.FileNotFoundException,"IOException："+e.getMessage());
        } catch (IOException e) {
            throw new AppException(AppException.ExceptionStatu.IOException,"IOException："+e.getMessage());
        } finally {
            // Closes both streams also when a cancel or a failed read or write ends the copy; a
            // second close does nothing.
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
