/*
 * Collects device and app details and serializes them into a JSONObject under the same key names.
 */
package it.tommaso.labolletta.types;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerRegistrationClass {
	public String 	os_ver = null,	
					dev_type = null, // Tipo dispositivo
					dev_name = null, // Nome dispositivo
					dev_token = null,
					lang = null,
					tonico = null;
	
	public int 	os = 2, // Android
				app_ver = 1; // Versione App
	
	/**
	 * Fields still null are left out, since org.json's put with a null value removes the key.
	 */
	public JSONObject toJSONObject() {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("os_ver", os_ver)
			.put("os", os)
			.put("app_ver", app_ver)
			.put("dev_name", dev_name)
			.put("dev_type", dev_type)
			.put("lang", lang)
			.put("dev_token", dev_token)
			.put("tonico", tonico);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return jo;
	}
	
}
