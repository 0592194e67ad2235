/*
 * Models a template message made of a subject, main text, link, custom string and a list of menu
 * entries, stored as JSON. encode writes subject, mainpart, url, menus and custom. decode reads
 * them back and also builds listmenus by parsing the menus string as a JSON array. The menus
 * string is therefore what persists: a list set only through setListmenus is not encoded and is
 * replaced on the next decode. The nested ChatTemplateValue holds one value with a color and
 * element name and supplies defaults when they are empty.
 */
package com.pingan.paimkit.module.chat.bean.message;

import android.text.TextUtils;

import com.pingan.paimkit.module.chat.bean.message.model.ChatTemplateMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板消息
 * 
 *
 */
public class ChatMessageTemplate extends BaseChatMessage {

	private static final long serialVersionUID = 1L;
	private String mSubject;
	/**
	 * Declared as CharSequence, but decode always sets a plain String from optString. Any styling
	 * on a set value is therefore not kept through encode and decode.
	 */
	private CharSequence mContent;
	private String mUrl;
	private String menus; // 菜单列表的json字符串
	private List<ChatTemplateMenu> listmenus;
	private String mCustom;
	public ChatMessageTemplate() {
		super(12);
	}

	public String getSubject() {
		return mSubject;
	}

	public void setSubject(String mSubject) {
		this.mSubject = mSubject;
	}

	public CharSequence getContent() {
		return mContent;
	}

	public void setContent(CharSequence mContent) {
		this.mContent = mContent;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getMenus() {
		return menus;
	}

	public void setMenus(String menus) {
		this.menus = menus;
	}

	public List<ChatTemplateMenu> getListmenus() {
		return listmenus;
	}

	public void setListmenus(List<ChatTemplateMenu> listmenus) {
		this.listmenus = listmenus;
	}

	public String getmCustom() {
		return mCustom;
	}

	public void setmCustom(String mCustom) {
		this.mCustom = mCustom;
	}

	@Override
	public String encode() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("subject", getSubject());
			jsonObject.put("mainpart", getContent());
			jsonObject.put("url", getUrl());
			jsonObject.put("menus", getMenus());
			jsonObject.put("custom", getmCustom());
		} catch (JSONException e) {
			e.printStackTrace();
			// Returns null instead of partial JSON when a put fails.
			return null;
		}
		return jsonObject.toString();
	}

	@Override
	public void decode(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setSubject(jsonObject.optString("subject"));
			setContent(jsonObject.optString("mainpart"));
			setUrl(jsonObject.optString("url"));
			// listmenus and menus both come from the same key, so building the list before storing
			// the raw string does not change either result.
			setListmenus(getTemplateMenuList(jsonObject.optString("menus")));
			setMenus(jsonObject.optString("menus"));
			setmCustom(jsonObject.optString("custom"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a JSON array of objects into ChatTemplateMenu entries, copying linkname, urlnew and
	 * color, each empty when absent. Errors are caught here, so decode carries on. An empty or
	 * missing menus string gives an empty list. An element that is not an object stops the loop
	 * and returns the entries added before it.
	 */
	private static List<ChatTemplateMenu> getTemplateMenuList(String json) {
		List<ChatTemplateMenu> templateMenuList = new ArrayList<ChatTemplateMenu>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			// Example: [{"linkname":"A","urlnew":"u","color":"#f00"}] yields one menu with those
			// three values.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ChatTemplateMenu chatTemplateMenu = new ChatTemplateMenu();
				chatTemplateMenu.setLinkname(jsonObject.optString("linkname"));
				chatTemplateMenu.setUrlnew(jsonObject.optString("urlnew"));
				chatTemplateMenu.setColor(jsonObject.optString("color"));
				templateMenuList.add(chatTemplateMenu);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return templateMenuList;
	}

	public static class ChatTemplateValue implements Serializable {
		private static final long serialVersionUID = 8360313236703390997L;
		private String value;
		private String color;
		private String elementName;

		public String getValue() {
			// Never returns null; a null or empty value becomes an empty string.
			return TextUtils.isEmpty(value) ? "" : value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getColor() {
			// A null or empty color falls back to black, #000000, so callers always get a color
			// string.
			return TextUtils.isEmpty(color) ? "#000000" : color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getElementName() {
			return elementName;
		}

		public void setElementName(String elementName) {
			this.elementName = elementName;
		}

		@Override
		public String toString() {
			// Prints the raw fields, without the defaults the getters apply.
			return "ChatTemplateValue [value=" + value + ", color=" + color
					+ ", elementName=" + elementName + "]";
		}
	}

	@Override
	public String getShowContent() {
		// Returns the subject, not the main text, as the display content.
		return mSubject;
	}
}
