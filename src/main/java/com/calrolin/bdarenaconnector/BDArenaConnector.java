package com.calrolin.bdarenaconnector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrolin.bdarenaconnector.core.BDArenaAchievements;
import com.calrolin.bdarenaconnector.core.BDArenaChatConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorCore;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorListener;
import com.calrolin.bdarenaconnector.core.BDArenaLeaderboards;
import com.calrolin.bdarenaconnector.core.BDArenaPlayConnector;
import com.calrolin.bdarenaconnector.data.BDArenaAdClipConfigData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.modules.adv.BDArenaAdvActivity;
import com.calrolin.bdarenaconnector.utils.BDUtils;

import java.util.List;

/**
 * Public facade over BDArenaConnectorCore. It keeps one process-wide instance and receives core
 * callbacks so it can show UI such as welcome toasts, achievement toasts and the ad activity.
 */
public class BDArenaConnector implements BDArenaConnectorCore.BDArenaConnectorCoreListener {
	private static final String TAG = "BDArenaConnector";
	/**
	 * Monitor that guards reads of mInstance in getInstance and hasInstance.
	 */
	private static final Object mLock = new Object();
	private static BDArenaConnector mInstance = null;
	
	private Context _context;

	private BDArenaNotificationsManager notificationsManager;
	
	/**
	 * Private, so the only way to build a connector is through initializeWithAppKey.
	 */
	private BDArenaConnector(Context context) {
		this._context = context;
		
		// Initialize default typefaces if there are none
		if(BDArenaUISettings.getBoldTypeface() == null) {
			// Bold and normal both default to the same copperplate font from raw resources. A
			// typeface the app set earlier through BDArenaUISettings is kept, so custom fonts must
			// be set before initialization to win.
			BDArenaUISettings.setBoldTypeface(BDUtils.getFontFromRes(context, R.raw.copperplate));
		}
		if(BDArenaUISettings.getNormalTypeface() == null) {
			BDArenaUISettings.setNormalTypeface(BDUtils.getFontFromRes(context, R.raw.copperplate));
		}
		
		// One manager per connector; getNotificationsManager always hands back this same object.
		notificationsManager = new BDArenaNotificationsManager();
	}
	
	/**
	 * Returns null until initializeWithAppKey has run, and in that case only logs. Callers should
	 * check the result or call hasInstance first.
	 */
	public static BDArenaConnector getInstance() {
		synchronized (mLock) {
			if(mInstance == null) {
				Log.d(TAG, "'BDArenaConnector' not initialized yet. To initialize BDArenaConnector, please call 'initializeWithApiKey' class method");
			}
			return mInstance;
		}
	}
	
	public static boolean hasInstance() {
		synchronized (mLock) {
			return (mInstance == null) ? false : true;
		}
	}
	
	/**
	 * Only the first call builds the connector and the core. Later calls return the existing
	 * instance and ignore their context, key and sandbox flag. The connector is created before the
	 * core is initialized so it can be registered as the core listener right after.
	 */
	public static BDArenaConnector initializeWithAppKey(Context context, String appKey, boolean runInSandbox) {
		if(mInstance == null) {
			mInstance = new BDArenaConnector(context);
			BDArenaConnectorCore.initializeWithAppKey(context, appKey, runInSandbox);
			BDArenaConnectorCore.getInstance().setCoreListener(mInstance);
			// Language comes from this library's "language" string resource, so it follows the
			// device locale's resource selection.
			BDArenaConnectorCore.getInstance().setCurrentLanguage(context.getString(R.string.language));
		}
		return mInstance;
	}

	// Core listener
	@Override
	public void authReceivedForLocalPlayerWithData(BDArenaPlayerData localPlayerData, boolean alreadyMet, boolean isOffline) {
		// The text is the welcome or welcome_back string, then a comma and space, then the
		// nickname.
		String text;
		if(alreadyMet) {
			text = _context.getResources().getString(R.string.welcome_back) + ", " + localPlayerData.getNickname();
		} else {
			text  = _context.getResources().getString(R.string.welcome) + ", " + localPlayerData.getNickname();			
		}
		
		// In offline mode auth still completes, but no toast is shown.
		if(!isOffline) {
			notificationsManager.showAuthBadgeWithText(_context, text);
		}
	}

	// Core listener
	@Override
	public void onShowAdvActivity(String url) {
		// Skips the launch while an ad activity is already running, so repeated requests don't
		// stack activities. The url travels as the "url" extra.
		if(!BDArenaAdvActivity.isRunning()) {
			Intent intent = new Intent(_context, BDArenaAdvActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			_context.startActivity(intent);
		}
	}

	// Core listener
	@Override
	public void onShowNotificationForEarnedAchievement(String achievementTitle) {
		// The text is the achievements_earned string, then " : ", then the title. It is shown with
		// the achievement-earned drawable and follows the same visibility rules as the welcome
		// toast.
		String notText = _context.getString(R.string.achievements_earned) + " : "  + achievementTitle;
		notificationsManager.showAuthBadgeWithText(_context, notText, _context.getResources().getDrawable(R.drawable.bdarenaconnector_notification_achievement_earned));
	}
	
	public BDArenaNotificationsManager getNotificationsManager() {
		return notificationsManager;
	}
	
	/**
	 * Requests authentication for local player.
	 */
	public void requestAuth() {
		// This and every method below delegate to BDArenaConnectorCore.getInstance(), so they need
		// initializeWithAppKey to have run first.
		BDArenaConnectorCore.getInstance().requestAuth();
	}

	/**
	 * Registers a listener implementing the BDArenaConnectorListener delegate to receive BDArenaConnector
	 * events and possibly update your UI with new information.
	 * @param listener the delegate used to receive the local player's events.
	 */
	public void registerEventsObserver(BDArenaConnectorListener listener) {
		BDArenaConnectorCore.getInstance().registerEventsObserver(listener);
	}

	/**
	 * Unregister a listener implementing the BDArenaConnectorListener delegate.
	 * @param listener the delegate to remove from the listeners queue.
	 */
	public void unregisterEventsObserver(BDArenaConnectorListener listener) {
		BDArenaConnectorCore.getInstance().unregisterEventsObserver(listener);
	}
	
	/**
	 * Returns whether the local player is authenticated or not.
	 * @return true if local player is authenticated. false otherwise.
	 */
	public boolean isLocalPlayerAuthenticated() {
		return BDArenaConnectorCore.getInstance().isLocalPlayerAuthenticated();
	}
	
	/**
	 * Returns whether the local player is registered or not.
	 * @return true if local player is registered. false otherwise.
	 */
	public boolean isLocalPlayerRegistered() {
		return BDArenaConnectorCore.getInstance().isLocalPlayerRegistered();
	}
	
	/**
	 * Returns the access token to perform editing operations on the server.
	 * @return Access token of the local player
	 */
	public String getAccessToken() {
		return BDArenaConnectorCore.getInstance().getAccessToken();
	}
	
	/**
	 * Returns the BDArenaPlayerData instance for local player.
	 * @return BDArenaPlayerData object with the available player's information
	 */
	public BDArenaPlayerData getLocalPlayerData() {
		return BDArenaConnectorCore.getInstance().getLocalPlayerData();
	}

	/**
	 * Requests all available data for specified player.
	 * @param auid The AUID of the player to retrieve data
	 */
	public void getDataForPlayerWithAuid(int auid) {
		BDArenaConnectorCore.getInstance().getDataForPlayerWithAuid(auid);
	}
	
	/**
	 * Requests all available data for all the listed players.
	 * @param auids List with the AUID of players to retrieve data
	 */
	public void getDataForPlayersWithAuid(List<Integer> auids) {
		BDArenaConnectorCore.getInstance().getDataForPlayersWithAuid(auids);
	}
	
	/**
	 * Register local player profile with the specified parameters.
	 * @param email The email account that the user wants to use on BDArena
	 * @param nickname The nickname of the user on BDArena
	 * @param password The password that the user wants to use with the email account on BDArena
	 * @param dateOfBirth The date of birth of the local player
	 * @param gender true if the local player is male
	 * @param imageData The image data of the local player
	 */
	public void registerLocalPlayerProfileWithEmail(String email, String nickname, String password, int dateOfBirth, boolean gender, byte[] imageData) {
		BDArenaConnectorCore.getInstance().registerLocalPlayerProfileWithEmail(email, nickname, password, dateOfBirth, gender, imageData);
	}
	
	/**
	 * Updates local player profile with the specified parameters.
	 * @param nickname The nickname of the local player you want to update its profile
	 * @param newPassword The new password to change
	 * @param oldPassword The old password to change
	 * @param dateOfBirth The new date of birth of the local player
	 * @param gender true if the local player is male
	 * @param imageData The new image data of the local player
	 */
	public void updateLocalPlayerProfileWithNickname(String nickname, String newPassword, String oldPassword, int dateOfBirth, boolean gender, byte[] imageData) {
		BDArenaConnectorCore.getInstance().updateLocalPlayerProfileWithNickname(nickname, newPassword, oldPassword, dateOfBirth, gender, imageData);
	}
	
	/**
	 * Requests a login from local player, using the specified parameters.
	 * @param email The email account that the user uses to log into BDArena
	 * @param password The password that the user uses to log into BDArena
	 */
	public void loginWithEmail(String email, String password) {
		BDArenaConnectorCore.getInstance().loginWithEmail(email, password);
	}

	/**
	 * Logs the local player out of his profile.
	 */
	public void logout() {
		BDArenaConnectorCore.getInstance().logout();
	}
	
	/**
	 * Starts to automatically request a new BDArena banner.
	 */
	public void advBannerStartRotation() {
		BDArenaConnectorCore.getInstance().advBannerStartRotation();
	}
	
	/**
	 * Stops to automatically request a new BDArena banner.
	 */
	public void advBannerStopRotation() {
		BDArenaConnectorCore.getInstance().advBannerStopRotation();
	}
	
	/**
	 * Enables rotation for one single BDArena banner format.
	 * @param bannerformat the banner mask with the format to enable.
	 */
	public void advEnableRotationForBannerFormat(int bannerformat) {
		BDArenaConnectorCore.getInstance().advEnableRotationForBannerFormat(bannerformat);
	}
	
	/**
	 * Disables rotation for one single BDArena banner format.
	 * @param bannerformat the banner mask with the format to disable.
	 */
	public void advDisableRotationForBannerFormat(int bannerformat) {
		BDArenaConnectorCore.getInstance().advDisableRotationForBannerFormat(bannerformat);
	}
	
	/**
	 * Returns whether BDArena banner rotation is active or not.
	 * @return true if banner rotation is active (auto requesting new banners)
	 */
	public boolean advIsBannerRotationActive() {
		return BDArenaConnectorCore.getInstance().advIsBannerRotationActive();
	}
	
	/**
	 * Returns current loaded BDArena AdBanner view for the specified banner format masks.
	 * @param bannerFormat the banner mask with the format of the requested banner.
	 * @return LinearLayout object containing the requested banner.
	 */
	public LinearLayout advGetBannerViewForAdFormat(int bannerFormat) {
		return BDArenaConnectorCore.getInstance().advGetBannerViewForAdFormat(bannerFormat);
	}

	/**
	 * Returns the loaded fullscreen smartphone banner view.
	 * @return the banner fullscreen smartphone loaded in this manager
	 */
	public LinearLayout advGetFullscreenSmartphoneBannerView() {
		return BDArenaConnectorCore.getInstance().advGetFullscreenSmartphoneBannerView();
	}

	/**
	 * Returns the loaded fullscreen tablet banner view.
	 * @return the banner fullscreen tablet loaded in this manager
	 */
	public LinearLayout advGetFullscreenTabletBannerView() {
		return BDArenaConnectorCore.getInstance().advGetFullscreenTabletBannerView();
	}
	
	/**
	 * Requests a new BDArena Ad Banner to be shown with the specified ad format.
	 * @param bannerFormat banner format mask of the requiring banner.
	 */
	public void advRequestBannerWithFormat(int bannerFormat) {
		BDArenaConnectorCore.getInstance().advRequestBannerWithFormat(bannerFormat);
	}


	/**
	 * Requests a new fullscreen smartphone banner to be shown.
	 */
	public void advRequestSmartphoneFullscreenBanner() {
		BDArenaConnectorCore.getInstance().advRequestSmartphoneFullscreenBanner();
	}

	/**
	 * Requests a new fullscreen tablet banner to be shown.
	 */
	public void advRequestTabletFullscreenBanner() {
		BDArenaConnectorCore.getInstance().advRequestTabletFullscreenBanner();
	}
	
	/**
	 * Requests a new BDArena Ad Clip to be shown in the given parent RelativeLayout.
	 * @param currentContext The context used to load the Ad Clip.
	 * @param container The parent layout where the Ad Clip will be shown.
	 */
	public void advRequestAdClipInView(Context currentContext, RelativeLayout container) {
		// A null config lets the core use its own Ad Clip defaults.
		BDArenaConnectorCore.getInstance().advRequestAdClipInView(currentContext, container, null);
	}
	
	/**
	 * Requests a new BDArena Ad Clip to be shown in the given parent RelativeLayout,
	 * using the given config.
	 * @param currentContext The context used to load the Ad Clip.
	 * @param container The parent layout where the Ad Clip will be shown.
	 * @param config A config object for the Ad Clip.
	 */
	public void advRequestAdClipInView(Context currentContext, RelativeLayout container, BDArenaAdClipConfigData config) {
		BDArenaConnectorCore.getInstance().advRequestAdClipInView(currentContext, container, config);
	}
	
	/**
	 * Starts to play a previously loaded Ad Clip.
	 */
	public void advPlayAdClipInView(RelativeLayout container) {
		BDArenaConnectorCore.getInstance().advPlayAdClipInView(container);
	}

	/**
	 * Resizes the BDArena Ad Clip loaded on the given parent RelativeLayout.
	 */
	public void advResizeAdClipInView(RelativeLayout container, int newWidth, int newHeight) {
		BDArenaConnectorCore.getInstance().advResizeAdClipInView(container, newWidth, newHeight);
	}
	
	/**
	 * Loads and shows a banner in the given view with the specified BDArena banner format.
	 * @param view the view where you want to show the banner
	 * @param format the BDArena banner format you want to display
	 */
	public void advRequestBannerInViewWithFormat(LinearLayout view, int format) {
		BDArenaConnectorCore.getInstance().advRequestBannerInViewWithFormat(view, format);
	}
	
	/**
	 * Returns current BDArena app key.
	 * @return string filled with current BDArena app key.
	 */
	public String getAppKey() {
		return BDArenaConnectorCore.getInstance().getAppKey();
	}

	/**
	 * Returns current request task in progress.
	 * @return current task in progress
	 */
	public int getTaskInProgress() {
		return BDArenaConnectorCore.getInstance().getTaskInProgress();
	}
	
	/**
	 * Returns whether the device is running in offline mode or not.
	 * @return true if the device is offline. false otherwise.
	 */
	public boolean isOffline() {
		return BDArenaConnectorCore.getInstance().isOffline();
	}

	/**
	 * Tells if failed requests are automatically retried.
	 * @return true if failed requests should be retried. false otherwise.
	 */
	public boolean isForceAutoretryIfAuthFails() {
		return BDArenaConnectorCore.getInstance().isForceAutoretryIfAuthFails();
	}
	
	/**
	 * Sets whether failed requests must be automatically retried.
	 * @param forceAutoretryIfAuthFails should be true if failed requests should be retried. false otherwise.
	 */
	public void setForceAutoretryIfAuthFails(boolean forceAutoretryIfAuthFails) {
		BDArenaConnectorCore.getInstance().setForceAutoretryIfAuthFails(forceAutoretryIfAuthFails);
	}
	
	/**
	 * Play Connector manager.
	 * @return BDArenaPlayConnector Play subconnector module
	 */
	public BDArenaPlayConnector getPlayConnector() {
		return BDArenaConnectorCore.getInstance().getPlayConnector();
	}
		
	/**
	 * Chat Connector manager.
	 * @return BDArenaChatConnector Chat subconnector module
	 */
	public BDArenaChatConnector getChatConnector() {
		return BDArenaConnectorCore.getInstance().getChatConnector();
	}
	
	/**
	 * Leaderboards manager.
	 * @return BDArenaLeaderboards Leaderboards subconnector module
	 */
	public BDArenaLeaderboards getLeaderboardsConnector() {
		return BDArenaConnectorCore.getInstance().getLeaderboardsConnector();
	}
	
	/**
	 * Achievements manager.
	 * @return BDArenaAchievements Achievements subconnector module
	 */
	public BDArenaAchievements getAchievementsConnector() {
		return BDArenaConnectorCore.getInstance().getAchievementsConnector();
	}
	
	/**
	 * Return whether this app is running in sandbox mode or not.
	 * @return true if SDK is running in sandbox mode
	 */
	public boolean isRunningInSandbox() {
		return BDArenaConnectorCore.getInstance().isRunningInSandbox();
	}
	
	/**
	 * Enables the server alive thread.
	 */
	public void enableAliveThread() {
		BDArenaConnectorCore.getInstance().enableAliveThread();
	}
	
	/**
	 * Counterpart of enableAliveThread.
	 */
	public void disableAliveThread() {
		BDArenaConnectorCore.getInstance().disableAliveThread();
	}
}
