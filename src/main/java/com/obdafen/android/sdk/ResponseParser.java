/*
 * Turns a JSONObject into a HashMap recursively: nested objects become nested maps, and every
 * other value, arrays included, is stored as the JSON library returns it, so arrays stay
 * JSONArray.
 */
package com.obdafen.android.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a gateway answer into a map.
 *
 */
class ResponseParser {

	/**
	 * Maps each key of the object to its value; nested objects become maps.
	 *
	 * @param json
	 *            the json
	 * @return the map
	 * @throws JSONException
	 *             the JSON exception
	 */
	static Map<String, Object> toMap(JSONObject json) throws JSONException {
		// A HashMap, so the map does not keep the key order of the JSON.
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
		}
		return map;
	}
}
