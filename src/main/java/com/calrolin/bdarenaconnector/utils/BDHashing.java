/*
 * Builds timestamped MD5 signature strings for two requests from values held in a BDParams. Each
 * method hashes the Base64 of appKey and accessToken joined together, then combines that with the
 * current Unix time in seconds and a number mixed from the request values into a key separated by
 * carriage returns. It returns the time, a colon, and the MD5 of the key's Base64.
 */
package com.calrolin.bdarenaconnector.utils;

public class BDHashing {
    
	/**
	 * The "auid", "achievementId" and "percentComplete" values must be an Integer, an Integer and
	 * a Float, or the casts throw ClassCastException.
	 */
	public static String hashForReportAchievement(BDParams data) {
		// Tmp vars -----
		
		Integer auid = (Integer) data.get("auid");
		Integer achievementID = (Integer) data.get("achievementId");
		Float percentComplete = (Float) data.get("percentComplete");
		
		
		// ----- Tmp vars
		
		
		
		
		// Init vars -----
		
		long timestamp = System.currentTimeMillis()/1000;
		String accessToken = (String) data.get("accessToken");
		String appKey = (String) data.get("appKey");
		
		
		// Init vars
		
		
		
		// Computing ----
		
		String tmpKey;
		String tmpKeyHash;
		String key;
		String hash;
		
		tmpKey = appKey+accessToken;
		tmpKeyHash = BDUtils.md5(BDBase64.encodeBytes(tmpKey.getBytes()));
		
		// Example with timestamp 1000, auid 2, achievementID 3 and percentComplete 50.7: intValue
		// truncates to 50, 2*3=6, 6-50=-44, -44+100=56, and 1000-56=944, so the middle part is
		// 944.
		key =  timestamp+"\r"+(timestamp-((auid*achievementID)-percentComplete.intValue()+100))+"\r"+tmpKeyHash;
		hash = timestamp+":"+BDUtils.md5(BDBase64.encodeBytes(key.getBytes()));
		
		// Computing
		
		return hash;
    }
	
	
	public static String hashForPostScore(BDParams data) {
		// Tmp vars -----
		
		Integer auid = (Integer) data.get("auid");
		Integer leaderboardID = (Integer) data.get("leaderboardId");
		Integer score = (Integer) data.get("score");
		
		
		// ----- Tmp vars
		
		
		
		
		// Init vars -----
		
		long timestamp = System.currentTimeMillis()/1000;
		String accessToken = (String) data.get("accessToken");
		String appKey = (String) data.get("appKey");
		
		
		// Init vars
		
		
		
		// Computing ----
		
		String tmpKey;
		String tmpKeyHash;
		String key;
		String hash;
		
		// The order is accessToken then appKey, the reverse of hashForReportAchievement, so the
		// two digests differ even for the same pair of values.
		tmpKey = accessToken+appKey;
		tmpKeyHash = BDUtils.md5(BDBase64.encodeBytes(tmpKey.getBytes()));
		
		// Example with timestamp 1000, score 10, auid 2 and leaderboardID 3: 10+6+100+1000=1116
		// becomes the middle part.
		key =  timestamp+"\r"+(score+(auid*leaderboardID)+100+timestamp)+"\r"+tmpKeyHash;
		hash = timestamp+":"+BDUtils.md5(BDBase64.encodeBytes(key.getBytes()));
		
		// Computing
		
		return hash;
    }
}
