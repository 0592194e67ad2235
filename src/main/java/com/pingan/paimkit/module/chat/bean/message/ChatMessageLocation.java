/*
 * Models a shared map location as message type 4, with longitude, latitude, zoom size and address
 * text. encode builds a fresh JSON object, adds the message type through encodeChatMsgType and
 * then the four values. decode reads the type back with decodeChatMsgType and restores the same
 * four keys. getShowContent returns a fixed label.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageLocation extends BaseChatMessage {

	public ChatMessageLocation() {
		super(4);
	}

	/**
	 * @param mLongitude经度
	 * @param mLatitude纬度
	 * @param mZoomSize缩放尺寸
	 * @param mAdressInfo位置信息
	 */
	public ChatMessageLocation(double mLongitude, double mLatitude,
			float mZoomSize, String mAdressInfo) {
		// The float zoom is widened to double on assignment, so 15.5f is stored as 15.5.
		super(4);
		this.mLongitude = mLongitude;
		this.mLatitude = mLatitude;
		this.mZoomSize = mZoomSize;
		this.mAdressInfo = mAdressInfo;
	}

	private static final long serialVersionUID = 1L;

	private static final String JSON_MLONGITUDE = "mLongitude";
	private static final String JSON_MLATITUDE = "mLatitude";
	private static final String JSON_MZOOMSIZE = "mZoomSize";
	private static final String JSON_MADRESSINFO = "mAdressInfo";

	protected double mLongitude;
	protected double mLatitude;
	protected double mZoomSize;
	protected String mAdressInfo;

	public double getmLongitude() {
		return mLongitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	public double getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public double getmZoomSize() {
		return mZoomSize;
	}

	public void setmZoomSize(double mZoomSize) {
		this.mZoomSize = mZoomSize;
	}

	public void setmAdressInfo(String addressInfo) {
		mAdressInfo = addressInfo;
	}

	public String getmAdressInfo() {
		return mAdressInfo;
	}


	@Override
	public String encode() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			encodeChatMsgType(jsonObject);
			// JSONObject.put throws for NaN or infinite doubles, and that makes encode return
			// null.
			jsonObject.put(JSON_MLONGITUDE, getmLongitude());
			jsonObject.put(JSON_MLATITUDE, getmLatitude());
			jsonObject.put(JSON_MZOOMSIZE, getmZoomSize());
			jsonObject.put(JSON_MADRESSINFO, getmAdressInfo());
		} catch (JSONException e) {
			jsonObject = null;
		}
		return jsonObject == null ? null : jsonObject.toString();
	}

	@Override
	public void decode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			decodeChatMsgType(jsonObject);
			// optDouble returns NaN for a missing or non-numeric key, so absent coordinates decode
			// as NaN, not 0, and would then make encode return null.
			setmLongitude(jsonObject.optDouble(JSON_MLONGITUDE));
			setmLatitude(jsonObject.optDouble(JSON_MLATITUDE));
			setmZoomSize(jsonObject.optDouble(JSON_MZOOMSIZE));
			// A missing address decodes as "", not null.
			setmAdressInfo(jsonObject.optString(JSON_MADRESSINFO));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getShowContent() {
		return "[位置]";
	}


}
