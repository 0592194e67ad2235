/*
 * Models an image message with its remote and local paths, a marker for whether it is the original
 * image, and that original's size. encode extends the parent's JSON with these keys plus
 * "executePath", and decode lets the parent read the string first before reading the same keys.
 * bitmapSize and resId live only in memory. Equality and hashing depend solely on msgPacketId, so
 * two image objects with the same packet id count as one in sets and maps.
 */
package com.pingan.paimkit.module.chat.bean.message;

import com.pingan.core.im.http.util.BitmapSize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片类
 */
public class ChatMessageImage extends ChatMessageNetData {

	/**
	 * Values kept in original; they are strings, so compare them with equals.
	 */
	public interface FileType{
        String ORIGINAL = "1";    //原图
        String UNORIGINAL = "0";  //非原图
    }

	public ChatMessageImage() {
		super(1);
	}

	public ChatMessageImage(String path) {
		super(1);
		this.setmLocalPath(path);
	}

	private static final long serialVersionUID = 1L;

	private final String JSON_MURLPATH = "mUrlPath";
	private final String JSON_MLOCALPATH = "mLocalPath";
    //添加原图标志
    private final String JSON_MORIGINAL = "mOriginal";

    private final String JSON_MORIGINALSIZE = "mOriginalSize";
	
	private BitmapSize bitmapSize = null;

	private int resId; // 资源文件的resId
    /**
     * Holds FileType.ORIGINAL or UNORIGINAL; decode yields "" when the key is missing.
     */
    private String original; //是否是原图
    private long originalSize; //原图大小
    private String executePath;  //执行的交易Path

	@Override
	public String encode() {
		JSONObject jsonObject = null;
		try {
			// The base JSON is parsed and then extended; a JSONException makes encode return null
			// rather than partial JSON.
			jsonObject = new JSONObject(super.encode());
			jsonObject.put(JSON_MURLPATH, getmUrlPath());
			jsonObject.put(JSON_MLOCALPATH, getmLocalPath());
			jsonObject.put(JSON_MORIGINAL, getOriginal());
            jsonObject.put(JSON_MORIGINALSIZE, getOriginalSize());
            jsonObject.put("executePath", getExecutePath());
		} catch (JSONException e) {
			jsonObject = null;
		}
		return jsonObject == null ? null : jsonObject.toString();
	}

	@Override
	public void decode(String jsonString) {
		try {
			super.decode(jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			setmUrlPath(jsonObject.optString(JSON_MURLPATH));
			setmLocalPath(jsonObject.optString(JSON_MLOCALPATH));
			setOriginal(jsonObject.optString(JSON_MORIGINAL));
			// optLong gives 0 when the key is absent or not numeric.
			setOriginalSize(jsonObject.optLong(JSON_MORIGINALSIZE));
            setExecutePath(jsonObject.optString("executePath"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getShowContent() {
		return "[图片]";
	}

	public BitmapSize getBitmapSize() {
		return bitmapSize;
	}

	public void setBitmapSize(BitmapSize bitmapSize) {
		this.bitmapSize = bitmapSize;
	}

	
	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public long getOriginalSize() {
		return originalSize;
	}

	public void setOriginalSize(long originalSize) {
		this.originalSize = originalSize;
	}

	public String getExecutePath() {
		return executePath;
	}

	public void setExecutePath(String executePath) {
		this.executePath = executePath;
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means only another ChatMessageImage can be equal, not some other
        // message class.
        if (o == null || getClass() != o.getClass()) return false;

        com.pingan.paimkit.module.chat.bean.message.BaseChatMessage that = (com.pingan.paimkit.module.chat.bean.message.BaseChatMessage) o;

        // Two null packet ids count as equal.
        return msgPacketId != null ? msgPacketId.equals(that.msgPacketId) : that.msgPacketId == null;

    }

    @Override
    public int hashCode() {
        int result = 0;
        // Starting from 0, the result is just the id's hash, or 0 for a null id, which stays
        // consistent with equals.
        result = 31 * result + (msgPacketId != null ? msgPacketId.hashCode() : 0);
        return result;
    }
}
