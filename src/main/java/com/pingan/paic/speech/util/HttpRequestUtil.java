/*
 * Sends HTTP POST requests through HttpURLConnection. sendPostWithCode posts a form-encoded string
 * and returns the body with the status code. uploadFile streams one file plus text fields as
 * multipart/form-data and reports progress, result and completion through FileUploadListener. Both
 * methods catch Exception and log it instead of throwing.
 */
package com.pingan.paic.speech.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class HttpRequestUtil {
	private static final String logTag = HttpRequestUtil.class.getSimpleName();

	// 核心方法，http 发送 post 请求。
	public static String sendPostWithCode(String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		String results = "";
		StringBuilder sb = new StringBuilder(); // 用来存储响应数据
		try {
			URL realUrl = new URL(url);
			// 打开和 URL 之间的连接
			HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
			// 设置通用的请求属性
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000); // 读取超时时间

			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			// 发送 POST 请求必须设置以下两行
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// 获取 HttpURLConnection 对应的输出流。
			out = new PrintWriter(connection.getOutputStream());
			// 发送请求参数
			out.print(param);
			// flush 输出流的缓冲
			out.flush();
			// 定义 BufferedReader 输入流来读取 URL 的响应，设置 utf8
			in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			// The result is body + "#" + status, so a body of ok with status 200 gives ok#200.
			// readLine drops line breaks from the body. Any failure gives null#null, including
			// error statuses, for which getInputStream throws.
			results = sb + "#" + connection.getResponseCode();
		} catch (Exception e) {
			results = "null#null";
			PAICLogUtil.e(logTag, "---sendPostWithCode---发送 POST 请求出现异常！" + Log.getStackTraceString(e));
		} finally { // 使用 finally 块来关闭输出流、输入流
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				PAICLogUtil.e(logTag, "---Exception---" + Log.getStackTraceString(e));
			}
		}
		PAICLogUtil.d(logTag,"---sendPostWithCode---results:"+ results);
		return results;
	}

	// 上传文件
	public static void uploadFile(String apiUrl, File file, Map<String, String> params,
			FileUploadListener fileUploadListener) {
		// A random boundary per call separates the parts. The body is a blank line, one part per
		// param, the file part, then --boundary--.
		String boundary = UUID.randomUUID().toString();
		URL url;
		try {
			url = new URL(apiUrl);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setReadTimeout(100000000);
			httpConn.setConnectTimeout(100000000);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Charset", "utf-8");
			httpConn.setRequestProperty("connection", "keep-alive");
			httpConn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);

			OutputStream outputStream = httpConn.getOutputStream();
			DataOutputStream request = new DataOutputStream(outputStream);

			StringBuilder sb = new StringBuilder();
			sb.append("\r\n"); // 开头有个空白行
			// 参数
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append("--").append(boundary).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n");
					sb.append("Content-Type: text/plain; charset=utf-8").append("\r\n");
					sb.append("Content-Transfer-Encoding: 8bit").append("\r\n");
					sb.append("\r\n");
					sb.append(entry.getValue()).append("\r\n"); // 结尾一个换行符，并且要在 value 后
					PAICLogUtil.w(logTag, entry.getKey() + "=" + entry.getValue());
				}
			}
			sb.append("--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName())
					.append("\"\r\n");
			sb.append("Content-Type: application/octet-stream; charset=utf-8").append("\r\n");
			sb.append("\r\n");

			// All part headers are written at once before the file bytes, so the file part's
			// header must be the last thing in sb.
			request.write(sb.toString().getBytes());
			InputStream in = new FileInputStream(file);
			try {
			long total = file.length();
			int bytes;
			long count = 0;
			byte[] bufferOut = new byte[1024];
			PAICLogUtil.w(logTag, "---upload---total=" + total);
			// Progress is count / total after each block of up to 1024 bytes. A 2500-byte file
			// reports 0.4096, 0.8192, then exactly 1.0 once count reaches total, and an empty file
			// reports nothing.
			while ((bytes = in.read(bufferOut)) != -1) {
				count += bytes;
				request.write(bufferOut, 0, bytes);
				long temp = count;
				if (total == count) {
					fileUploadListener.onProgress(temp, 1.0);
				} else {
					fileUploadListener.onProgress(temp, ((double) temp / total));
				}
			}
			} finally {
				in.close();
			}
			// The CRLF ends the file content and the closing --boundary-- marks the end of the
			// multipart body.
			request.write("\r\n".getBytes());
			request.write(("--" + boundary + "--" + "\r\n").getBytes());
			request.flush();
			request.close();

			// Error statuses make getInputStream throw, so onFinish is skipped and only the log
			// and onFinally run.
			int responseCode = httpConn.getResponseCode();
			sb.setLength(0);
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			// onFinish receives the status, the body with line breaks removed, and all response
			// headers.
			fileUploadListener.onFinish(responseCode, sb.toString(), httpConn.getHeaderFields());
		} catch (Exception e) {
			PAICLogUtil.e(logTag, "---upload---exception:" + Log.getStackTraceString(e));
		} finally {
			// onFinally runs after both success and failure.
			fileUploadListener.onFinally();
		}
	}
}
