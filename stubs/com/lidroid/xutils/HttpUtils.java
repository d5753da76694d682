package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for xUtils 2 的 HttpUtils：真实的 HTTP 请求。
 * 用 java.net.HttpURLConnection 在后台线程发送（因此遵从 JVM 的 http.proxyHost/http.proxyPort 代理设置），
 * 自动跟随重定向，不做缓存；RequestCallBack 的 onStart、onLoading、onSuccess、onFailure
 * 都经主线程 Looper 上的 Handler 回调。
 */
public class HttpUtils {
	// 进度回调的最小间隔（毫秒）
	private static final long LOADING_RATE = 100;

	// 与 xUtils 2 一样用 3 个线程的小线程池；守护线程，不阻止进程退出
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private int count = 0;

		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils #" + (++count));
			thread.setDaemon(true);
			return thread;
		}
	});

	// xUtils 2 的默认连接超时、读取超时都是 15 秒
	private int connectTimeout = 15 * 1000;
	private int soTimeout = 15 * 1000;

	public HttpUtils() {
	}

	/** 连接超时（毫秒） */
	public HttpUtils configTimeout(int timeout) {
		this.connectTimeout = timeout;
		return this;
	}

	/** 读取超时（毫秒） */
	public HttpUtils configSoTimeout(int timeout) {
		this.soTimeout = timeout;
		return this;
	}

	/**
	 * 异步发送请求，立即返回。查询串参数拼到 url 后；有请求体参数时按 POST 发送表单，
	 * 带文件时为 multipart/form-data 上传（上传进度以 onLoading(total, current, true) 回调）。
	 * 状态码小于 300 时 onSuccess 得到按 Content-Type 字符集（默认 UTF-8）解码的文本，
	 * 否则 onFailure(HttpException(状态码), 原因)；网络异常时 onFailure(HttpException(0), 异常信息)。
	 */
	public void send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// Here send and download return nothing, so a request cannot be cancelled; in xUtils 2
		// both return an HttpHandler that can cancel it.
		String query = params == null ? null : params.getQueryString();
		final String requestUrl = query == null ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(requestUrl);
					boolean hasBody = params != null && params.hasBody();
					// 请求体只能随 POST 发送：GET 带请求体参数时也按 POST 发送
					conn.setRequestMethod(hasBody ? "POST" : method.name());
					if (hasBody) {
						conn.setDoOutput(true);
						MultipartEntity entity = params.getMultipartEntity();
						if (entity != null) {
							long total = entity.getContentLength();
							conn.setRequestProperty("Content-Type", entity.getContentType());
							conn.setFixedLengthStreamingMode((int) total);
							OutputStream out = new UploadOutputStream(conn.getOutputStream(), total, handler, callBack);
							entity.writeTo(out);
							out.close();
						} else {
							byte[] body = params.getFormBody().getBytes("UTF-8");
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
							conn.setFixedLengthStreamingMode(body.length);
							OutputStream out = conn.getOutputStream();
							out.write(body);
							out.close();
						}
					} else if (method == HttpRequest.HttpMethod.POST) {
						// 没有请求体参数的 POST 发送空请求体
						conn.setDoOutput(true);
						conn.setFixedLengthStreamingMode(0);
						conn.getOutputStream().close();
					}
					final int code = conn.getResponseCode();
					final String reason = conn.getResponseMessage();
					if (code < 300) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						try {
							byte[] buffer = new byte[8192];
							int len;
							while ((len = in.read(buffer)) != -1) {
								bytes.write(buffer, 0, len);
							}
						} finally {
							in.close();
						}
						final String text = new String(bytes.toByteArray(), charsetOf(conn.getContentType()));
						handler.post(new Runnable() {
							public void run() {
								callBack.onSuccess(new ResponseInfo<String>(text));
							}
						});
					} else {
						postFailure(handler, callBack, new HttpException(code, reason), reason);
					}
				} catch (IOException e) {
					postFailure(handler, callBack, new HttpException(e), e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * 异步下载 url 到 target 文件，立即返回；下载进度以 onLoading(total, current, false) 回调。
	 * autoResume：目标文件已有内容时带 Range 续传，服务器回 206 时接在后面写（回 416 时 onFailure 的
	 * getExceptionCode() 为 416）。autoRename：回复带 Content-Disposition 文件名时改名到同一目录。
	 * 完成后 onSuccess 得到最终的 File。
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					File parent = file.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					conn = open(url);
					conn.setRequestMethod("GET");
					long start = 0;
					if (autoResume && file.exists() && file.length() > 0) {
						start = file.length();
						conn.setRequestProperty("Range", "bytes=" + start + "-");
					}
					int code = conn.getResponseCode();
					String reason = conn.getResponseMessage();
					if (code >= 300) {
						postFailure(handler, callBack, new HttpException(code, reason), reason);
						return;
					}
					// 只有 206 才是续传，否则从头写
					boolean append = code == 206;
					if (!append) {
						start = 0;
					}
					final long total = start + conn.getContentLength();
					long current = start;
					long lastTime = 0;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							current += len;
							long now = System.currentTimeMillis();
							// Progress is throttled to a fixed 100 ms here; xUtils 2 takes the
							// interval from the callback's rate, 1000 ms unless set.
							if (now - lastTime >= LOADING_RATE) {
								lastTime = now;
								postLoading(handler, callBack, total, current, false);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					postLoading(handler, callBack, total, current, false);
					if (autoRename) {
						String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
						if (name != null) {
							File renamed = new File(file.getParentFile(), name);
							if (file.renameTo(renamed)) {
								file = renamed;
							}
						}
					}
					final File result = file;
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(result));
						}
					});
				} catch (IOException e) {
					postFailure(handler, callBack, new HttpException(e), e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(soTimeout);
		conn.setInstanceFollowRedirects(true);
		conn.setUseCaches(false);
		return conn;
	}

	private static <T> void postFailure(Handler handler, final RequestCallBack<T> callBack, final HttpException error,
			final String msg) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private static <T> void postLoading(Handler handler, final RequestCallBack<T> callBack, final long total,
			final long current, final boolean isUploading) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	/** Content-Type 中的 charset，没有时为 UTF-8 */
	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				param = param.trim();
				if (param.toLowerCase().startsWith("charset=")) {
					return param.substring("charset=".length()).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	/** Content-Disposition 中的 filename，没有时为 null */
	private static String fileNameOf(String disposition) {
		if (disposition != null) {
			for (String param : disposition.split(";")) {
				param = param.trim();
				if (param.toLowerCase().startsWith("filename=")) {
					String name = param.substring("filename=".length()).replace("\"", "").trim();
					return name.length() > 0 ? new File(name).getName() : null;
				}
			}
		}
		return null;
	}

	/** 写请求体时按间隔回调上传进度 */
	private static class UploadOutputStream extends FilterOutputStream {
		private final long total;
		private final Handler handler;
		private final RequestCallBack<String> callBack;
		private long current = 0;
		private long lastTime = 0;

		UploadOutputStream(OutputStream out, long total, Handler handler, RequestCallBack<String> callBack) {
			super(out);
			this.total = total;
			this.handler = handler;
			this.callBack = callBack;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			current += len;
			long now = System.currentTimeMillis();
			if (now - lastTime >= LOADING_RATE || current == total) {
				lastTime = now;
				postLoading(handler, callBack, total, current, true);
			}
		}

		@Override
		public void write(int b) throws IOException {
			write(new byte[] { (byte) b }, 0, 1);
		}
	}
}
