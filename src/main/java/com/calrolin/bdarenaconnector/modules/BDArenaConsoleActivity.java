/*
 * Runs a full-screen console with a top navigation bar, a bottom tab bar of up to three sections,
 * and a content area whose fragment is swapped as tabs are picked. onCreate styles both bars from
 * BDArenaUISettings and sets up image caches. initTabBar then decides which tabs appear and, on a
 * fresh start, which fragment loads first. Each replacement of the content fragment goes through
 * switchTab, which also sets the section background and records currentFragment. A profile photo
 * starts in chooseImage, returns through onActivityResult and ends in loadPhoto, which hands PNG
 * bytes to the edit or registration fragment and shows the image.
 */
package com.calrolin.bdarenaconnector.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;
import com.calrolin.bdarenaconnector.modules.achievements.BDAchievementsFragment;
import com.calrolin.bdarenaconnector.modules.leaderboards.BDLeaderboardsFragment;
import com.calrolin.bdarenaconnector.modules.me.BDMeEditProfileFragment;
import com.calrolin.bdarenaconnector.modules.me.BDMeFragment;
import com.calrolin.bdarenaconnector.modules.me.BDProfileRegistrationFragment;
import com.calrolin.bdarenaconnector.ui.BDCircleImageView;
import com.calrolin.bdarenaconnector.ui.images.ImageCache;
import com.calrolin.bdarenaconnector.ui.images.ImageFetcher;
import com.calrolin.bdarenaconnector.ui.images.ImageManager;
import com.calrolin.bdarenaconnector.utils.BDUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Listens for clicks on the three tab items itself; onClick tells them apart by comparing view
 * identity.
 */
public class BDArenaConsoleActivity extends FragmentActivity implements View.OnClickListener {
		
	public static final String TAG = "BDArenaConsoleActivity";
	public static final String IMAGE_CACHE_DIR = "images";
	/**
	 * Static, so it is shared by all instances: true from onResume until onPause or onStop.
	 */
	public static boolean isRunning;
		
	public static final String SECTION_ME = "ME";
	public static final String SECTION_LEADERBOARDS = "LEADERBOARDS";
	public static final String SECTION_ACHIEVEMENTS = "ACHIEVEMENTS";
	/**
	 * Read once when the class loads; onCreate uses it to pick setBackgroundDrawable or
	 * setBackground.
	 */
	public static final int SDK = Build.VERSION.SDK_INT;
	/**
	 * Translucent white painted behind the highlighted tab; parsed in onCreate before any tab is
	 * highlighted.
	 */
	private int selectionOverlay;
	public static int orientation = -1;
	/**
	 * Holds a tab position (LEFT, CENTER or RIGHT), not a section name. onClick writes it and
	 * onCreate reads it, and because it is static the highlight is kept when the activity is
	 * created again in the same process.
	 */
	public static String selectedSection = "LEFT";
	
	/**
	 * Request codes for startActivityForResult; onActivityResult gives PICK_FROM_FILE its own case
	 * and treats every other code as a camera result.
	 */
	public final static int PICK_FROM_CAMERA = 1;
	public final static int PICK_FROM_FILE = 2;
	/**
	 * Either the file Uri the camera is told to write to, or the content Uri of a picked image;
	 * saved and restored across recreation.
	 */
	private Uri mImageCaptureUri;
	
	/**
	 * Each holds the SECTION_ constant shown at that tab position, set by initTabBar; onClick
	 * passes it to onTabItemClicked.
	 */
	private String leftSectionTitle = "";
	private String centerSectionTitle = "";
	private String rightSectionTitle = "";
	
	private RelativeLayout contentFragment;
	private RelativeLayout navBar;
	private TextView leftBTN;
	private TextView rightBTN;
	private TextView centerTV;
	private LinearLayout tabBar;
	private LinearLayout tabItemLeft;
	private LinearLayout tabItemCenter;
	private LinearLayout tabItemRight;
	private LinearLayout selectedTabItem;
	/**
	 * Public and static, so the dialog made by the latest onCreate can be reached without a
	 * reference to the activity.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * The fragment most recently placed in content_fragment; photo handling and the back button
	 * branch on its type.
	 */
	private Fragment currentFragment;
	/**
	 * Both gradient stops are the same base colour, so it paints a flat fill.
	 */
	private GradientDrawable gd;
	
	/**
	 * Fetches images sized to 40dp, backed by a cache in the IMAGE_CACHE_DIR folder.
	 */
	public ImageFetcher mImageFetcher;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bdarenaconnector_console_activity_layout);
		
		// Container that switchTab replaces; initTabBar removes its padding when the tab bar is
		// hidden.
		contentFragment = (RelativeLayout) findViewById(R.id.content_fragment);
		
		navBar = (RelativeLayout) findViewById(R.id.nav_bar);
		navBar.setBackgroundResource(BDArenaUISettings.getBackgroundResource());
		
		leftBTN = (TextView) findViewById(R.id.left_btn);
		leftBTN.setTypeface(BDArenaUISettings.getNormalTypeface());
		
		rightBTN = (TextView) findViewById(R.id.right_btn);
		rightBTN.setTypeface(BDArenaUISettings.getNormalTypeface());
		
		centerTV = (TextView) findViewById(R.id.center_tv);
		centerTV.setTypeface(BDArenaUISettings.getBoldTypeface());
		
		tabBar = (LinearLayout) findViewById(R.id.tab_bar);
		tabBar.setBackgroundResource(BDArenaUISettings.getBackgroundResource());
		
		tabItemLeft = (LinearLayout) findViewById(R.id.tab_item_left);
		tabItemLeft.setOnClickListener(this);
		
		tabItemCenter = (LinearLayout) findViewById(R.id.tab_item_center);
		tabItemCenter.setOnClickListener(this);
		
		tabItemRight = (LinearLayout) findViewById(R.id.tab_item_right);
		tabItemRight.setOnClickListener(this);
		
		selectionOverlay = Color.parseColor("#33ffffff");
		
		// Restores the highlight from the static position. Example: the user tapped the right tab,
		// the screen rotates, selectedSection is still RIGHT, so tabItemRight is highlighted
		// again.
		if (selectedSection.equals("LEFT")) {
			selectedTabItem = tabItemLeft;
		} else if (selectedSection.equals("CENTER")) {
			selectedTabItem = tabItemCenter;
		} else if (selectedSection.equals("RIGHT")) {
			selectedTabItem = tabItemRight;
		}
		// selectedTabItem must be set before any click, because onTabItemClicked clears its
		// background first.
		selectedTabItem.setBackgroundColor(selectionOverlay);
		
		// Sets up the shared image manager with a memory cache of 0.15 of the fraction its API
		// takes; the fetcher below gets its own cache.
		ImageManager.createImageManager(this);
		ImageManager.createMemoryCache(this, getSupportFragmentManager(), 0.15f);
		ImageManager.getInstance().setLoadingImage(R.drawable.bdarenaconnector_profile_image_default);
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		
		// The fetcher's memory cache gets 0.25, separate from the ImageManager cache above.
		cacheParams.setMemCacheSizePercent(0.25f);
		
		mImageFetcher = new ImageFetcher(this, (int) BDUtils.convertDpToPixel(40, this));
		mImageFetcher.setLoadingImage(R.drawable.bdarenaconnector_profile_image_default);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		
		// This drawable replaces the background resources set on navBar and tabBar above.
		gd = new GradientDrawable(
				        GradientDrawable.Orientation.TOP_BOTTOM,
				        new int[] {getResources().getColor(BDArenaUISettings.getBaseColorResource()),getResources().getColor(BDArenaUISettings.getBaseColorResource()) });
		gd.setCornerRadius(0f);
		
		// View.setBackground exists only from API 16; older versions need the deprecated
		// setBackgroundDrawable.
		if (SDK < 16) {
			navBar.setBackgroundDrawable(gd);
			tabBar.setBackgroundDrawable(gd);
		} else {
			navBar.setBackground(gd);
			tabBar.setBackground(gd);
		}
		
		// Builds the tabs before restoring state; on a fresh start it also places the first
		// fragment.
		initTabBar(savedInstanceState);
				
		// On recreation the FragmentManager restores the fragments itself; here only the
		// reference, the camera Uri and the background are recovered.
		if (savedInstanceState != null) {
			currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
			mImageCaptureUri = savedInstanceState.getParcelable("imageCaptureUri");
			if (currentFragment instanceof BDLeaderboardsFragment) {
				updateBackground(SECTION_LEADERBOARDS);
			} else if (currentFragment instanceof BDAchievementsFragment) {
				updateBackground(SECTION_ACHIEVEMENTS);
			} else {
				// Any other restored fragment, including the edit and registration screens, is
				// treated as the Me section on the left tab.
				selectedTabItem = tabItemLeft;
				updateBackground(SECTION_ME);
			}
		}
		
		// A new non-cancellable wait dialog is made each time the activity is created and replaces
		// the static one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
	}
	
	@Override 
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// Stores a reference under the key onCreate reads back with getFragment.
		getSupportFragmentManager().putFragment(savedInstanceState, "currentFragment", currentFragment);
		// A photo being taken outlives this instance: the camera's result comes to the new one.
		savedInstanceState.putParcelable("imageCaptureUri", mImageCaptureUri);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isRunning = false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick changes nothing.
		if (resultCode != RESULT_OK) return;
		
		BDCircleImageView photoImage = null;
		// Only the edit-profile and registration screens have a photo view; for any other fragment
		// the result is dropped.
		if (currentFragment instanceof BDMeEditProfileFragment) {
			photoImage = ((BDMeEditProfileFragment) currentFragment).getPhotoImage();
		} else if (currentFragment instanceof BDProfileRegistrationFragment) {
			photoImage = ((BDProfileRegistrationFragment) currentFragment).getPhotoImage();
		} else {
			return;
		}
		
		// Although default is written first, Java matches by value, so PICK_FROM_FILE still
		// reaches its case; PICK_FROM_CAMERA and any other code read the file at the Uri stored
		// before launch.
		switch (requestCode) {
			default:
				if (mImageCaptureUri != null) {
					String path = mImageCaptureUri.getPath();
					loadPhoto(path, photoImage);
				}
				break;
			case PICK_FROM_FILE:
				// The picked content Uri replaces the camera Uri.
				mImageCaptureUri = data.getData();
				// Below API 19 the content Uri is resolved to a file path through the DATA column;
				// with no row or a null path nothing is loaded.
				if (Build.VERSION.SDK_INT < 19) 
				{
					String path = null;
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
		            Cursor cursor = getContentResolver().query(mImageCaptureUri, filePathColumn, null, null, null);
		            if (cursor != null) {
		            	if (cursor.moveToFirst()) {
		            		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		            		path = cursor.getString(columnIndex);
		            	}
		            	cursor.close();
		            }
		            if (path != null) {
		            	loadPhoto(path, photoImage);
		            }
				} 
				else 
				{
					// From API 19 the result comes from ACTION_OPEN_DOCUMENT; only the read and
					// write grant bits of the intent flags are kept and made persistable, so the
					// Uri stays readable.
					final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					getContentResolver().takePersistableUriPermission(mImageCaptureUri, takeFlags);
					Bitmap bitmap = null;
					try {
						// Decodes at full size with no EXIF rotation; on failure the error is
						// logged and the photo is left as it was.
						bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageCaptureUri);
						loadPhoto(bitmap, photoImage);
					} catch (FileNotFoundException e) {
						Log.e(TAG, e.getMessage());
					} catch (IOException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back from the edit or registration screen returns to the Me screen instead of leaving
		// the activity.
		if (currentFragment instanceof BDProfileRegistrationFragment || currentFragment instanceof BDMeEditProfileFragment) {
			currentFragment = new BDMeFragment();
			switchTab(currentFragment);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == tabItemLeft) {
			selectedSection = "LEFT";
			onTabItemClicked(v, leftSectionTitle);
		} else if (v == tabItemCenter) {
			selectedSection = "CENTER";
			onTabItemClicked(v, centerSectionTitle);
		} else if (v == tabItemRight) {
			selectedSection = "RIGHT";
			onTabItemClicked(v, rightSectionTitle);
		}
	}
	
	/**
	 * Picks the content background for a section. A custom drawable wins, then a section resource
	 * (-1 means unset), then the shared background resource.
	 */
	private void updateBackground(String sectionTitle) {
		final View contentView = (View) findViewById(R.id.content_fragment);
		
		// A title matching no section leaves the background unchanged.
		if (sectionTitle.equals(SECTION_ME)) {
			if (BDArenaUISettings.getMeBackgroundDrawable() != null) {
				contentView.setBackgroundDrawable(BDArenaUISettings.getMeBackgroundDrawable()); 
			} else {
				if (BDArenaUISettings.getMeBackgroundResource() != -1) {
					contentView.setBackgroundResource(BDArenaUISettings.getMeBackgroundResource());
				} else {
					contentView.setBackgroundResource(BDArenaUISettings.getBackgroundResource());
				}
			}
		}  else if (sectionTitle.equals(SECTION_LEADERBOARDS)) {
			if (BDArenaUISettings.getLeaderboardBackgroundDrawable() != null) {
				contentView.setBackgroundDrawable(BDArenaUISettings.getLeaderboardBackgroundDrawable()); 
			} else {
				if (BDArenaUISettings.getLeaderboardsBackgroundResource() != -1) {
					contentView.setBackgroundResource(BDArenaUISettings.getLeaderboardsBackgroundResource());
				} else {
					contentView.setBackgroundResource(BDArenaUISettings.getBackgroundResource());
				}
			}
		}  else if (sectionTitle.equals(SECTION_ACHIEVEMENTS)) {
			if (BDArenaUISettings.getAchievementBackgroundDrawable() != null) {
				contentView.setBackgroundDrawable(BDArenaUISettings.getAchievementBackgroundDrawable()); 
			} else {
				if (BDArenaUISettings.getAchievementsBackgroundResource() != -1) {
					contentView.setBackgroundResource(BDArenaUISettings.getAchievementsBackgroundResource());
				} else {
					contentView.setBackgroundResource(BDArenaUISettings.getBackgroundResource());
				}
			}
		} 
	}
	
	/**
	 * Counts enabled sections, sizes the tab bar, puts each section's icon at a position, and on a
	 * fresh start loads the first enabled section. With three tabs: Me left, Leaderboards center,
	 * Achievements right. With two, the center is hidden and the earlier enabled section takes the
	 * left. Example: only Leaderboards and Achievements, so Leaderboards goes left and loads
	 * first, and Achievements goes right.
	 */
	private void initTabBar(Bundle savedInstanceState) {
		int tabsToDisplay = 0;
		if (BDArenaUISettings.showsMeSection()) tabsToDisplay++;
		if (BDArenaUISettings.showsLeaderboardsSection()) tabsToDisplay++;
		if (BDArenaUISettings.showsAchievementsSection()) tabsToDisplay++;
		
		switch (tabsToDisplay) {
			case 0:
				// There is a problem. At least one tab must be selected and enabled
				Log.e(TAG, "At least one tab must be enabled");
				// With no section to show, the activity is closed and no tabs or fragments are set
				// up.
				this.finish();
				return;
			
			case 1:
				// Only need to display the page
				contentFragment.setPadding(0, 0, 0, 0);
				tabBar.setVisibility(View.GONE);
				break;
			
			case 2:
				// Display only 2 tabs in full width
				tabBar.setVisibility(View.VISIBLE);
				
				tabItemCenter.setVisibility(View.GONE);
				
				tabItemLeft.setVisibility(View.VISIBLE);
				// Both tabs get the same weight of 3 and zero width, so they split the bar in
				// halves.
				tabItemLeft.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3f));
				
				tabItemRight.setVisibility(View.VISIBLE);
				tabItemRight.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3f));
				
				break;
			
			case 3:
				// Display all the 3 tabs in full width
				break;
		}
		
		// Checked first, so Me is the starting screen whenever it is enabled; with a single tab it
		// gets no icon since the bar is hidden.
		if (BDArenaUISettings.showsMeSection()) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
		  			LinearLayout.LayoutParams.WRAP_CONTENT, 
		  			LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView me = new ImageView(this);
			me.setLayoutParams(param);
			me.setImageResource(R.drawable.bdarenaconnector_bar_icon_me);
						
			if (tabsToDisplay > 1) {
				tabItemLeft.addView(me);
				leftSectionTitle = SECTION_ME;
			}
			if (savedInstanceState == null) {
				Fragment newContent = new BDMeFragment();
				switchTab(newContent);
			}
		}
		
		if (BDArenaUISettings.showsLeaderboardsSection()) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
		  			LinearLayout.LayoutParams.WRAP_CONTENT, 
		  			LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView leaderboards = new ImageView(this);
			leaderboards.setLayoutParams(param);
			leaderboards.setImageResource(R.drawable.bdarenaconnector_bar_icon_leaderboards);
						
			if (tabsToDisplay == 1) {
				Fragment newContent = new BDLeaderboardsFragment();
				switchTab(newContent);
			} else if (tabsToDisplay == 2) {
				// With two tabs, Leaderboards goes right if Me holds the left, else it takes the
				// left and becomes the starting screen.
				if (BDArenaUISettings.showsMeSection()) {
					tabItemRight.addView(leaderboards);
					rightSectionTitle = SECTION_LEADERBOARDS;
				} else {
					tabItemLeft.addView(leaderboards);
					leftSectionTitle = SECTION_LEADERBOARDS;
					if (savedInstanceState == null) {
						Fragment newContent = new BDLeaderboardsFragment();
						switchTab(newContent);
					}
				}
			} else if (tabsToDisplay == 3) {
				// With three tabs, Leaderboards always sits in the center.
				tabItemCenter.addView(leaderboards);
				centerSectionTitle = SECTION_LEADERBOARDS;
			}
		}
				
		if (BDArenaUISettings.showsAchievementsSection()) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
		  			LinearLayout.LayoutParams.WRAP_CONTENT, 
		  			LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView achievements = new ImageView(this);
			achievements.setLayoutParams(param);
			achievements.setImageResource(R.drawable.bdarenaconnector_bar_icon_achievements);
						
			if (tabsToDisplay == 1) {
				if (savedInstanceState == null) {
					Fragment newContent = new BDAchievementsFragment();
					switchTab(newContent);
				}
			} else if (tabsToDisplay > 1) {
				tabItemRight.addView(achievements);
				rightSectionTitle = SECTION_ACHIEVEMENTS;
			}
		}
	}
	
	/**
	 * Moves the highlight from the old tab to the clicked one, then makes a new fragment for its
	 * section; tapping the tab already shown still builds a fresh fragment.
	 */
	private void onTabItemClicked(View v, String sectionTitle) {
		selectedTabItem.setBackgroundResource(android.R.color.transparent);
		v.setBackgroundColor(selectionOverlay);
		selectedTabItem = (LinearLayout) v;
		Fragment newContent = null;
		if (sectionTitle.equals(SECTION_ME)) {
			newContent = new BDMeFragment();
		} else if (sectionTitle.equals(SECTION_LEADERBOARDS)) {
			newContent = new BDLeaderboardsFragment();
		} else if (sectionTitle.equals(SECTION_ACHIEVEMENTS)) {
			newContent = new BDAchievementsFragment();
		}
		switchTab(newContent);
	}
	
	/**
	 * Sets the section background first, then replaces whatever is in content_fragment. commit
	 * only schedules the transaction, but currentFragment is updated at once, so photo and back
	 * handling see the new fragment before it is attached.
	 */
	private void switchTab(Fragment newContent) {
		if (newContent instanceof BDMeFragment) {
			updateBackground(SECTION_ME);
		} else if (newContent instanceof BDLeaderboardsFragment) {
			updateBackground(SECTION_LEADERBOARDS);
		} else if (newContent instanceof BDAchievementsFragment) {
			updateBackground(SECTION_ACHIEVEMENTS);
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_fragment, newContent).commit();
		currentFragment = newContent;		
	}	
	
	/**
	 * Shows a dialog whose single Close button only dismisses it.
	 */
	public void showAlertDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.close), 
				new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Reads only the size first (inJustDecodeBounds decodes no pixels), then decodes subsampled.
	 * Example: a 3000x2000 photo with a 300x300 target gives min(10, 6) = 6; the decoder rounds
	 * inSampleSize down to a power of two, 4, so the bitmap is 750x500. Taking the minimum keeps
	 * both sides at least the target size.
	 */
	public void loadPhoto(String path, BDCircleImageView imview)
	{		
		// Get the target size and the dimensions of the bitmap
		int targetW = (int) BDUtils.convertDpToPixel(getResources().getDimension(R.dimen.photo_width), this);
		int targetH = (int) BDUtils.convertDpToPixel(getResources().getDimension(R.dimen.photo_height), this);
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		
		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		Bitmap lastBitmapSaved = BitmapFactory.decodeFile(path, bmOptions);
		
		// Get orientation
		try
		{
			// Applies the EXIF rotation so the photo shows upright; createBitmap returns a new
			// rotated bitmap. Other orientation values, such as flips, leave it as decoded.
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		    Matrix matrix = new Matrix();
		    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) 
		   {
		        matrix.postRotate(180);
		        lastBitmapSaved = Bitmap.createBitmap(lastBitmapSaved, 0, 0, lastBitmapSaved.getWidth(), lastBitmapSaved.getHeight(), matrix, true);
		    } 
		    else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) 
		    {
		        matrix.postRotate(90);
		        lastBitmapSaved = Bitmap.createBitmap(lastBitmapSaved, 0, 0, lastBitmapSaved.getWidth(), lastBitmapSaved.getHeight(), matrix, true);
		    } 
		    else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) 
		    {
		        matrix.postRotate(270);
		        lastBitmapSaved = Bitmap.createBitmap(lastBitmapSaved, 0, 0, lastBitmapSaved.getWidth(), lastBitmapSaved.getHeight(), matrix, true);
		    }
		}
		catch (Exception e)
		{
			// keep the bitmap unrotated
		}
		
		// The stored bytes are taken from the rotated bitmap, so they match the image shown.
		byte[] lastPhotoBytes = getImageBytes(lastBitmapSaved);
		if (currentFragment instanceof BDMeEditProfileFragment) {
			((BDMeEditProfileFragment) currentFragment).setLastBytesSaved(lastPhotoBytes);
		} else if (currentFragment instanceof BDProfileRegistrationFragment) {
			((BDProfileRegistrationFragment) currentFragment).setLastBytesSaved(lastPhotoBytes);
		}
		imview.setImageFromPath(lastBitmapSaved, targetW, targetH);
	}
	
	/**
	 * Used for images picked on API 19 and above; the bitmap is stored and shown as given, with no
	 * downscaling or rotation.
	 */
	public void loadPhoto(Bitmap bitmap, BDCircleImageView imview)
	{		
		// Get the target size of the photo
		int targetW = (int) BDUtils.convertDpToPixel(getResources().getDimension(R.dimen.photo_width), this);
		int targetH = (int) BDUtils.convertDpToPixel(getResources().getDimension(R.dimen.photo_height), this);
		
		byte[] lastPhotoBytes = getImageBytes(bitmap);
		if (currentFragment instanceof BDMeEditProfileFragment) {
			((BDMeEditProfileFragment) currentFragment).setLastBytesSaved(lastPhotoBytes);
		} else if (currentFragment instanceof BDProfileRegistrationFragment) {
			((BDProfileRegistrationFragment) currentFragment).setLastBytesSaved(lastPhotoBytes);
		}
		imview.setImageFromPath(bitmap, targetW, targetH);
	}
	
	/**
	 * PNG is lossless, so the quality 100 has no effect. A null bitmap gives null, which differs
	 * from the empty array chooseImage stores for a deleted picture.
	 */
	public byte[] getImageBytes(Bitmap lastBitmapSaved)
	{
		byte[] lastPhotoBytes = null;
		if (lastBitmapSaved != null)
		{
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			lastBitmapSaved.compress(Bitmap.CompressFormat.PNG, 100, baos);
			lastPhotoBytes = baos.toByteArray();
		} 
		
		return lastPhotoBytes;
	}
	
	/**
	 * The item order is what the click handler relies on: index 0 takes a photo, 1 picks a file, 2
	 * deletes the picture.
	 */
	@SuppressLint("InlinedApi") public void chooseImage()
	{
		final String [] items = new String [] {getString(R.string.change_pic_action_sheet_item_take_picture),
				getString(R.string.change_pic_action_sheet_item_choose_picture), 
				getString(R.string.change_pic_action_sheet_item_delete_picture)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("Select Image");
		builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int item ) {
				if (item == 0) 
				{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A timestamped name gives each capture its own file in external storage; the
					// Uri is kept in the field for onActivityResult.
					File file = new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
					mImageCaptureUri = Uri.fromFile(file);
					
					try 
					{	
						intent.putExtra( MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
						intent.putExtra( "return-data", true );
						// The alive thread is turned off while the user is away in the camera.
						BDArenaConnector.getInstance().disableAliveThread();
						startActivityForResult( intent, PICK_FROM_CAMERA );
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						// No camera was started, so nothing will come back to enable it again.
						BDArenaConnector.getInstance().enableAliveThread();
					}
					
					dialog.cancel();
				}  
				else if (item == 1)
				{
					// Below API 19 ACTION_GET_CONTENT is used; later versions use
					// ACTION_OPEN_DOCUMENT, whose Uri onActivityResult makes persistable.
					if (Build.VERSION.SDK_INT < 19) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						BDArenaConnector.getInstance().disableAliveThread();
						startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
					} else {
						Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/*");
						BDArenaConnector.getInstance().disableAliveThread();
						startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
					}
				}
				else if (item == 2)
				{
					// An empty array marks the picture as deleted in the fragment; the photo view
					// itself is not changed here.
					byte[] voidArray = {};
					if (currentFragment instanceof BDMeEditProfileFragment) {
						((BDMeEditProfileFragment) currentFragment).setLastBytesSaved(voidArray);
					} else if (currentFragment instanceof BDProfileRegistrationFragment) {
						((BDProfileRegistrationFragment) currentFragment).setLastBytesSaved(voidArray);
					}
				}
			}
		} );
		
		final AlertDialog dialog = builder.create();
        dialog.show();
	}
	
	/**
	 * The bar views are styled in onCreate but given no text or listener in this class.
	 */
	public TextView getLeftBTN() {
		return leftBTN;
	}

	public TextView getRightBTN() {
		return rightBTN;
	}

	public TextView getCenterTV() {
		return centerTV;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Changes only the reference: no transaction runs and the background stays; photo and back
	 * handling then follow the new value.
	 */
	public void setCurrentFragment(Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}
}
