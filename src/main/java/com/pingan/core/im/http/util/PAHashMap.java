package com.pingan.core.im.http.util;

import java.util.HashMap;

/** The map of a parsed XML answer: element names to their text or to the map of their children. */
public class PAHashMap<K, V> extends HashMap<K, V> {
}
