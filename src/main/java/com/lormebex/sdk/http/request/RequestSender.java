package com.lormebex.sdk.http.request;

import com.lormebex.sdk.util.GumpLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * connection is volatile, so cancel called from another thread sees the current connection.
 */
public class RequestSender {

	private static final String TAG = "RequestSender";

	private static final int TIMEOUT = 30000;

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}

	private volatile HttpURLConnection connection;

	/**
	 * 发送请求：GET/DELETE的参数在URL中，POST/PUT的参数在请求体中
	 */
	public ApiResponse execute(UrlBuilder urlBuilder, HttpMethod method,
			HeaderMap headers, EntityFactory entityFactory,
			ResultHandler resultHandler) {
		HttpResponse response = new HttpResponse();
		// POST and PUT send the parameters in the body, so the URL without the query is opened.
		// GET and DELETE keep them in the URL.
		boolean withEntity = method == HttpMethod.POST || method == HttpMethod.PUT;
		try {
			connection = (HttpURLConnection) (withEntity ? urlBuilder.getPathUrl()
					: urlBuilder.getUrl()).toURL().openConnection();
			connection.setRequestMethod(method.name());
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			for (String name : headers.names()) {
				connection.setRequestProperty(name, headers.getHeader(name));
			}
			if (withEntity) {
				HttpEntity entity = entityFactory.createEntity(urlBuilder, headers);
				// The lookup ignores case, so a caller's Content-Type in any spelling wins over
				// the entity's.
				if (headers.getHeader("Content-Type") == null) {
					connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				// setDoOutput must come before getOutputStream, or the connection refuses to
				// write.
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			// getResponseCode sends the request if it has not been sent yet.
			response.setStatusCode(connection.getResponseCode());
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				// The status line comes under a null key and is skipped. Only the first value of a
				// repeated header is kept.
				if (header.getKey() != null) {
					response.setHeader(header.getKey(), header.getValue().get(0));
				}
			}
			// From status 400 up, the error stream is read. It may be null, and read then gives an
			// empty body.
			InputStream in = response.getStatusCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			byte[] raw = read(in);
			response.setContentLength(raw.length);
			response.setRawValue(new String(raw, "UTF-8"));
			response.setBody(resultHandler.handleResult(response.getRawValue()));
		} catch (IOException e) {
			// Only IO failures are caught. The returned response keeps whatever was set before the
			// failure, such as a status with no body.
			GumpLog.error(TAG, urlBuilder.getPathUrl() + " failed: " + e);
		} finally {
			// Disconnecting in finally frees the connection on both success and failure.
			cancel();
		}
		return response;
	}

	public void cancel() {
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * Reads to the end and closes the stream; a null stream gives an empty array.
	 */
	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
		}
		return out.toByteArray();
	}
}
