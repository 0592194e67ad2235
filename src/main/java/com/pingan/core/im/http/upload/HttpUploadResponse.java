/*
 * Holds the result of one file upload: the server-assigned file key and hash read from the reply
 * JSON, a download address built from that key, and, for image uploads, the local path and size.
 * Fields start as empty strings or zero, so getters return those until a constructor or setter
 * fills them. createSameResponse copies the state code, key, hash and address onto another
 * request.
 */
package com.pingan.core.im.http.upload;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

import org.json.JSONObject;

/**
 * 标准的上传返回
 */
public class HttpUploadResponse extends HttpResponse {

	/**
	 * JSON keys read from the upload reply; "key" holds the server-side file name.
	 */
	public static final String KEY_HASH = "hash";
	public static final String KEY_FILE_NAME = "key";
	public static final String KEY_FILE_RESULT_CODE = "resultcode";

	// 上传后服务端生成的唯一文件名
	protected String mFileName = "";

	protected String mHash = "";

	protected String mDownloadUrl = "";

	protected String mImageLocalPath = "";

	protected int mImageWidth = 0;

	protected int mImageHeight = 0;

	public HttpUploadResponse(int stateCode, HttpRequest task) {
		super(stateCode, task);
	}

	/**
	 * Used only by createSameResponse, so local path, width and height keep their defaults.
	 */
	private HttpUploadResponse(int stateCode, HttpRequest task,
			String fileName, String hash, String downloadUrl) {
		super(stateCode, task);
		mFileName = fileName;
		mHash = hash;
		mDownloadUrl = downloadUrl;
	}

	protected HttpUploadResponse(int stateCode, HttpRequest task,
			String uploadFilePath, JSONObject jsonObj, String fileBucket,
			int need_sendwidth, int need_sendheight) {
		super(stateCode, task);
		// optString gives "" when the key is absent, so mFileName is not null here.
		mFileName = jsonObj.optString(KEY_FILE_NAME);
		// 下载地址补全前缀
		if (fileBucket != null) {
			// A non-null bucket is joined to the key with a slash: bucket "files" and key "a1b2"
			// give "files/a1b2"; with a null bucket the bare key is the address.
			mDownloadUrl = fileBucket + "/" + mFileName;
		} else {
			mDownloadUrl = mFileName;
		}
		mImageLocalPath = uploadFilePath;
		mHash = jsonObj.optString(KEY_HASH);
		// Width and height are stored exactly as the caller passes them.
		mImageWidth = need_sendwidth;
		mImageHeight = need_sendheight;
	}

	/**
	 * Like the image constructor but without local path or size, which stay "" and 0.
	 */
	public HttpUploadResponse(int stateCode, HttpRequest task,
			JSONObject jsonObj, String fileBucket) {
		super(stateCode, task);
		mFileName = jsonObj.optString(KEY_FILE_NAME);
		// 下载地址补全前缀
		if (fileBucket != null) {
			mDownloadUrl = fileBucket + "/" + mFileName;
		} else {
			mDownloadUrl = mFileName;
		}
		mHash = jsonObj.optString(KEY_HASH);
	}

	@Override
	public String toString() {
		// Only state code 200 is reported as success; any other code also prints the request URL.
		if (getStateCode() == 200) {
			return "文件上传成功     文件名称:" + mFileName + "  mHash:" + mHash
					+ "  文件地址:" + mDownloadUrl + "  mImageLocalPath:" + mImageLocalPath;
		} else {
			return "文件上传失败     URL : " + mHttpTask.getUrl() + " 文件名称:" + mFileName
					+ "  mHash:" + mHash + "  文件地址:" + mDownloadUrl + "  mImageLocalPath:" + mImageLocalPath;
		}
	}

	/**
	 * 文件名称
	 */
	public String getFileName() {
		return mFileName;
	}

	/**
	 * 获取上传文件的hash值
	 */
	public String getHash() {
		return mHash;
	}

	/**
	 * 获取上传文件的下载路径
	 */
	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	/**
	 * 设置上传的文件下载路径
	 * 
	 * @param mDownloadUrl
	 */
	public void setDownloadUrl(String mDownloadUrl) {
		this.mDownloadUrl = mDownloadUrl;
	}

	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	/**
	 * The copy is bound to the given task, but the image path, width and height reset to "" and 0.
	 */
	@Override
	public HttpResponse createSameResponse(HttpRequest task) {
		return new HttpUploadResponse(getStateCode(), task, getFileName(),
				mHash, mDownloadUrl);
	}

	public String getImageLocalPath() {
		return mImageLocalPath;
	}

	public int getUploadImageWidth() {
		return mImageWidth;
	}

	public int getUploadImageHeight() {
		return mImageHeight;
	}

}
