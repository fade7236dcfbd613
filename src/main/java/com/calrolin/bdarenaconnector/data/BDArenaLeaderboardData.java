/*
 * Holds a leaderboard parsed by initWithParams from a JSON object with "id" and "title". As a
 * Parcelable it can be passed in Intents or Bundles. writeToParcel and CREATOR handle the id
 * before the title and must stay in that order.
 */
package com.calrolin.bdarenaconnector.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A leaderboard of the app: its id and title.
 */
public class BDArenaLeaderboardData implements Parcelable {

	private int leaderboardId;
	private String leaderboardTitle;

	public static BDArenaLeaderboardData initWithParams(JSONObject params) throws JSONException {
		BDArenaLeaderboardData data = new BDArenaLeaderboardData();
		// getInt throws JSONException when "id" is missing or not numeric, so no half-filled
		// leaderboard is returned.
		data.leaderboardId = params.getInt("id");
		data.leaderboardTitle = params.getString("title");
		return data;
	}

	public int getLeaderboardId() {
		return leaderboardId;
	}

	public String getLeaderboardTitle() {
		return leaderboardTitle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(leaderboardId);
		dest.writeString(leaderboardTitle);
	}

	public static final Parcelable.Creator<BDArenaLeaderboardData> CREATOR = new Parcelable.Creator<BDArenaLeaderboardData>() {
		@Override
		public BDArenaLeaderboardData createFromParcel(Parcel source) {
			BDArenaLeaderboardData data = new BDArenaLeaderboardData();
			data.leaderboardId = source.readInt();
			data.leaderboardTitle = source.readString();
			return data;
		}

		@Override
		public BDArenaLeaderboardData[] newArray(int size) {
			return new BDArenaLeaderboardData[size];
		}
	};
}
