/*
 * Builds HTTP requests for the public-account endpoints. Each method puts its parameters in a
 * query map or a JSON body, adds a JSON content-type header where needed, and passes everything to
 * a newly created HttpBasicMethod. It returns that call's HttpResponse to the caller. Endpoint
 * URLs join the configured public host with a configured path. Callers reach the methods through
 * getInstance, and the instance keeps no state of its own between calls.
 */
package com.pingan.paimkit.module.chat.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpCookie;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.parser.JidManipulator;

import java.util.HashMap;

/**
 * 	公众号HTTP单例
 */
public class PublicAccountHttpManager {
	
	private static PublicAccountHttpManager publicAccountHttpManager;
	
	/**
	 * Static final constants are computed once when the class loads, so a configuration change
	 * after loading does not reach these URLs.
	 */
	public static final String URL_PUBLIC_HOST = PAConfig.getConfig("PublicHost");
	
	public static final String URL_QUERY_PUBLIC_LIST = URL_PUBLIC_HOST + PAConfig.getConfig("PublicList");
	
	public static final String URL_QUERY_PUBLIC_ENABLE_LIST = URL_PUBLIC_HOST + PAConfig.getConfig("PublicEnableList");

    public static final String URL_QUERY_PUBLIC_ALBUM = URL_PUBLIC_HOST + PAConfig.getConfig("PublicAlbum");

    public static final String URL_PUBLIC_SEARCH = URL_PUBLIC_HOST + PAConfig.getConfig("publicSearch");

    public static final String URL_PUBLIC_ASSOCIATE = URL_PUBLIC_HOST + PAConfig.getConfig("PublicAssociate");

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static PublicAccountHttpManager getInstance(){
		if(publicAccountHttpManager == null){
			publicAccountHttpManager = new PublicAccountHttpManager();
		}
		return publicAccountHttpManager;
	}
	
	/**
	 * 	查询公众号功能列表
	 */
	public HttpResponse queryPublicFunctionList(){
		// The enabled-list request has no query values and passes null for headers, so it carries
		// only the empty parameter map.
		HashMap<String, String> paramData = new HashMap<String, String>();
		
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("GET", URL_QUERY_PUBLIC_ENABLE_LIST, null, 100, 100, paramData);
	}
	
	/**
	 * 	查询公众号相册信息
	 * @param publicAccountId	公众号UID
	 */
	public HttpResponse queryPublicAccountInfo(String publicAccountId){
		// The account id is sent as a GET parameter named publicAccountId, alongside a JSON
		// content-type header.
		HashMap<String, String> paramData = new HashMap<String, String>();
		paramData.put("publicAccountId", publicAccountId);

        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");
		
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("GET", URL_QUERY_PUBLIC_ALBUM, headMap, 100, 100, paramData);
	}

    public HttpResponse publicSearch(String keywords, int offset, int fetchCount){

        // keywords, offset and fetchCount go into a JSON body posted to the search URL; offset and
        // fetchCount are passed through as given, with no range check here.
        HttpJSONObject paramData = new HttpJSONObject();
        paramData.put("keywords", keywords);
        paramData.put("offset", offset);
        paramData.put("fetchCount", fetchCount);

        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", URL_PUBLIC_SEARCH, headMap, 200, 100, paramData);
    }

    public HttpResponse publicAssociate(String publicAccountId, String action) {

        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        HttpJSONObject params = new HttpJSONObject();
        // The body gets only the username part of the id, as JidManipulator extracts it, while the
        // full publicAccountId and action are also passed as the trailing arguments of this longer
        // overload.
        params.put("publicAccountId", JidManipulator.Factory.create().getUsername(publicAccountId));
        params.put("action", action);

        return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", URL_PUBLIC_ASSOCIATE, headMap, 200 , 100 ,params, null, publicAccountId, action);
    }


    /**
     * 	一键关注公众号
     * @param publicIDs		公众号UID列表
     */
    public HttpResponse batchSubscribePublicAccount(String publicIDs) {
        // This URL is built on every call rather than held in a constant, so it uses the
        // configured path as it stands at call time.
        String url=URL_PUBLIC_HOST + PAConfig.getConfig("BatchSubscribe");

        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        HttpJSONObject params = new HttpJSONObject();
        // publicIDs goes in as one string field, so the caller supplies the list already formatted
        // as a single string.
        params.put("publicAccountIdArray", publicIDs);
        // The current login session from HttpCookie is sent in the body under hm_sessionid.
        params.put("hm_sessionid", HttpCookie.getLoginSession());
        return HttpBasicMethod.Factory.create()
                .sendSyncHttpRequest("POST", url, headMap, 200, 100, params);
    }

}
