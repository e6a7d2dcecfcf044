/*
 * Reads a whole stream into memory in 2048-byte chunks, checking the callback's cancel flag after
 * each read, then decodes all of the bytes at once as UTF-8. Read errors become AppException, and
 * the stream is closed whether the loop finishes, is cancelled or fails.
 */
package com.cynetro.net.util;

import com.cynetro.exception.AppException;
import com.cynetro.net.callback.AbstractCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {
    public static  String getStringFromInputStream(AbstractCallBack callBack,InputStream inputStream) throws AppException{
        InputStream is = inputStream ;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048] ;
            int length;
            while ((length = is.read(buffer)) != -1) {
                // A cancel throws an AppException here, which leaves the loop and goes through
                // finally.
                callBack.checkIfIsCancelled();
                bos.write(buffer,0,length);
            }
            is.close();
            bos.close();
            bos.flush();
            // Decoding once at the end keeps multibyte characters intact even when a chunk
            // boundary splits them; close and flush on a ByteArrayOutputStream have no effect, so
            // its bytes are still readable.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            throw new AppException(AppException.ExceptionStatu.IOException,"IOException:"+e.getMessage());
        } finally {
            // Closes the stream also when a cancel or a failed read ends the loop; a second close
            // does nothing.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
