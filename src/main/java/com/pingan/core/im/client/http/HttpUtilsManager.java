/*
 * Fetches an upload token from the user host with a blocking JSON POST. Factory.create returns a
 * fresh HttpUtilsManagerImpl; each syncGetQiNiuToken overload builds its body with the matching
 * HttpUtilsManagerPacketFactory method, posts it through the shared HttpBasicMethod with result
 * type 100 and transfer type 300, and parses the response data's text into a new JSONObject. Both
 * overloads return null on any exception, including a missing or non-JSON body.
 */
package com.pingan.core.im.client.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.IMHostManager;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http工具接口,用于获取七牛token.
 */
public interface HttpUtilsManager {

	/**
	 * Path read from PAConfig under urlQiNiuToken when the interface is initialized; each request
	 * appends it to the current user host.
	 */
	static final String URL_GET_QINIU_TOKEN = PAConfig.getConfig("urlQiNiuToken");


	public JSONObject syncGetQiNiuToken(String accesstoken,
										String provider,
                                        String fileType,
										String biztype,
                                        String fileName,
										int fileBox,
                                        int fileWidth,
										String version,
                                        int code);



	public JSONObject syncGetQiNiuToken(String accesstoken,
										String provider,
                                        String fileType,
										String biztype,
                                        String fileName,
										String style,
                                        String version,
                                        Context context);
	
	class Factory{
		
		/**
		 * 获取该工具类的实例对象.
		 */
		public static HttpUtilsManager create(){
			// Each call creates a new instance; the implementation keeps no state of its own.
			return new HttpUtilsManagerImpl();
		}

		private static class HttpUtilsManagerPacketFactory {

			/**
             * 创建获取七牛token的数据包体
             *
             * @param accesstoken 操作类型
             * @param provider    类型
             * @param fileType 文件类型
             * @param biztype 业务类型
             * @param fileName 文件名
             * @param fileBox  宽度
             * @param fileWidth 高度
             * @param version 版本号
             * @param code 是否居中裁剪
             */
			public static HttpJSONObject createGetQiNiuPacket(String accesstoken, String provider, String fileType,
															  String biztype, String fileName, int fileBox, int fileWidth,
															  String version, int code) {
				// The accesstoken argument is sent under opType, fileBox as width, fileWidth as
				// height and code as isCenterCrop.
				HttpJSONObject packetBody = new HttpJSONObject();
				packetBody.putOpt("opType", accesstoken);
				packetBody.putOpt("provider", provider);
				packetBody.putOpt("filetype", fileType);
				packetBody.putOpt("biztype", biztype);
				packetBody.putOpt("key", fileName);
				packetBody.putOpt("width", fileBox);
				packetBody.putOpt("height", fileWidth);
				packetBody.putOpt("isCenterCrop", code);
				packetBody.putOpt("version", version);
				// The username is read from IMClientConfig when the body is built, not passed in
				// by the caller.
				packetBody.putOpt("username", IMClientConfig.getInstance().getUsername());
				// A file name ending in .mp4 also gets a fixed stylename; endsWith is
				// case-sensitive, so a name ending in .MP4 does not.
				if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".mp4")) {
					packetBody.put("stylename", "vimage1R1");
				}
				packetBody.put("sourcesys", PAConfig.getConfig("SOURCESYS"));
				return packetBody;
			}


            /**
             * 创建获取七牛token的数据包体
             */
			public static HttpJSONObject createGetQiNiuPacket(String opType, String provider, String filename,
															  String biztype, String key, String stylename,
															  String version, Context context) {
				// Unlike the other overload, stylename comes from the caller and no width, height
				// or crop fields are sent.
				HttpJSONObject packetBody = new HttpJSONObject();
				packetBody.putOpt("opType", opType);
				packetBody.putOpt("provider", provider);
				packetBody.putOpt("filetype", filename);
				packetBody.putOpt("biztype", biztype);
				packetBody.putOpt("key", key);
				packetBody.putOpt("stylename", stylename);
				packetBody.putOpt("version", version);
				packetBody.putOpt("username", IMClientConfig.getInstance().getUsername());
				packetBody.put("sourcesys", PAConfig.getConfig("SOURCESYS"));
				return packetBody;
			}

			public static String getAppVersionName(Context mContext) {
				String versionName = "";
				try {
					// ---get the package info---
					PackageManager pm = mContext.getPackageManager();
					// Returns an empty string when the package is not found.
					PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0x00004000);
					versionName = pi.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				return versionName;
			}
		}


		public static class HttpUtilsManagerImpl implements HttpUtilsManager {

			@Override
			public JSONObject syncGetQiNiuToken(String accesstoken,
												String provider,
                                                String fileType,
												String biztype,
                                                String fileName,
												String style,
                                                String version,
												Context context) {
				JSONObject result = null;
				try {
					// 创建数据包体
					HttpJSONObject packetBody = HttpUtilsManagerPacketFactory.createGetQiNiuPacket(accesstoken,
							provider, fileType, biztype, fileName, style, version, context);
					// 组装请求头信息
					HashMap<String, Object> headerMap = new HashMap<String, Object>();
					// Both overloads send the same header, URL and transfer settings; they differ
					// only in the body they build.
					headerMap.put("Content-Type", "application/json");
					// 获取URL
					String url = IMHostManager.getInstance().getUserHost()
							+ URL_GET_QINIU_TOKEN;
					PALog.i("HttpFrame", "七牛 token url：" + url);
					HttpBasicMethod basicMethod = HttpBasicMethod.Factory.create();
					// Through HttpBasicMethod, transfer type 300 adds a v=2 URL parameter unless
					// HTTPS forces type 100.
					HttpActionResponse response = (HttpActionResponse)basicMethod.sendSyncHttpRequest("POST",
							url, headerMap, 100,
							300, packetBody);
					try {
						// The response data is turned into text and parsed again, so a null body
						// throws and the outer catch returns null, while text that is not JSON
						// leaves result null.
						result = new JSONObject(response.getResponseData().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					// Any failure, including the cast of the response, is printed and reported as a
					// null result.
					e.printStackTrace();
					result = null;
				}
				return  result;
			}

			@Override
			public JSONObject syncGetQiNiuToken(String accesstoken,
												String provider,
												String fileType,
												String biztype,
												String fileName,
												int fileBox,
												int fileWidth,
												String version,
												int code) {
				JSONObject result = null;
				try {
					// 创建数据包体
					HttpJSONObject packetBody = HttpUtilsManagerPacketFactory.createGetQiNiuPacket(accesstoken,
							provider, fileType, biztype, fileName, fileBox, fileWidth, version, code);
					// 组装请求头信息
					HashMap<String, Object> headerMap = new HashMap<String, Object>();
					headerMap.put("Content-Type", "application/json");
					// 获取URL
					String url = IMHostManager.getInstance().getUserHost()
							+ URL_GET_QINIU_TOKEN;
					PALog.i("HttpFrame", "七牛 token url：" + url);
					HttpBasicMethod basicMethod = HttpBasicMethod.Factory.create();
					// Same fixed result type 100 and transfer type 300 as the other overload, sent
					// to the same URL.
					HttpActionResponse response = (HttpActionResponse)basicMethod.sendSyncHttpRequest("POST",
							url, headerMap, 100,
							300, packetBody);
					try {
						// Same as the other overload: a body that is not JSON is printed and
						// gives null.
						result = new JSONObject(response.getResponseData().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(result != null) {
						response.getStateCode();
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return  result;
			}

		}
	}
	
}
