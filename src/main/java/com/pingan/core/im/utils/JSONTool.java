/*
 * Walks nested JSONObjects. Every key but the last selects a child object, and the last key's
 * value is returned, so ("a","b") yields jb.a.b. Any missing step gives null.
 */
package com.pingan.core.im.utils;

import android.text.TextUtils;

import org.json.JSONObject;

public class JSONTool {

	/**
	 * 多级的从一个JSONOBject中拿值
	 * @param jb
	 * @param objs
	 * @return
	 */
	public static Object getValuseFromJSONObject(JSONObject jb,String... objs){
		Object o = null;
		if(jb==null||objs==null) return o;
			try {
				int len = objs.length;
				JSONObject json = jb;
				for(int i = 0;i<len;i++){
					String key = objs[i];
					// A missing child makes json null, so the remaining keys are skipped. An empty
					// key is ignored, so ("a","","c") still yields jb.a.c.
					if(json==null||TextUtils.isEmpty(key)) continue;
					if(i<len-1){
						json = json.optJSONObject(key);
					}else{
						o = json.opt(key);
						
					}

				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		return o;
	}
	
}
