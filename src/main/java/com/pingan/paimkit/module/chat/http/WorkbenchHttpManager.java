/*
 * Sends the workbench list requests. Fetching posts an empty JSON body, and updating posts the
 * caller's string under "data"; both set a JSON content-type header. URLs join the user host from
 * IMHostManager with configured paths and are fixed when the class loads. getInstance lazily
 * creates one shared instance, which holds no state.
 */
package com.pingan.paimkit.module.chat.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.IMHostManager;

import java.util.HashMap;

/**
 * 	工作台HTTP单例
 */
public class WorkbenchHttpManager {
	
	private static WorkbenchHttpManager workbenchHttpManager;

	public static int MAXAPPNUM = 12;

	/**
	 * The host is read once, at class load; the URLs below concatenate it, so a later host change
	 * does not reach them.
	 */
	public static final String HOST = IMHostManager.getInstance().getUserHost();

	//获取工作台列表
	public static final String URL_QUERY_WORKBENCH_LIST = HOST + PAConfig.getConfig("workbench_getlist");

	//更新工作台列表
	public static final String URL_UPDATE_WORKBENCH_LIST = HOST + PAConfig.getConfig("workbench_updateself_list");
	
	public static WorkbenchHttpManager getInstance(){
		if(workbenchHttpManager == null){
			workbenchHttpManager = new WorkbenchHttpManager();
		}
		return workbenchHttpManager;
	}
	
	/**
	 * 	获取工作台列表
	 */
	public HttpResponse getWorkbenchList(){
        // The list request needs no parameters but still posts an empty JSON object.
        HttpJSONObject paramData = new HttpJSONObject();
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", URL_QUERY_WORKBENCH_LIST, headMap, 200, 100, paramData);
	}

    /**
     * 	更新工作台列表
     */
    public HttpResponse updataWorkbenchList(String strList){
        HttpJSONObject paramData = new HttpJSONObject();
        // strList is stored as a single string field, so the caller serialises the list before
        // calling.
        paramData.put("data", strList);
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");
        return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", URL_UPDATE_WORKBENCH_LIST, headMap, 200, 100, paramData);
    }
}
