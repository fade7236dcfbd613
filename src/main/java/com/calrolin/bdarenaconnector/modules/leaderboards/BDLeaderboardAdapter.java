/*
 * Binds leaderboard entries to list rows, each showing a one-based rank, the player name, a
 * pluralized points text and an avatar image. A row view is inflated and styled once, then
 * recycled with its ViewHolder kept in the view's tag, so later calls only rebind text and image.
 */
package com.calrolin.bdarenaconnector.modules.leaderboards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;
import com.calrolin.bdarenaconnector.ui.BDRoundedImageView;
import com.calrolin.bdarenaconnector.ui.images.ImageFetcher;

import java.util.List;

/**
 * Custom ArrayAdapter for the leaderboard list
 */
public class BDLeaderboardAdapter extends ArrayAdapter<BDLeaderboardDetailItem> {

	/** Fetcher used to load the avatar images */
	private ImageFetcher fetcher;
	/** Objects for the leaderboard list */
	private List<BDLeaderboardDetailItem> values;
	
	/**
	 * The same list goes to the superclass, which getItem reads, and to values, which add appends
	 * to, so both work on the one list the caller also holds.
	 */
	public BDLeaderboardAdapter(Context context, ImageFetcher fetcher, List<BDLeaderboardDetailItem> values) {
		
		super(context, R.layout.bdarenaconnector_leaderboard_item_layout, values);
		this.values = values;
		this.fetcher = fetcher;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BDLeaderboardDetailItem item = getItem(position);
		ViewHolder viewHolder;

		// Only a fresh row is inflated, looked up and styled; a recycled row already carries its
		// ViewHolder in its tag from that first pass.
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			
		    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    convertView = inflater.inflate(R.layout.bdarenaconnector_leaderboard_item_layout, null);
		    viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
		    viewHolder.nameTextView.setTypeface(BDArenaUISettings.getBoldTypeface());
		    viewHolder.nameTextView.setTextColor(getContext().getResources().getColor(BDArenaUISettings.getTextColorResource()));
		    viewHolder.positionTextView = (TextView) convertView.findViewById(R.id.positionTextView);
		    viewHolder.positionTextView.setTypeface(BDArenaUISettings.getBoldTypeface());
		    viewHolder.positionTextView.setTextColor(getContext().getResources().getColor(BDArenaUISettings.getTextColorResource()));
		    viewHolder.pointTextView = (TextView) convertView.findViewById(R.id.pointsTextView);
		    viewHolder.pointTextView.setTypeface(BDArenaUISettings.getNormalTypeface());
		    viewHolder.pointTextView.setTextColor(getContext().getResources().getColor(BDArenaUISettings.getTextColorResource()));
		    viewHolder.photoImageView = (BDRoundedImageView) convertView.findViewById(R.id.imageImageView);
		    convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
	    
	    // Ranks are one-based: the item at position 0 shows as 1, position 24 as 25.
	    int pos = position + 1;
	    
	    viewHolder.nameTextView.setText(item.getName());
	    // The points value both selects the plural form and fills the number into it.
	    viewHolder.pointTextView.setText(getContext().getResources().getQuantityString(R.plurals.leaderboards_score_points, item.getPoints(), item.getPoints()));
	    viewHolder.positionTextView.setText("" + pos);
	    viewHolder.photoImageView.setBorderColorId(BDArenaUISettings.getAvatarImageBorderColorResource());
	    // One fetcher serves every row, so its loading image is set before each row's load.
	    fetcher.setLoadingImage(R.drawable.bdarenaconnector_profile_image_default);
	    fetcher.loadImage(item.getUrl(), viewHolder.photoImageView);
	    
	    return convertView;
	}
	
	/**
	 * Appends straight to the backing list without notifying the list view, so a caller must call
	 * notifyDataSetChanged to see the new row.
	 */
	@Override
	public void add(BDLeaderboardDetailItem item) {
		values.add(item);
	}
	
	/**
	 * Support class used to bind data to views
	 */
	private class ViewHolder {
		
	    public TextView positionTextView;
	    public TextView nameTextView;
	    public TextView pointTextView;
	    public BDRoundedImageView photoImageView;
	}
}
