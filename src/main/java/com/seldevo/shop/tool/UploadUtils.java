/*
 * Sends one file as a single-part multipart POST, streaming it in 4096-byte chunks, and treats any
 * status other than 200 as failure.
 */
package com.seldevo.shop.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class UploadUtils {
	private static final String LINE_END = "\r\n";

	/**
	 * 以multipart/form-data上传文件,表单字段名为file;服务器未返回200时抛出IOException
	 */
	public static void uploadFile(File file, String requestURL) throws IOException {
		// A random UUID is used as the boundary, so it is very unlikely to occur inside the file
		// bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			// The part header holds the opening boundary and the field name file with the file's
			// own name. The empty line after it separates the header from the raw bytes.
			os.write(("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			try {
				byte[] bytes = new byte[4096];
				int len;
				while ((len = is.read(bytes)) != -1) {
					os.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			// The leading CRLF ends the file bytes, and the two trailing dashes after the boundary
			// mark the end of the multipart body.
			os.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			os.close();
			// getResponseCode finishes sending the request and waits for the server's status line.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("upload failed: " + code);
			}
		} finally {
			// Runs after both success and the thrown IOException, so the connection is released
			// either way.
			conn.disconnect();
		}
	}
}
