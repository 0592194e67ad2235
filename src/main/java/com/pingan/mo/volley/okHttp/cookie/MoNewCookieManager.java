/*
 * Keeps OkHttp cookies in a per-host map held by the instance, with a lazily created singleton
 * next to a public constructor. saveFromResponse forwards to saveOrUpdateCookie, which merges
 * incoming cookies into the host's list by name, and loadForRequest returns that host's list or an
 * empty one. A static Apache CookieStore is also held and cleared, but the request path reads only
 * the map. getOkCookieJar hands out a separate jar that stores nothing and returns null for
 * requests.
 */
package com.pingan.mo.volley.okHttp.cookie;

import android.text.TextUtils;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.HttpCookie;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

public class MoNewCookieManager implements CookieJar {

    /**
     * Created on the first getInstance call; the public constructor still allows other instances,
     * each with its own map.
     */
    private static MoNewCookieManager Instance;

    private static final String TAG = MoNewCookieManager.class.getSimpleName();

    public static MoNewCookieManager getInstance(){
        if(Instance==null){
            Instance=new MoNewCookieManager();
        }
        return  Instance;

    }


    public MoNewCookieManager() {

    }

    /**
     * Static, so setCookieStore on any instance replaces the store for all of them.
     */
    private static CookieStore cookieStore = new BasicCookieStore();

    public void setCookieStore(CookieStore cookieStore) {
        MoNewCookieManager.cookieStore = cookieStore;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * Per instance, unlike cookieStore; getmOkCookieMap hands out this live map outside the
     * synchronized methods.
     */
    private HashMap<String,List<Cookie>> mOkCookieMap = new HashMap<>();

    public HashMap<String, List<Cookie>> getmOkCookieMap() {
        return mOkCookieMap;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        PALog.d("cookie_trace","saveFromResponse===");
       saveOrUpdateCookie(url.host(),cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        PALog.d("cookie_trace","loadForRequest===");
        List<Cookie> list = mOkCookieMap.get(url.host());
        if(list==null){
            list=new ArrayList<>();
        }
        return list;
    }


    /**
     * 保存Cookie
     * @param host
     * @param cookies
     */
    public synchronized void saveOrUpdateCookie(String host, List<Cookie> cookies){
        // An empty host or empty cookie list leaves the map untouched, so a response without
        // cookies keeps the stored ones.
        if(TextUtils.isEmpty(host)){
            return;
        }
        if(cookies==null||cookies.size()<=0){
            return;
        }
        if(mOkCookieMap==null){
                mOkCookieMap=new HashMap<>();
        }
        List<Cookie> cookieList=mOkCookieMap.get(host);
        // Merges into a copy of the existing list: an incoming cookie replaces the first stored
        // one with the same name, otherwise it is appended, and ones with an empty name or value
        // are skipped. Stored [a=1, b=2] plus incoming [b=3, c=4] gives [a=1, b=3, c=4].
        if(cookieList!=null&&cookieList.size()>0){
            List<Cookie> list=new ArrayList<>();
            list.addAll(cookieList);
            for(int i=0;i<cookies.size();i++){
                Cookie cookie=cookies.get(i);
                if(TextUtils.isEmpty(cookie.name())||TextUtils.isEmpty(cookie.value())){
                    continue;
                }
                int index=-1;
                for(int j=0;j<list.size();j++){
                    Cookie cookie1=list.get(j);
                    if(cookie.name().equals(cookie1.name())){
                        index=j;
                        break;
                    }
                }
                if(index>=0){
                    list.set(index, cookie);
                }else {
                    list.add(cookie);
                }
            }
            mOkCookieMap.put(host,list);
        }else {
            // With no earlier list, the incoming list is stored as given, without the empty name
            // or value check of the merge branch.
            mOkCookieMap.put(host,cookies);
        }

    }

    /**
     * Expects a parseable http or https URL, since HttpUrl.parse yields null otherwise.
     */
    public String getUrlHost(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        return httpUrl.host();
    }

    private Cookie buildCookie(String name,String value){
        Cookie.Builder cookieBuilder=new Cookie.Builder();
        Cookie cookie=cookieBuilder.name(name).value(value).build();
        return cookie;
    }

    /**
     * 清除全部cookie
     */
    public void clearAllCookie() {
        // Only the map belongs to this instance; the store cleared here is the static one shared
        // by all instances.
        if (cookieStore != null) {
            cookieStore.clear();
        }
        if(mOkCookieMap!=null){
            mOkCookieMap.clear();
        }
    }

    /**
     * Rebuilds every stored Apache cookie without a domain check, then appends the IM login
     * session as hm_sessionid and the IM cookies for the URL, all scoped to the request host.
     */
    private List<Cookie> getOldCookie(HttpUrl url){
        List<Cookie> newCookies = new ArrayList<Cookie>();
        //临时cookie,加入request中传进去
        Cookie tmpCookie = null;
        if(cookieStore != null && cookieStore.getCookies() != null) {
            List<org.apache.http.cookie.Cookie> cs = new ArrayList<org.apache.http.cookie.Cookie>(cookieStore.getCookies());
            for(org.apache.http.cookie.Cookie c : cs) {
                tmpCookie = new Cookie.Builder().name(c.getName()).value(c.getValue()).domain(url.host()).build();
                newCookies.add(tmpCookie);
            }
            String imLoginSession = IMClientConfig.getInstance().getLoginSession();
            if (!TextUtils.isEmpty(imLoginSession)) {
                tmpCookie = new Cookie.Builder().name("hm_sessionid").value(imLoginSession).domain(url.host()).build();
                newCookies.add(tmpCookie);
            }
            HashMap<String, String> imCookieMap = HttpCookie.getCookieMaps(url.toString());
            if (imCookieMap != null) {

                Iterator<Map.Entry<String,String>> iterator= imCookieMap.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String,String> entry=iterator.next();
                    tmpCookie = new Cookie.Builder().name(entry.getKey()).value(entry.getValue()).domain(url.host()).build();
                    newCookies.add(tmpCookie);
                }
            }
        }
        return newCookies;
    }


    public CookieJar getOkCookieJar(){
        return  OkCookieJar;
    }
    private CookieJar OkCookieJar=new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return null;
        }
    };
}
