/*
 * Holds one leaderboard entry in mutable bean fields and flattens it into a Parcel so it can be
 * passed between components. A Parcel is read back by position, so writeToParcel and CREATOR must
 * keep the same order: name, points, url.
 */
package com.calrolin.bdarenaconnector.modules.leaderboards;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a leaderboard: the player's nickname, points and avatar URL.
 */
public class BDLeaderboardDetailItem implements Parcelable {

	private String name;
	private int points;
	private String url;

	public BDLeaderboardDetailItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(points);
		dest.writeString(url);
	}

	/**
	 * Android looks this creator up by the name CREATOR on a public static field. It fills the
	 * private fields directly, in the order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<BDLeaderboardDetailItem> CREATOR = new Parcelable.Creator<BDLeaderboardDetailItem>() {
		public BDLeaderboardDetailItem createFromParcel(Parcel in) {
			BDLeaderboardDetailItem item = new BDLeaderboardDetailItem();
			item.name = in.readString();
			item.points = in.readInt();
			item.url = in.readString();
			return item;
		}

		public BDLeaderboardDetailItem[] newArray(int size) {
			return new BDLeaderboardDetailItem[size];
		}
	};
}
