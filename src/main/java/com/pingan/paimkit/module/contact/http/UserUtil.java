/*
 * Turns the responses of the friend HTTP calls into a ContactProcessResult and copies user fields
 * from the JSON "body" into FriendsContact objects the caller supplies. The three query methods
 * start from a 500 "未知异常" result; processAddFriendResponse starts from ContactProcessResult's
 * no-argument default. In each method, transport status -1 gives a network message. Status 200
 * with an envelope whose "code" is 200 gives 200 "成功" after the body is mapped. Parse failures are
 * caught and reported as 500 rather than thrown. Contacts are filled in place, so results come
 * back both in the return value and in those arguments.
 */
package com.pingan.paimkit.module.contact.http;

import android.text.TextUtils;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserUtil {
    private static final String TAG = UserUtil.class.getSimpleName();

    public ContactProcessResult processingSelectContact(HttpResponse httpResponse, FriendsContact contact) {
        // Stays 500 "未知异常" in three cases: the response is not an HttpActionResponse, its status
        // is neither 200 nor -1, or the status is 200 but the data is not a String.
        ContactProcessResult bean = new ContactProcessResult(500, "未知异常");
        if (httpResponse instanceof HttpActionResponse) {
            HttpActionResponse httpActionResponse = (HttpActionResponse) httpResponse;
            Object objStr = httpActionResponse.getResponseData();
            if (200 == httpActionResponse.getStateCode() && objStr instanceof String) {
                try {
                    JSONObject jsonObject = new JSONObject((String) objStr);
                    // A missing or non-numeric "code" reads as 0 and takes the server-error
                    // branch.
                    if (200 == jsonObject.optInt("code", 0)) {

                        // If "body" is absent, optString gives "" and the JSONObject constructor
                        // throws. That lands in the catch below with the data-problem message, not
                        // a success with empty fields.
                        JSONObject obj = new JSONObject(jsonObject.optString("body")); // body
                        parserUserCommonData(obj, contact);

                        bean.setmResultCode(200);
                        bean.setmMassage("成功");
                    } else {
                        bean.setmResultCode(500);
                        bean.setmMassage("服务器出现了异常");
                    }
                } catch (Exception e) {// 后台返回的数据有问题，解析出错
                    e.printStackTrace();
                    bean.setmResultCode(500);
                    bean.setmMassage("服务器返回的数据出现问题");
                }
            } else if (httpActionResponse.getStateCode() == -1) {
                bean.setmResultCode(500);
                bean.setmMassage("网络出现问题，请检查一下您的网络");
            }
        }
        return bean;
    }


    /**
     * Appends to the caller's list without clearing it, so repeated calls accumulate. The list
     * must be non-null whenever the body holds any entries.
     */
    public ContactProcessResult processQueryUserByMix(HttpResponse httpResponse, List<FriendsContact> list) {
        PALog.d(TAG, "processQueryUserByMix .. httpResponse: " + httpResponse);

        ContactProcessResult bean = new ContactProcessResult(500, "未知异常");
        if (httpResponse instanceof HttpActionResponse) {
            HttpActionResponse httpActionResponse = (HttpActionResponse) httpResponse;
            if (httpResponse.getStateCode() == 200 &&
                    httpActionResponse.getResponseData() instanceof String) {
                try {
                    JSONObject jsonObject = new JSONObject(httpActionResponse.getResponseData().toString());
                    if (200 == jsonObject.optInt("code", 0)) {
                        // 成功
                        String body = jsonObject.optString("body");
                        // An empty or missing body still counts as success, with no contacts
                        // added.
                        if (!TextUtils.isEmpty(body)) {
                            JSONArray array = new JSONArray(jsonObject.optString("body"));// body
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    // optJSONObject returns null for an element that is not an
                                    // object. parserUserCommonData then skips it, so an empty
                                    // FriendsContact is still added for that slot.
                                    JSONObject obj = array.optJSONObject(i);
                                    FriendsContact friendsContact = new FriendsContact();
                                    parserUserCommonData(obj, friendsContact);
                                    list.add(friendsContact);
                                }
                            }
                        }

                        bean.setmMassage("成功");
                        bean.setmResultCode(200);
                    } else {
                        bean.setmResultCode(500);
                        bean.setmMassage("服务器出现了异常");
                    }
                } catch (Exception e) {// 后台返回的数据有问题，解析出错
                    e.printStackTrace();
                    bean.setmResultCode(500);
                    bean.setmMassage("服务器返回的数据出现问题");
                }
            } else if (httpResponse.getStateCode() == -1) {
                bean.setmResultCode(500);
                bean.setmMassage("网络出现问题，请检查一下您的网络");
            }
        }
        return bean;
    }

    /**
     * Follows the same flow as processingSelectContact, except the body is mapped by
     * parserUserCustomidSearchResult and a failing server code passes along the server's own
     * message.
     */
    public ContactProcessResult processQueryUserByCustomID(HttpResponse httpResponse, FriendsContact friendsContact) {
        PALog.d(TAG, "processQueryUserByCustomID .. httpResponse: " + httpResponse);

        ContactProcessResult bean = new ContactProcessResult(500, "未知异常");
        if (httpResponse instanceof HttpActionResponse) {
            HttpActionResponse httpActionResponse = (HttpActionResponse) httpResponse;
            if (httpResponse.getStateCode() == 200 &&
                    httpActionResponse.getResponseData() instanceof String) {
                try {
                    JSONObject jsonObject = new JSONObject(httpActionResponse.getResponseData().toString());
                    if (200 == jsonObject.optInt("code", 0)) {
                        // 成功
                        JSONObject obj = new JSONObject(jsonObject.optString("body"));// body
                        if (obj != null) {
                            parserUserCustomidSearchResult(obj, friendsContact);
                        }

                        bean.setmMassage("成功");
                        bean.setmResultCode(200);
                    } else {
                        bean.setmResultCode(500);
                        // Uses the envelope's "message" text, which is "" if the key is absent.
                        bean.setmMassage(jsonObject.optString("message"));
                    }
                } catch (Exception e) {// 后台返回的数据有问题，解析出错
                    e.printStackTrace();
                    bean.setmResultCode(500);
                    bean.setmMassage("服务器返回的数据出现问题");
                }
            } else if (httpResponse.getStateCode() == -1) {
                bean.setmResultCode(500);
                bean.setmMassage("网络出现问题，请检查一下您的网络");
            }
        }
        return bean;
    }

    /**
     * Parses only an HttpActionResponse with status 200. When the envelope code is not 200,
     * nothing is set, so the result keeps ContactProcessResult's no-argument defaults.
     */
    public ContactProcessResult processAddFriendResponse(HttpResponse httpResponse, FriendsContact addContact, String source, String addFriendMessgae, String contactName) {
        ContactProcessResult bean = new ContactProcessResult();
        if (httpResponse instanceof HttpActionResponse && httpResponse.getStateCode() == 200) {
            HttpActionResponse response = (HttpActionResponse) httpResponse;
            try {
                // String.valueOf turns null data into "null", which the JSONObject constructor
                // rejects, so null data ends in the catch with code 500.
                String data = String.valueOf(response.getResponseData());
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.optInt("code", 0) == 200) {
                    JSONObject body = new JSONObject(jsonObject.optString("body"));

                    // Server keys map to differently named setters: "rosterstatus" to
                    // subscription, "albumurl" to image path, "name" to nickname, "signature" to
                    // sign content and "group" to contact group. Each missing key sets "".
                    addContact.setRegion(body.optString("region", ""));
                    addContact.setSubscription(body.optString("rosterstatus", ""));
                    addContact.setSex(body.optString("sex", ""));
                    addContact.setHeartid(body.optString("heartid", ""));
                    addContact.setAuthImgUrl(body.optString("authImgUrl", ""));
                    addContact.setImagePath(body.optString("albumurl", ""));
                    addContact.setNickname(body.optString("name", ""));
                    addContact.setAuthInfo(body.optString("authInfo", ""));
                    addContact.setSignContent(body.optString("signature", ""));
                    addContact.setContactGroup(body.optString("group", ""));
                    addContact.setSource(body.optString("source", ""));
                    bean.setmResultCode(200);
                    bean.setmMassage("成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
                bean.setmResultCode(500);
                bean.setmMassage("后台返回的数据有问题，解析出错");
            }
        } else if (httpResponse.getStateCode() == -1) {
            bean.setmResultCode(500);
            bean.setmMassage("网络出现问题，请检查一下您的网络");
        }
        return bean;
    }


    /**
     * Overwrites every listed field, so a key absent from the body resets that field to "" instead
     * of keeping its old value. A null body leaves the contact untouched. "realname" feeds the
     * remark name and "sub" the subscription.
     */
    public void parserUserCommonData(JSONObject body, FriendsContact contact) {
        if (body != null) {
            contact.setImagePath(body.optString("albumurl", ""));
            contact.setEmail(body.optString("email", ""));
            contact.setHeartid(body.optString("heartid", ""));
            contact.setMobilePhone(body.optString("mobilephone", ""));
            contact.setNickname(body.optString("name", ""));
            contact.setRemarkName(body.optString("realname", ""));
            contact.setRegion(body.optString("region", ""));
            contact.setSex(body.optString("sex", ""));
            contact.setSignContent(body.optString("signature", ""));
            contact.setUsername(body.optString("username", ""));
            contact.setAuthInfo(body.optString("authInfo", ""));
            contact.setAuthImgUrl(body.optString("authImgUrl", ""));
            contact.setSubscription(body.optString("sub", ""));
        }
    }


    /**
     * Uses the same key mapping as parserUserCommonData, but authInfo and authImgUrl are not set
     * and keep whatever the contact already held.
     */
    public void parserUserCustomidSearchResult(JSONObject body, FriendsContact contact) {
        if (body != null) {
            contact.setUsername(body.optString("username", ""));
            contact.setImagePath(body.optString("albumurl", ""));
            contact.setEmail(body.optString("email", ""));
            contact.setHeartid(body.optString("heartid", ""));
            contact.setMobilePhone(body.optString("mobilephone", ""));
            contact.setNickname(body.optString("name", ""));
            contact.setRemarkName(body.optString("realname", ""));
            contact.setRegion(body.optString("region", ""));
            contact.setSex(body.optString("sex", ""));
            contact.setSignContent(body.optString("signature", ""));
            contact.setUsername(body.optString("username", ""));
            contact.setSubscription(body.optString("sub", ""));
        }
    }
}
