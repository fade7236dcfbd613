/*
 * Builds each row of the achievements list from a BDArenaAchievementData item. A row layout is
 * inflated once per recycled view, and its subviews are cached in a ViewHolder kept in the view's
 * tag. Each call then rebinds text and icons. A fully complete achievement hides the percentage
 * text and ring, sizes the overlay images to 64dp, and shows the achievement image or the earned
 * icon. A partial one shows the percentage and ring over a 60dp background icon. The ImageFetcher
 * is shared by every row, so its loading image and size are set again before each load.
 */
package com.calrolin.bdarenaconnector.modules.achievements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;
import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.ui.BDRingImageView;
import com.calrolin.bdarenaconnector.ui.BDRoundedImageView;
import com.calrolin.bdarenaconnector.ui.images.ImageFetcher;
import com.calrolin.bdarenaconnector.utils.BDUtils;

import java.util.List;

public class BDAchievementsAdapter extends ArrayAdapter<BDArenaAchievementData> {
	/**
	 * Same list passed to the ArrayAdapter constructor, so getItem reads from it and changes made
	 * here show up after notifyDataSetChanged.
	 */
	private List<BDArenaAchievementData> values;
	private ImageFetcher fetcher;

	/**
	 * Holds the row's subviews so findViewById runs only when a row is first inflated, not on
	 * every scroll.
	 */
	private class ViewHolder {
		public TextView nameTextView;
		public BDRoundedImageView photoImageView;
		public TextView descriptionTextView;
		public TextView pointTextView;
		public ImageView backgroundImageView;
		public ImageView topAchievementImageView;		
		public TextView achievementPercTV;
		public BDRingImageView ringachievementIV;	
		
	}
	public BDAchievementsAdapter(Context context, 
								 ImageFetcher fetcher,
								 List<BDArenaAchievementData> values) {

		super(context, R.layout.bdarenaconnector_achievements_item_layout, values );
		
		this.values = values;
		this.fetcher = fetcher;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BDArenaAchievementData item = getItem(position);
		ViewHolder viewHolder; // view lookup cache stored in tag
		
		// A null convertView means no recycled row is available. Fonts and colours are applied
		// only here because they never change per item.
		if (convertView == null) {
			viewHolder = new ViewHolder();			
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.bdarenaconnector_achievements_item_layout, null);
						
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			
			viewHolder.nameTextView.setTypeface(BDArenaUISettings.getBoldTypeface());
			viewHolder.nameTextView.setTextColor(getContext().getResources().getColor(BDArenaUISettings.getTextColorResource()));
			
			viewHolder.descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
			viewHolder.descriptionTextView.setTypeface(BDArenaUISettings.getNormalTypeface());
			viewHolder.descriptionTextView.setTextColor(getContext().getResources().getColor(BDArenaUISettings.getTextColorResource()));
			
			viewHolder.pointTextView = (TextView) convertView.findViewById(R.id.pointsTextView);
			viewHolder.pointTextView.setTypeface(BDArenaUISettings.getNormalTypeface());
			viewHolder.pointTextView.setTextColor(getContext().getResources().getColor(BDArenaUISettings.getTextColorResource()));
			
			
			viewHolder.achievementPercTV = (TextView) convertView.findViewById(R.id.achievementPercTV);
			viewHolder.achievementPercTV.setTypeface(BDArenaUISettings.getNormalTypeface());
			
			
			viewHolder.photoImageView = (BDRoundedImageView) convertView.findViewById(R.id.achievementIV);
			viewHolder.ringachievementIV = (BDRingImageView) convertView.findViewById(R.id.ringachievementIV);
			viewHolder.backgroundImageView =  (ImageView) convertView.findViewById(R.id.borderachievementIV);
			viewHolder.topAchievementImageView  = (ImageView) convertView.findViewById(R.id.topachievementIV);
			
			convertView.setTag(viewHolder);
		} else {
			// A recycled row keeps the state the previous item left on it, so every view toggled
			// below is set in both branches.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.nameTextView.setText(item.getAchievementTitle());		
		viewHolder.pointTextView.setText(getContext().getResources().getString(R.string.achievements_points));
		viewHolder.descriptionTextView.setText(item.getAchievementDescription());
		// Resets the photo to the plain icon first, so a recycled row does not keep the earned
		// image of a previous item.
		viewHolder.photoImageView.setImageResource(R.drawable.bdarenaconnector_console_achievement_icon);
		
		
		
		float perc = item.getPercentComplete();
		viewHolder.ringachievementIV.setPerc(perc);
		
		// Only an exact 100.0f counts as earned; the fragment counts earned achievements with the
		// same test.
		if(perc == 100.0f){
			
			
			viewHolder.achievementPercTV.setVisibility(View.INVISIBLE);
			viewHolder.ringachievementIV.setVisibility(View.INVISIBLE);
			// Layout params are changed in place, so they must be set in both branches: 64dp here,
			// 60dp in the other branch.
			viewHolder.topAchievementImageView.getLayoutParams().height = (int) BDUtils.convertDpToPixel(64, getContext() ) ;
			viewHolder.topAchievementImageView.getLayoutParams().width = (int) BDUtils.convertDpToPixel(64, getContext() );
			viewHolder.backgroundImageView.getLayoutParams().height = (int) BDUtils.convertDpToPixel(64, getContext() ) ;
			viewHolder.backgroundImageView.getLayoutParams().width = (int) BDUtils.convertDpToPixel(64, getContext() );
			viewHolder.topAchievementImageView.setVisibility(View.VISIBLE);
			viewHolder.backgroundImageView.setVisibility(View.INVISIBLE);
			// With no image URL, the photo shows the earned icon.
			if(item.getAchievementImageUrl() == null){
				viewHolder.photoImageView.setImageResource(R.drawable.bdarenaconnector_console_achievement_icon_earned);				
			}
			else{
				fetcher.setLoadingImage(R.drawable.bdarenaconnector_console_achievement_icon_earned);
				// Set on every load because the fetcher is shared and another row may have left a
				// different loading image or size.
				fetcher.setImageSize((int) BDUtils.convertDpToPixel(60, getContext() ));				
				fetcher.loadImage(item.getAchievementImageUrl(), viewHolder.photoImageView);
				viewHolder.photoImageView.setVisibility(View.VISIBLE);
			}
							
		}
		else{
			
			// Truncates rather than rounds, for example 37.8 becomes "37 %".
			viewHolder.achievementPercTV.setText(new StringBuilder(String.valueOf((int) perc)).append(" %").toString());
			viewHolder.achievementPercTV.setVisibility(View.VISIBLE);
			viewHolder.ringachievementIV.setVisibility(View.VISIBLE);		
			// Hides the overlay that the complete branch shows, in case this row was recycled from
			// an earned achievement.
			viewHolder.topAchievementImageView.setVisibility(View.INVISIBLE);
			
			viewHolder.topAchievementImageView.getLayoutParams().height = (int) BDUtils.convertDpToPixel(60, getContext() ) ;
			viewHolder.topAchievementImageView.getLayoutParams().width = (int) BDUtils.convertDpToPixel(60, getContext() );
			
			viewHolder.backgroundImageView.getLayoutParams().height = (int) BDUtils.convertDpToPixel(60, getContext() ) ;
			viewHolder.backgroundImageView.getLayoutParams().width = (int) BDUtils.convertDpToPixel(60, getContext() );
			viewHolder.backgroundImageView.setImageResource(R.drawable.bdarenaconnector_console_achievement_icon);		
			viewHolder.backgroundImageView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public void add(BDArenaAchievementData item) {
		values.add(item);
	}
}
