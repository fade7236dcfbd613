package com.calrolin.bdarenaconnector.data;

import com.calrolin.bdarenaconnector.utils.BDBase64;
import com.calrolin.bdarenaconnector.utils.BDUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A player as the server describes it. Its text fields (nickname, avatar address) travel in
 * Base64, so any characters survive the platform charset the bodies are read with.
 */
public class BDArenaPlayerData {

	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	private int auid;
	private String nickname;
	private String avatarImageThumb;
	private int dateOfBirth;
	private int gender;

	public static BDArenaPlayerData initWith64(JSONObject params) throws JSONException {
		BDArenaPlayerData player = new BDArenaPlayerData();
		player.auid = params.getInt("auid");
		// Both text fields are Base64 and decoded as UTF-8. If either is missing or fails to
		// decode, no player is built.
		player.nickname = decode(params.getString("nickname"));
		player.avatarImageThumb = decode(params.getString("avatar_url"));
		player.dateOfBirth = params.getInt("date_of_birth");
		player.gender = params.getInt("gender");
		return player;
	}

	private static String decode(String value) throws JSONException {
		try {
			// Any IOException raised here is rethrown as JSONException, so callers handle a single
			// exception type.
			return new String(BDBase64.decode(value), "UTF-8");
		} catch (IOException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public int getAuid() {
		return auid;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * The avatar's address, "" when the player has none.
	 */
	public String getAvatarImageThumb() {
		return avatarImageThumb;
	}

	/**
	 * The year of birth, 0 when the profile doesn't tell it.
	 */
	public int getDateOfBirth() {
		return dateOfBirth;
	}

	/**
	 * The age in years, -1 when the profile doesn't tell the year of birth.
	 */
	public int getAge() {
		// A dateOfBirth of 0 marks an unknown year. It yields -1 instead of the current year
		// counted as an age.
		return (dateOfBirth == 0) ? -1 : BDUtils.getYear() - dateOfBirth;
	}

	public int getGender() {
		return gender;
	}

	public boolean isMale() {
		// Only GENDER_MALE gives true. GENDER_FEMALE, 0 and any other value all give false.
		return gender == GENDER_MALE;
	}
}
