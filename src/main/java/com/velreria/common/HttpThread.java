package com.velreria.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread that runs HTTP GET requests in the order they were sent, off the main thread.
 */
public class HttpThread extends ThreadPoolExecutor {

	public HttpThread() {
		super(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * data is not sent: every request is a GET of url. callBack runs on the worker thread; a body
	 * is read only for code 200, a failed request answers -1.
	 */
	public void sendRequest(final String url, String data, final HttpCallBack callBack) {
		execute(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String body = "";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;)
							out.write(buf, 0, n);
						body = out.toString("UTF-8");
					}
					conn.disconnect();
				} catch (Exception e) {
					android.util.Log.i("HttpThread", "request failed: " + e);
				}
				callBack.onResponse(code, body);
			}
		});
	}
}
