/*
 * Holds one achievement parsed by initWithParams from a server JSON object, and, as a Parcelable,
 * can be passed between Android components. Parsing and parceling use the same four fields.
 * writeToParcel and CREATOR must keep them in one order: title, description, percentage, image
 * address.
 */
package com.calrolin.bdarenaconnector.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An achievement of the app and the local player's progress on it (100 means earned).
 */
public class BDArenaAchievementData implements Parcelable {

	private String achievementTitle;
	private String achievementDescription;
	private float percentComplete;
	private String achievementImageUrl;

	public static BDArenaAchievementData initWithParams(JSONObject params) throws JSONException {
		BDArenaAchievementData data = new BDArenaAchievementData();
		// getString throws JSONException when a key is missing, so initWithParams returns a
		// complete object or none.
		data.achievementTitle = params.getString("title");
		data.achievementDescription = params.getString("description");
		// The JSON number is read as a double and narrowed to float, so 33.333333333 is kept as
		// about 33.333332.
		data.percentComplete = (float) params.getDouble("percent_complete");
		// isNull is true for a JSON null or a missing key, and in both cases the field becomes a
		// Java null rather than a string.
		data.achievementImageUrl = params.isNull("image_url") ? null : params.getString("image_url");
		return data;
	}

	public String getAchievementTitle() {
		return achievementTitle;
	}

	public String getAchievementDescription() {
		return achievementDescription;
	}

	public float getPercentComplete() {
		return percentComplete;
	}

	/**
	 * The image's address, null when the achievement has none.
	 */
	public String getAchievementImageUrl() {
		return achievementImageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(achievementTitle);
		dest.writeString(achievementDescription);
		dest.writeFloat(percentComplete);
		// writeString accepts null and readString returns it, so an achievement without an image
		// keeps its null address after the round trip.
		dest.writeString(achievementImageUrl);
	}

	public static final Parcelable.Creator<BDArenaAchievementData> CREATOR = new Parcelable.Creator<BDArenaAchievementData>() {
		@Override
		public BDArenaAchievementData createFromParcel(Parcel source) {
			BDArenaAchievementData data = new BDArenaAchievementData();
			data.achievementTitle = source.readString();
			data.achievementDescription = source.readString();
			data.percentComplete = source.readFloat();
			data.achievementImageUrl = source.readString();
			return data;
		}

		@Override
		public BDArenaAchievementData[] newArray(int size) {
			return new BDArenaAchievementData[size];
		}
	};
}
