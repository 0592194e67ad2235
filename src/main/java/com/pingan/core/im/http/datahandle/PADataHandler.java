/*
 * Pull-parses UTF-8 XML bytes into nested maps. Two stacks, one of open maps and one of element
 * names, follow the nesting of the elements. When an element closes, it goes into its parent's map
 * under its own name: as its trimmed text if it has no children, otherwise as its child map. The
 * root element's map is the result, and the root's own name is dropped.
 */
package com.pingan.core.im.http.datahandle;

import com.pingan.core.im.http.util.PAHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads an XML answer into a map: each element under the root becomes a key whose value is its
 * text, or the map of its own children.
 */
public class PADataHandler {

    private PAHashMap<String, Object> mObjectMap;

    public void parseData(byte[] data) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new ByteArrayInputStream(data), "UTF-8");
        Deque<PAHashMap<String, Object>> open = new ArrayDeque<>();
        Deque<String> names = new ArrayDeque<>();
        PAHashMap<String, Object> root = null;
        String text = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                PAHashMap<String, Object> map = new PAHashMap<>();
                if (root == null) {
                    root = map;
                }
                open.push(map);
                names.push(parser.getName());
                text = null;
            } else if (event == XmlPullParser.TEXT) {
                // Only the latest text event is kept, and a closing tag clears it, so text that
                // appears before a child element is lost.
                text = parser.getText().trim();
            } else if (event == XmlPullParser.END_TAG) {
                PAHashMap<String, Object> map = open.pop();
                String name = names.pop();
                if (!open.isEmpty()) {
                    // For example, <r><a>1</a><b><c>x</c></b></r> gives the map {a="1",
                    // b={c="x"}}, and an empty leaf such as <d/> gives d="".
                    open.peek().put(name, map.isEmpty() ? (text == null ? "" : text) : map);
                }
                text = null;
            }
        }
        // Input with no element leaves the map null, so getObjectMap then returns null.
        mObjectMap = root;
    }

    public PAHashMap<String, Object> getObjectMap() {
        return mObjectMap;
    }
}
