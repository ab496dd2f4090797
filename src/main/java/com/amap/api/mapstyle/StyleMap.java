/*
 * Maps string codes to StyleSet entries; putStyle replaces on a duplicate key and getStyle returns
 * null for unknown keys.
 */
package com.amap.api.mapstyle;

import java.util.HashMap;

public class StyleMap {
    public HashMap<String, StyleSet> styles = new HashMap<String, StyleSet>();

    public int getCount() {
        return styles.size();
    }

    public StyleSet getStyle(String key) {
        return styles.get(key);
    }

    public void putStyle(String key, StyleSet styleSet) {
        styles.put(key, styleSet);
    }
}
