/*
 * Runs each request on its own daemon thread and hands the outcome to a Handler on the main
 * looper. send() queues onStart, and then the worker calls request(), which buffers the body,
 * writes it, checks the status and reads the whole reply. The reply text or the exception is
 * posted back as onSuccess or onFailure.
 */
package com.dralenia.tvsdk;

import android.os.Handler;
import android.os.Looper;

import com.dralenia.tvsdk.exception.HttpException;
import com.dralenia.tvsdk.http.RequestParams;
import com.dralenia.tvsdk.http.ResponseInfo;
import com.dralenia.tvsdk.http.callback.RequestCallBack;
import com.dralenia.tvsdk.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP 请求：在后台线程发送，结果回到主线程交给回调。
 * 请求体为表单字段（UTF-8 编码），设置了 bodyEntity 时为其内容。返回内容按 UTF-8 文本读取。
 */
public class HttpUtils {

	private final Handler handler = new Handler(Looper.getMainLooper());

	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		// Queued on the same handler before the worker starts, so onStart runs first, after send()
		// returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String text = null;
				Exception error = null;
				try {
					text = request(method, url, params);
				} catch (Exception e) {
					error = e;
				}
				final String reply = text;
				final Exception failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							callBack.onFailure(new HttpException(failure), failure.toString());
						} else {
							ResponseInfo<T> info = new ResponseInfo<T>();
							// The reply is always a String; because the cast is unchecked, only a
							// String-typed callback can read result.
							info.result = (T) reply;
							callBack.onSuccess(info);
						}
					}
				});
			}
		});
		// Daemon, so an unfinished request does not keep the process from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	private static String request(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException {
		byte[] body;
		String contentType;
		HttpEntity entity = params.getBodyEntity();
		if (entity != null) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			entity.writeTo(buf);
			body = buf.toByteArray();
			// If the entity has no Content-Type, no header is set.
			contentType = entity.getContentType() == null ? null : entity.getContentType().getValue();
		} else {
			StringBuilder form = new StringBuilder();
			for (String[] p : params.getBodyParams()) {
				if (form.length() > 0)
					form.append('&');
				// Example: pairs (a, "x y") and (b, null) give a=x+y&b=.
				form.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
			body = form.toString().getBytes("UTF-8");
			contentType = "application/x-www-form-urlencoded; charset=UTF-8";
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// 15 s to connect and 30 s per read; a timeout throws and reaches onFailure.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method.name());
			// A body is written for every request, even an empty one.
			conn.setDoOutput(true);
			if (contentType != null)
				conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			// Anything outside 200–299 fails: 404 / 100 = 4 throws, while 204 / 100 = 2 passes.
			if (code / 100 != 2)
				throw new IOException("HTTP " + code + " " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1)
				reply.write(b, 0, n);
			in.close();
			return new String(reply.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
