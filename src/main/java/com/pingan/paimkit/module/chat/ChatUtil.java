/*
 * Turns server HTTP responses and JSON into chat-module beans and database rows, and holds small
 * helpers for URLs, file names, recent photos, time-limit hints and packet ids. The HTTP-level
 * parsers go on only for an HttpActionResponse with status 200, read its payload as JSON, check a
 * body-level code, and pass the inner object or array to a JSONObject- or JSONArray-level
 * overload. Parse failures there are printed, and the method returns null or a default result.
 * Workbench parsing appends appId and ticket to each access URL through addSomethingToUrl and
 * writes the maximum app count into WorkbenchHttpManager.MAXAPPNUM.
 */
package com.pingan.paimkit.module.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.core.im.utils.StringUtils;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.WorkbenchBean;
import com.pingan.paimkit.module.chat.http.WorkbenchHttpManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtil {

	/**
	 * Packet counter that only getChatPacketId reads and increments; it starts at 0 and lasts for
	 * the process, so the first id ends in -1.
	 */
	private static long s_id = 0;

	/**
	 * 列表转换为JSONArray
	 *
	 * @param list
	 * @return
	 */
	public static JSONArray listToJson(List<String> list) {
		// A null list yields an empty array rather than null; elements keep list order.
		JSONArray jsonArray = new JSONArray();
		if (list != null) {
			Iterator<String> iterator = list.iterator();
			while (iterator.hasNext()) {
				String transferName = iterator.next();
				jsonArray.put(transferName);
			}
		}
		return jsonArray;
	}
	
	
	
	
	
	
	/**
	 * Returns null unless the HTTP status is 200 and the payload's own code is 200; a missing code
	 * reads as 0 and fails. The payload must be a String, since it is cast before parsing.
	 */
	public GroupContact changeGroupContactInfo(HttpResponse httpCancelResult) {
		GroupContact groupContact = null;
		if (httpCancelResult instanceof HttpActionResponse && 200 == httpCancelResult.getStateCode()) {
			try {
				HttpActionResponse cancelResult = (HttpActionResponse) httpCancelResult;
				Object res = cancelResult.getResponseData();
				JSONObject cancelResultsJsonData = new JSONObject((String)res);
				if (200 == cancelResultsJsonData.optInt("code", 0)) {
					groupContact = getGroupInfo(cancelResultsJsonData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return groupContact;
	}
	/**
	 * Builds the same fields as getGroupInfo but keyed by column names, with name_status kept as
	 * the raw string. On failure the ContentValues comes back empty, or holding only the puts made
	 * before the failure.
	 */
	public ContentValues getGroupInfoContentValues(HttpResponse httpCancelResult) {
		ContentValues cv = new ContentValues();
		if (httpCancelResult instanceof HttpActionResponse && 200 == httpCancelResult.getStateCode()) {
			try {
				HttpActionResponse cancelResult = (HttpActionResponse) httpCancelResult;
				Object res = cancelResult.getResponseData();
				JSONObject cancelResultsJsonData = new JSONObject((String)res);
				if (cancelResultsJsonData != null) {
					if (200 == cancelResultsJsonData.optInt("code", 0)) {
						JSONObject bodyJsonData = new JSONObject(cancelResultsJsonData.optString("body"));
						if (bodyJsonData != null) {
							String groupid = bodyJsonData.optString("groupId");
							// The group id is passed through JidManipulator.getUsername, and that
							// result, not the raw id, is stored as user_name.
							String groupname = JidManipulator.Factory.create().getUsername(groupid);
							String groupnickname = bodyJsonData.optString("name");
							String groupType = bodyJsonData.optString("groupType");
							int maxnumber = bodyJsonData.optInt("maxUsers");
							String groupUrl = bodyJsonData.optString("portraitUrl");
							int currentnumber = bodyJsonData.optInt("number");
							String namestatus = bodyJsonData.optString("nameStatus");
							cv.put("user_name", groupname);
							cv.put("nick_name", groupnickname);
							cv.put("image_path", groupUrl);
							cv.put("max_number", maxnumber);
							cv.put("group_type", getGroupType(groupType));
							cv.put("current_number", currentnumber);
							cv.put("name_status", namestatus);
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cv;
	}
	
	
	/**
	 * Always returns a GroupContact; if body is not valid JSON, the JSONException is printed and
	 * the contact comes back with its fields unset.
	 */
	public GroupContact getGroupInfo(JSONObject jsonObjec) {
		GroupContact groupContact = null;
		groupContact = new GroupContact();
		try {
			JSONObject bodyJsonData = new JSONObject(jsonObjec.optString("body"));
			if (bodyJsonData != null) {
				String groupid = bodyJsonData.optString("groupId");
				String groupname =JidManipulator.Factory.create().getUsername(groupid);
				String groupnickname = bodyJsonData.optString("name");
				String groupType = bodyJsonData.optString("groupType");
				int maxnumber = bodyJsonData.optInt("maxUsers");
				String groupUrl = bodyJsonData.optString("portraitUrl");
				int currentnumber = bodyJsonData.optInt("number");
				String namestatus = bodyJsonData.optString("nameStatus");
				groupContact.setGroupId(groupname);
				groupContact.setNickname(groupnickname);
				groupContact.setImagePath(groupUrl);
				groupContact.setMaxNumber(maxnumber);
				groupContact.setGroupType(getGroupType(groupType));
				groupContact.setCurrentNumber(currentnumber);
				// Any nameStatus other than "0", including the empty string returned when the key
				// is missing, sets namestatus to true.
				groupContact.setNamestatus(!"0".equals(namestatus));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groupContact;
	}
	
	
	/**
	 * The payload must be a String holding JSON with a resultMessage object; otherwise, or on any
	 * exception, null is returned.
	 */
	public  PublicAccountContact getPublicAccountContact(HttpResponse jsonObject){
		PublicAccountContact publicAccountContact = null;
		if (jsonObject instanceof HttpActionResponse && 200 == jsonObject.getStateCode()) {
			try {
				HttpActionResponse loginResponse = (HttpActionResponse) jsonObject;
				Object response = (Object) loginResponse.getResponseData();
				JSONObject json = new JSONObject((String)response);
				JSONObject produceJsonObj = json.optJSONObject("resultMessage");
				if (produceJsonObj != null) {
					publicAccountContact = getPublicAccountContact(produceJsonObj);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return publicAccountContact;
	}
	
	/**
	 * Missing text fields default to empty strings. defaultLink maps to true only when it equals
	 * 1, isSubscribed defaults to -1 when absent, and the chat type is always "public".
	 */
	public  PublicAccountContact getPublicAccountContact(JSONObject produceJsonObj){
		PublicAccountContact publicAccountContact = new PublicAccountContact();
		
		String fullJid = produceJsonObj.optString("jid");
		publicAccountContact.setUsername(JidManipulator.Factory.create().getUsername(fullJid));
		publicAccountContact.setNickname(produceJsonObj.optString("name",""));
		publicAccountContact.setFullJid(fullJid);
		publicAccountContact.setCompendium(produceJsonObj.optString("desc",""));
		publicAccountContact.setImagePath(produceJsonObj.optString("albumUrl", ""));
		publicAccountContact.setHeartID(produceJsonObj.optString("hearId", ""));
		publicAccountContact.setMenus(produceJsonObj.optString("menu",""));
		publicAccountContact.setHideable(produceJsonObj.optInt("hideable",0));
		publicAccountContact.setChatType("public");
		publicAccountContact.setAuthInfo(produceJsonObj.optString("verificationContent", ""));
		publicAccountContact.setVerificationType(produceJsonObj.optString("verificationType", ""));
		publicAccountContact.setDefaultAttention(produceJsonObj.optInt("defaultLink", -1) == 1 ? true : false);
		publicAccountContact.setEnable(produceJsonObj.optInt("isSubscribed", -1));

		return publicAccountContact;
	}

	//将访问地址都添加appId与ticket参数
	public WorkbenchBean getWorkbenchBean(JSONObject produceJsonObj)
	{
		// isValid "1" gives state 1 and anything else 0. An empty orderNum gives 0; otherwise
		// Integer.parseInt reads it and throws NumberFormatException on non-numeric text.
		WorkbenchBean workbench = new WorkbenchBean();
		workbench.setWorkid(produceJsonObj.optString("appId",""));
		workbench.setWorkName(produceJsonObj.optString("appName", ""));
		workbench.setIconUrl(produceJsonObj.optString("iconUrl", ""));
		String urlStr=produceJsonObj.optString("clientUrl", "");
		// The workid is set first so that its appId can be appended here; an empty clientUrl
		// becomes a null access URL.
		urlStr = ChatUtil.addSomethingToUrl(urlStr,workbench.getWorkid());

		workbench.setAccessUrl(urlStr);
		workbench.setWorkGroup(produceJsonObj.optString("parentId", ""));
		workbench.setWorkState(produceJsonObj.optString("isValid","").equals("1")?1:0);
		workbench.setPrderNumber(TextUtils.isEmpty(produceJsonObj.optString("orderNum",""))?0:Integer.parseInt(produceJsonObj.optString("orderNum","")));
		workbench.setType(produceJsonObj.optString("appType"));
		return workbench;
	}
	public static String addSomethingToUrl(String s,String appId){
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		String ticket = IMClientConfig.getInstance().getTicket();
		if (s.contains("?")){
			if (TextUtils.isEmpty(appId)) {
				s += "&ticket=" + ticket;
			}else{
				s += "&appId="+appId+"&ticket=" + ticket;
			}
		} else {
			if (TextUtils.isEmpty(appId)) {
				s += "?ticket=" + ticket;
			}else {
				s += "?appId="+appId+"&ticket=" + ticket;
			}
		}
		return s;
	}

	/**
	 * Unlike the other parsers, this one goes on only when the payload is already a JSONObject
	 * rather than a String and its resultCode is "0"; otherwise it returns null.
	 */
	public List<PublicAccountContact> changePublicSearchList(HttpResponse jsonObject){
		List<PublicAccountContact> list = null;
		if (jsonObject instanceof HttpActionResponse && 200 == jsonObject.getStateCode()) {
			try {
				HttpActionResponse loginResponse = (HttpActionResponse) jsonObject;
				Object response = (Object) loginResponse.getResponseData();
				if (response instanceof JSONObject) {
					JSONObject json = (JSONObject) response;
					if (json != null){
						if ("0".equals(json.optString("resultCode"))){
							JSONArray produceJsonObj = json.optJSONArray("resultMessage");
							if (produceJsonObj != null) {
								list = changePublicSearchList(produceJsonObj);
							}
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Parses the payload's toString as JSON and needs code "200" and a body object; any other case
	 * returns null.
	 */
	public List<WorkbenchBean>  changeWorkbenchList(HttpResponse httpResponse){
		List<WorkbenchBean> list = null;
		if (httpResponse instanceof HttpActionResponse && 200 == httpResponse.getStateCode()) {
			try {
				HttpActionResponse loginResponse = (HttpActionResponse) httpResponse;
				Object responseObject = loginResponse.getResponseData();
				JSONObject jsonObject = new JSONObject(responseObject.toString());
				if (jsonObject instanceof JSONObject) {
					JSONObject json = (JSONObject) jsonObject;
					if (json != null){
						if ("200".equals(json.optString("code"))){
							JSONObject produceJsonObj = json.optJSONObject("body");
							if (produceJsonObj != null) {
								list = changeWorkbenchList(produceJsonObj);
							}
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Starts with two empty placeholders for code and message. On code "200" the code and message
	 * are inserted at indexes 0 and 1, which pushes the placeholders to 2 and 3, so indexes 0 and
	 * 1 always hold either the result or empty strings.
	 */
	public List<String>         changeWorkbenchUpdate(HttpResponse httpResponse){
		List<String> listStr = new ArrayList<>();
		listStr.add("");  //code
		listStr.add("");  //content
		if (httpResponse instanceof HttpActionResponse && 200 == httpResponse.getStateCode()) {
			try {
				httpResponse.getHttpRequest();
				HttpActionResponse loginResponse = (HttpActionResponse) httpResponse;
				Object responseObject = loginResponse.getResponseData();
				JSONObject json = new JSONObject(responseObject.toString());
				if (json instanceof JSONObject) {
					if (json != null) {
						String code = "";
						String content = "";
						if ("200".equals(json.optString("code"))) {
							code = json.optString("code");
							content = json.optString("message");
							listStr.add(0, code);
							listStr.add(1, content);
						}

					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return listStr;
	}

	/**
	 * Each search result gets enable 0, which overrides the isSubscribed value set by
	 * getPublicAccountContact.
	 */
	public List<PublicAccountContact> changePublicSearchList(JSONArray jsonArray){
		List<PublicAccountContact> list = new ArrayList<>();
		for(int i= 0 ; i< jsonArray.length();i++){
			PublicAccountContact ysa = getPublicAccountContact(jsonArray.optJSONObject(i));
			ysa.setEnable(0);
			list.add(ysa);
		}
		return list;
	}

	/**
	 * Builds one flat list. Each custom group (appType "0") that has children is followed by its
	 * children, sorted by WorkbenchBean's own ordering. A child equal to a selfList entry gets
	 * selfState 1 and that entry's order number; every other child gets selfState 0.
	 */
	public List<WorkbenchBean> changeWorkbenchList(JSONObject jsonArray){
		List<WorkbenchBean> list = new ArrayList<>();
		List<WorkbenchBean> listself = new ArrayList<>();
		List<WorkbenchBean> listgroup = new ArrayList<>();

		if(jsonArray != null){

			int appMaximunNum = jsonArray.optInt("appMaximun", 1);
			// Writes shared static state; appMaximun defaults to 1 when absent.
			WorkbenchHttpManager.MAXAPPNUM =appMaximunNum;

			JSONArray jsonArrayself = jsonArray.optJSONArray("selfList");
			JSONArray jsonArraygroup = jsonArray.optJSONArray("groupList");
			// selfList entries of any appType other than "0" keep only appId and orderNum, which
			// are matched against group children below through equals.
			for(int i= 0 ; i< jsonArrayself.length();i++){
				String nametype = jsonArrayself.optJSONObject(i).optString("appType", "");
				if(!nametype.equals("0")) {
					WorkbenchBean workself = new WorkbenchBean();
					workself.setWorkid(jsonArrayself.optJSONObject(i).optString("appId", ""));//存自定义
					workself.setSelfOrderNum(jsonArrayself.optJSONObject(i).optInt("orderNum", 0));
					listself.add(workself);
				}
			}
			for(int i = 0;i<jsonArraygroup.length();i++){
				String childItems = "";
				childItems.replace("\\","\"");
				JSONArray jsonArraygroupin = null;
				JSONObject jro = jsonArraygroup.optJSONObject(i);
				String nametype = jro.optString("appType", "");
				if(jro != null){
					childItems = jro.optString("childItems");
					// Backslashes are removed so that escaped quotes in the embedded childItems
					// text parse as JSON.
					childItems = childItems.replace("\\","");
					String name = jro.optString("appName");

					// A custom group whose childItems reads "null" adds nothing. A missing
					// childItems gives an empty string, which fails to parse below and is skipped
					// as well.
					if((nametype.equals("0")&&(childItems==null || childItems.equals("null")))){//自定义分组没有下级
					}
					else{
						try {
							jsonArraygroupin = new JSONArray(childItems);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only custom groups with at least one child are added; groupList entries
						// of any other appType are never added here.
						if((jsonArraygroupin != null && jsonArraygroupin.length() > 0)&&(nametype.equals("0"))){
							WorkbenchBean workgroup = new WorkbenchBean();
							String grouName = "";
							grouName = jro.optString("appName", "");
							workgroup =  getWorkbenchBean(jsonArraygroup.optJSONObject(i));
							listgroup.add(workgroup);//添加组
							List<WorkbenchBean> listgroupin =new ArrayList<>();
							for(int z = 0;z<jsonArraygroupin.length();z++){//添加下级详细类型
								WorkbenchBean workgroupin = new WorkbenchBean();
								workgroupin =  getWorkbenchBean(jsonArraygroupin.optJSONObject(z));
								workgroupin.setWorkGroupName(grouName);
								workgroupin.setSelfState(0);
								if(listself != null && listself.contains(workgroupin)){
									workgroupin.setSelfState(1);
									int ordernum = listself.get(listself.indexOf(workgroupin)).getSelfOrderNum();
									workgroupin.setSelfOrderNum(ordernum);
								}
								listgroupin.add(workgroupin);
							}
							Collections.sort(listgroupin);
							listgroup.addAll(listgroupin);//添加下级详细类型到总list listgroup
						}
					}
				}
			}
			// With no selfList entries, one app becomes the default. The code finds the custom
			// group with the lowest order number, then marks the first non-group item after it.
			// Example: groups at index 0 (order 3) and index 4 (order 1) give position 4, so the
			// first app after index 4 gets selfState 1 and selfOrderNum 1.
			if(listself.size() == 0&&listgroup.size()>0){//当无自定义时，将排序最靠前的分组之后的第一个应用设为自定义
				int minOrderNum = Integer.MAX_VALUE;
				int position = -1;
				for (int i = 0;i<listgroup.size();i++){
					WorkbenchBean w = listgroup.get(i);
					if(w.getType()!=null&&w.getType().equals("0")&&w.getPrderNumber() < minOrderNum){
						minOrderNum = w.getPrderNumber();
						position = i;
					}
				}

				for (int i = position;i<listgroup.size();i++){
					WorkbenchBean w = listgroup.get(i);
					if(w.getType()!=null&&!w.getType().equals("0")){
						listgroup.get(i).setSelfState(1);
						listgroup.get(i).setSelfOrderNum(1);
						break;
					}
				}

			}
			list.addAll(listgroup);
		}
		return list;
	}

	//获取备忘录
	public WorkbenchBean getLocalWrokbench(String name){
		// Returns a fixed local entry with workid "9999", type "199", empty URLs and order number
		// 0.
		WorkbenchBean localworkbench = new WorkbenchBean();
		localworkbench.setWorkid("9999");//备忘录
		localworkbench.setWorkName("备忘录");
		localworkbench.setType("199");
		localworkbench.setAccessUrl("");
		localworkbench.setIconUrl("");
		localworkbench.setPrderNumber(0);//默认排序为第一位
		return localworkbench;
	}

 	/**
 	 * Maps group type 5 to "secret", 2 to "work", 3 to "personnel" and any other number to "room".
 	 * Integer.valueOf throws NumberFormatException on empty or non-numeric text, such as a missing
 	 * groupType.
 	 */
 	public String getGroupType(String groupType){
		switch (Integer.valueOf(groupType)){
             case 5:
				 return "secret";
			 case 2:
				 return "work";
			 case 3:
				 return "personnel";

		 }
		return "room";
	}

	/**
	 * Accepts http or https in any letter case. Then come one or more runs of letters, digits, '-'
	 * or '~', each followed by one more character, and the string ends in such characters or '/'.
	 * matches() requires the whole string to fit.
	 */
	public static final Pattern pattern = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+)." +
			")+([A-Za-z0-9-~\\/])+$");

	public static boolean isUrl(String url) {
		if (TextUtils.isEmpty(url)) return false;
		return pattern.matcher(url).matches();
	}

	/**
	 * Example: user "u1" at 1000 ms gives "pa_txt_u1_1000_0_mo_.spx"; two names for the same user
	 * collide only if made in the same millisecond.
	 */
	public static String generateUploadFileName() {
		StringBuilder sb = new StringBuilder(100);
		sb.append("pa_txt_").append(IMClientConfig.getInstance().getUsername())
				.append("_").append(System.currentTimeMillis())
				.append("_").append("0").append("_mo_.spx");
		return sb.toString();
	}

	/**
	 * 获取最新的一张相片预览
	 *
	 * @return photoPath Null if has no photos OR has not photos of this minute.
	 */
	public static String getRecentPhoto(Context context) {

		String photoPath = null;
		final String[] STORE_IMAGES = { MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		if (null == context) {
			return photoPath;
		}

		Cursor cursor = null;
		try {
			StringBuilder sbSortOrder = new StringBuilder(40);

			sbSortOrder.append(MediaStore.Images.Media.DATE_ADDED).append(" DESC,")
					.append(MediaStore.Images.Media.DISPLAY_NAME).append(" DESC");

			// Sorted newest first by date added, then by display name, so the first row is the
			// latest image.
			cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null, sbSortOrder.toString());
			if (null != cursor && (cursor.getCount() >= 1)) {
				cursor.moveToFirst();

				// 图片距当前时间的最大差值
				long old = 60 * 1000L;
				int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				photoPath = cursor.getString(idx);

				// 最新图片的添加时间（秒）转成毫秒
				Long pictureTime = cursor.getLong(0);
				// Column 0 is DATE_ADDED because it comes first in STORE_IMAGES, and it is in
				// seconds. Example: an image added 30 s ago gives a gap of 30000 ms, under 60000,
				// so its path is returned. A gap of 60 s or more, or a timestamp at or after now,
				// yields null.
				Long recentTime = pictureTime * 1000;
				Long nowTime = System.currentTimeMillis();
				boolean picPrompt = (nowTime - recentTime < old) && (nowTime - recentTime > 0);
				if (picPrompt) {
					return photoPath;
				} else {
					photoPath = null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			photoPath = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return photoPath;
	}

	/**
	 * 获取限制时间提示
	 *
	 * @param resId  如:你已经超过发送时限%s未回复消息
	 * @return
	 */
	public static String getChatLimitNotify(int resId){
		// Reads the limit in seconds as a String from the set_sp preferences, with a default of
		// 86400. It formats the value with CommonUtils.formatLimitTime and puts it in place of %s
		// in the string resource. The stored value must be a String, since it is cast, and
		// numeric, since Double.valueOf parses it.
		Context application = AppGlobal.getInstance().getApplicationContext();
		String suffixName = application.getString(resId);
		String sharedName = "set_sp";
		String limitKey = SharedPreferencesUtil.getChatLimitTimeKey();
		String defaultValue = "86400";
		String timeSeconds = (String) SharedPreferencesUtil.getValue(application, sharedName, limitKey, defaultValue);

		String limitTime = CommonUtils.formatLimitTime(Double.valueOf(timeSeconds));
		PALog.i("limitTrace", "当前时分秒" + limitTime);

		String strFormat = String.format(suffixName, limitTime);
		return strFormat;
	}

	/**
	 * 获取限制时间提示
	 *
	 * @param limitHint 含%s的提示格式
	 * @return
	 */
	public static String getChatLimitNotify(String limitHint){
		// Same lookup as the resource-based overload, but limitHint supplies the format directly
		// and must contain a %s.
		Context application = AppGlobal.getInstance().getApplicationContext();
		String sharedName = "set_sp";
		String limitKey = SharedPreferencesUtil.getChatLimitTimeKey();
		String defaultValue = "86400";
		String timeSeconds = (String) SharedPreferencesUtil.getValue(application, sharedName, limitKey, defaultValue);

		String limitTime = CommonUtils.formatLimitTime(Double.valueOf(timeSeconds));
		PALog.i("limitTrace", "当前时分秒" + limitTime);

		String strFormat = String.format(limitHint, limitTime);
		return strFormat;
	}

	public static String getChatPacketId() {
		// Ids are 8 characters from StringUtils.randomString, a hyphen and the counter; for
		// example, the third call gives a suffix of -3.
		s_id++;
		return StringUtils.randomString(8) + "-" + String.valueOf(s_id);
	}

}
