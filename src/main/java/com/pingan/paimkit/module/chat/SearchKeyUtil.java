package com.pingan.paimkit.module.chat;

/**
 * Escapes a search key for SQLite LIKE patterns written with "escape '/'".
 */
public class SearchKeyUtil {

    /**
     * Puts '/' before each '/', '%' and '_', so they match themselves, e.g. "50%_off" becomes
     * "50/%/_off". Null stays null.
     */
    public static String sqliteEscape(String keyWord) {
        if (keyWord == null) {
            return null;
        }
        return keyWord.replace("/", "//").replace("%", "/%").replace("_", "/_");
    }
}
