/*
 * Declares one hook that fills a shared string-to-string map with entries.
 */
package com.garmetro.bridge_api;

import java.util.HashMap;

public interface ILoader {
    void loadMap(HashMap<String, String> map);
}
