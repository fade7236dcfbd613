package com.calrolin.bdarenaconnector.utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request parameters. Values keep their boxed types (Integer, Float, String, nested BDParams), so
 * the hashing helpers and the workers can cast them back.
 */
public class BDParams extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * The JSON form of the map; a nested BDParams becomes a nested object, a list an array.
	 */
	public JSONObject getJSONObject() throws JSONException {
		// JSONObject wraps nested maps and collections itself. Each value keeps its boxed type.
		return new JSONObject(this);
	}
}
