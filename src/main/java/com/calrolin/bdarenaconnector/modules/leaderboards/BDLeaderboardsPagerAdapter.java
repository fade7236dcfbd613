/*
 * Turns a list of leaderboard data into pager pages. The page count and titles come straight from
 * the list, and getItem builds a new detail fragment from each entry's id and title. The list
 * starts empty, so the pager shows no pages until setup supplies one.
 */
package com.calrolin.bdarenaconnector.modules.leaderboards;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calrolin.bdarenaconnector.data.BDArenaLeaderboardData;

import java.util.ArrayList;
import java.util.List;

/**
 * One BDLeaderboardDetailFragment page per leaderboard, titled with the leaderboard's title.
 */
public class BDLeaderboardsPagerAdapter extends FragmentStatePagerAdapter {

	private List<BDArenaLeaderboardData> leaderboards = new ArrayList<BDArenaLeaderboardData>();

	public BDLeaderboardsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Keeps the given list itself; call notifyDataSetChanged after it changes.
	 */
	public void setup(List<BDArenaLeaderboardData> leaderboards) {
		this.leaderboards = leaderboards;
	}

	@Override
	public Fragment getItem(int position) {
		BDArenaLeaderboardData leaderboard = leaderboards.get(position);
		return BDLeaderboardDetailFragment.newInstance(leaderboard.getLeaderboardId(), leaderboard.getLeaderboardTitle());
	}

	@Override
	public int getCount() {
		return leaderboards.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return leaderboards.get(position).getLeaderboardTitle();
	}

	/**
	 * New data replaces every page.
	 */
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every object makes the pager destroy and rebuild each page
		// on notifyDataSetChanged. Without it, the pager would keep fragments built from old
		// entries.
		return POSITION_NONE;
	}
}
