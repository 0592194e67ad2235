package com.pingan.aiinterview.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.pingan.aiinterview.R;
import com.pingan.core.im.log.PALog;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the pop-up menus of res/xml/pup_window.xml: each &lt;pup_window id="…" items="a/b"/&gt;
 * gives a menu's labels in order, joined by '/'.
 */
public class XmlParser {

    private static final String TAG = XmlParser.class.getSimpleName();

    /** The '/'-joined labels of the menu with this id, or null when there is no such menu. */
    public static String getPupWindow(Context context, String id) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.pup_window);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "pup_window".equals(parser.getName())
                        && id != null && id.equals(parser.getAttributeValue(null, "id"))) {
                    return parser.getAttributeValue(null, "items");
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "getPupWindow " + id + ": " + e);
        } finally {
            parser.close();
        }
        return null;
    }
}
