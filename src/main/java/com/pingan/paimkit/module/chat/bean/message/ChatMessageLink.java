/*
 * Carries an ordered list of link cards. encode() writes each card as an object with title, desc,
 * album and url inside a "links" array, added to the base class's JSON. decode() builds a fresh
 * list from that array and installs it only if every item parses. getShowContent() shows the first
 * card's title. Link lets setm* setters and the inherited getters reach the same PublicAccountLink
 * fields.
 */
package com.pingan.paimkit.module.chat.bean.message;

import com.pingan.paimkit.module.chat.bean.message.model.PublicAccountLink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rich text message of a public account, content type 7: a list of link cards.
 */
public class ChatMessageLink extends BaseChatMessage {

    private static final long serialVersionUID = 1L;
    private static final String JSON_LINKS = "links";
    private static final String JSON_TITLE = "title";
    private static final String JSON_DESC = "desc";
    private static final String JSON_ALBUM = "album";
    private static final String JSON_URL = "url";

    /**
     * Starts empty rather than null, but setmLinkList can store null, so encode and getShowContent
     * both check for it.
     */
    private List<Link> mLinkList = new ArrayList<Link>();

    public ChatMessageLink() {
        super(7);
    }

    public List<Link> getmLinkList() {
        return mLinkList;
    }

    public void setmLinkList(List<Link> mLinkList) {
        this.mLinkList = mLinkList;
    }

    /**
     * The shared fields plus the links under "links", in list order.
     */
    @Override
    public String encode() {
        try {
            JSONObject jsonObject = new JSONObject(super.encode());
            JSONArray links = new JSONArray();
            // A null list is written as an empty "links" array, so it decodes back as an empty
            // list, not null.
            if (mLinkList != null) {
                for (Link link : mLinkList) {
                    JSONObject item = new JSONObject();
                    item.put(JSON_TITLE, link.getTitle());
                    item.put(JSON_DESC, link.getDesc());
                    item.put(JSON_ALBUM, link.getAlbum());
                    item.put(JSON_URL, link.getUrl());
                    links.put(item);
                }
            }
            jsonObject.put(JSON_LINKS, links);
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void decode(String json) {
        super.decode(json);
        try {
            JSONArray links = new JSONObject(json).optJSONArray(JSON_LINKS);
            List<Link> list = new ArrayList<Link>();
            // When "links" is missing or is not an array, optJSONArray gives null. The null check
            // in the condition then ends the loop at once, and an empty list is set.
            for (int i = 0; links != null && i < links.length(); i++) {
                // getJSONObject throws when an element is not an object, such as a plain string.
                // The catch then skips setmLinkList, so the message keeps its earlier list and
                // drops the items parsed so far.
                JSONObject item = links.getJSONObject(i);
                Link link = new Link();
                link.setmTitle(item.optString(JSON_TITLE));
                link.setmDesc(item.optString(JSON_DESC));
                link.setmAlbum(item.optString(JSON_ALBUM));
                link.setmUrl(item.optString(JSON_URL));
                list.add(link);
            }
            // The earlier list is replaced as a whole, never merged with the new one.
            setmLinkList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title of the first link, or "" without links.
     */
    @Override
    public String getShowContent() {
        // A null first title gives "" even when later cards have titles; only the first card is
        // ever consulted.
        if (mLinkList == null || mLinkList.isEmpty() || mLinkList.get(0).getTitle() == null) {
            return "";
        }
        return mLinkList.get(0).getTitle();
    }

    /**
     * One link card. The packet parser fills it through the setm* setters, the packet builder
     * reads it through the getters of PublicAccountLink: both reach the same fields.
     */
    public static class Link extends PublicAccountLink {

        private static final long serialVersionUID = 1L;

        public void setmTitle(String title) {
            setTitle(title);
        }

        public void setmDesc(String desc) {
            setDesc(desc);
        }

        public void setmAlbum(String album) {
            setAlbum(album);
        }

        public void setmUrl(String url) {
            setUrl(url);
        }
    }
}
