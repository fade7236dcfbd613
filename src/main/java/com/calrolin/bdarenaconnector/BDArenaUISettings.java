/*
 * Keeps the SDK's UI look in static fields shared by the whole process: color resource ids,
 * optional button resource ids, section tab flags, background resources and drawables, and two
 * typefaces. Each accessor other than the notification panel pair reads or writes one field
 * directly, with no checks or locking, so a setter affects whatever reads the value afterwards.
 * The notification panel pair forwards to BDArenaSettings, which BDArenaNotificationsManager reads
 * directly before each toast.
 */
package com.calrolin.bdarenaconnector;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.calrolin.bdarenaconnector.core.BDArenaSettings;

public class BDArenaUISettings {

	/**
	 * Button color defaults to the same color resource as the base color and the achievements
	 * ring, but each is a separate field, so changing one leaves the others as they were.
	 */
	private static int ButtonColorID = R.color.red_arena;
	private static int AvatarImageBorderColorID = R.color.avatar_image_border;
	
	/**
	 * The seven button resources start at -1, and each getter returns -1 until its matching setter
	 * runs.
	 */
	private static int loginLogoutButtonResource = -1;
	private static int editRegisterButtonResource = -1;
	private static int dialogConfirmButtonResource = -1;
	private static int dialogCancelButtonResource = -1;
	private static int passwordEditChangeButtonResource = -1;
	private static int ageButtonResource = -1;
	private static int genderButtonResource = -1;
	
	/**
	 * Text and border colors default to the platform's white and black color resources, not to SDK
	 * colors.
	 */
	private static int UITextColor_Id = android.R.color.white;
	private static int UIPrivacyPolicyTextColor_Id = android.R.color.white;
	private static int UITextFieldFontColor_Id = android.R.color.black;
	private static int UITextFieldBorderColor_Id = android.R.color.black;
	private static int UIButtonTextColor_Id = android.R.color.white;
	private static int AchievementsPercentageRingColor_Id = R.color.red_arena;
	
	/**
	 * All three section tabs start hidden and stay hidden until their setShow...Section setter is
	 * called with true.
	 */
	private static boolean TAB_ME_VISIBLE = false;
	private static boolean TAB_LEADERBOARDS_VISIBLE = false;
	private static boolean TAB_ACHIEVEMENTS_VISIBLE = false;
	
	/**
	 * Only the general background has a default; the per-section ids start at -1 and the
	 * per-section drawables at null, and a section's id and drawable are held independently.
	 */
	private static int BACKGROUND_ID = R.drawable.bdarenaconnector_background_dark_gray;
	private static int ME_BACKGROUND_ID = -1;
	private static int ACHIEVEMENT_BACKGROUND_ID = -1;
	private static int LEADERBOARD_BACKGROUND_ID = -1;
	
	private static Drawable ME_BACKGROUND_DRAWABLE = null;
	private static Drawable ACHIEVEMENT_BACKGROUND_DRAWABLE = null;
	private static Drawable LEADERBOARD_BACKGROUND_DRAWABLE = null;
	
	/**
	 * Both typefaces start null. BDArenaConnector's constructor loads a font from raw resources
	 * into each one still null, so a typeface set before initializeWithAppKey survives and one set
	 * after replaces that default.
	 */
	private static Typeface UIDefaultTypeface;
	private static Typeface UITextViewTypeface;
	
	private static int BASE_COLOR_ID = R.color.red_arena;
	 
	public static int getBaseColorResource() {
		return BASE_COLOR_ID;
	}

	/**
	 * Sets only the base color; the button, ring and other color fields keep their own values.
	 */
	public static void setBaseColorResource(int baseColorResource) {
		BASE_COLOR_ID = baseColorResource;
	}

	public static int getButtonColorResource() {
		return ButtonColorID;
	}
	
	public static void setButtonColorResource(int buttonColorResource) {
		ButtonColorID = buttonColorResource;
	}

	public static int getAvatarImageBorderColorResource() {
		return AvatarImageBorderColorID;
	}
	
	public static void setAvatarImageBorderColorResource(int avatarImageBorderColorResource) {
		AvatarImageBorderColorID = avatarImageBorderColorResource;
	}
	
	public static int getLoginLogoutButtonResource() {
		return loginLogoutButtonResource;
	}

	public static void setLoginLogoutButtonResource(int loginLogoutButtonResource) {
		BDArenaUISettings.loginLogoutButtonResource = loginLogoutButtonResource;
	}
	
	public static int getEditRegisterButtonResource() {
		return editRegisterButtonResource;
	}

	public static void setEditRegisterButtonResource(int editRegisterButtonResource) {
		BDArenaUISettings.editRegisterButtonResource = editRegisterButtonResource;
	}
	
	public static int getDialogConfirmButtonResource() {
		return dialogConfirmButtonResource;
	}

	public static void setDialogConfirmButtonResource(int dialogConfirmButtonResource) {
		BDArenaUISettings.dialogConfirmButtonResource = dialogConfirmButtonResource;
	}
	
	public static int getDialogCancelButtonResource() {
		return dialogCancelButtonResource;
	}
	
	public static void setDialogCancelButtonResource(int dialogCancelButtonResource) {
		BDArenaUISettings.dialogCancelButtonResource = dialogCancelButtonResource;
	}
	
	public static int getPasswordEditChangeButtonResource() {
		return passwordEditChangeButtonResource;
	}
	
	public static void setPasswordEditChangeButtonResource(int passwordEditChangeButtonResource) {
		BDArenaUISettings.passwordEditChangeButtonResource = passwordEditChangeButtonResource;
	}

	public static int getAgeButtonResource() {
		return ageButtonResource;
	}

	public static void setAgeButtonResource(int ageButtonResource) {
		BDArenaUISettings.ageButtonResource = ageButtonResource;
	}

	public static int getGenderButtonResource() {
		return genderButtonResource;
	}

	public static void setGenderButtonResource(int genderButtonResource) {
		BDArenaUISettings.genderButtonResource = genderButtonResource;
	}

	public static int getButtonTextColorResource() {
		return UIButtonTextColor_Id;
	}
	
	public static void setButtonTextColorResource(int uIButtonTextColorResource) {
		UIButtonTextColor_Id = uIButtonTextColorResource;
	}

	public static int getTextColorResource() {
		return UITextColor_Id;
	}
		
	public static void setTextColorResource(int uITextColorResource) {
		UITextColor_Id = uITextColorResource;
	}

	public static int getPrivacyPolicyTextColorResource() {
		return UIPrivacyPolicyTextColor_Id;
	}
		
	public static void setPrivacyPolicyTextColorResource(
			int uIPrivacyPolicyTextColorResource) {
		UIPrivacyPolicyTextColor_Id = uIPrivacyPolicyTextColorResource;
	}
	
	public static int getTextFieldFontColorResource() {
		return UITextFieldFontColor_Id;
	}

	public static void setTextFieldFontColorResource(
			int uITextFieldFontColorResource) {
		UITextFieldFontColor_Id = uITextFieldFontColorResource;
	}

	public static int getTextFieldBorderColorResource() {
		return UITextFieldBorderColor_Id;
	}
	
	public static void setTextFieldBorderColorResource(
			int uIBorderColorResource) {
		UITextFieldBorderColor_Id = uIBorderColorResource;
	}

	public static int getAchievementsPercentageRingColorResource() {
		return AchievementsPercentageRingColor_Id;
	}
	
	public static void setAchievementsPercentageRingColorResource(int achievementsPercentageRingColor) {
		AchievementsPercentageRingColor_Id = achievementsPercentageRingColor;
	}

	
	/**
	 * The normal accessors read and write UIDefaultTypeface and the bold ones UITextViewTypeface;
	 * BDArenaNotificationsManager applies the normal one to its toast text.
	 */
	public static Typeface getNormalTypeface() {
		return UIDefaultTypeface;
	}

	public static void setNormalTypeface(Typeface normalTypeface) {
		BDArenaUISettings.UIDefaultTypeface = normalTypeface;
	}
	
	public static Typeface getBoldTypeface() {
		return UITextViewTypeface;
	}

	public static void setBoldTypeface(Typeface typeface) {
		BDArenaUISettings.UITextViewTypeface = typeface;
	}
	
	public static int getBackgroundResource() {
		return BACKGROUND_ID;
	}
	
	/**
	 * Replaces the only background that has a real default; the per-section setters never touch
	 * it.
	 */
	public static void setBackgroundResource(int backgroundID) {
		BACKGROUND_ID = backgroundID;
	}
	
	public static int getMeBackgroundResource() {
		return ME_BACKGROUND_ID;
	}
	
	/**
	 * Sets only the id; a drawable set through setMeBackgroundDrawable is kept alongside it, not
	 * cleared.
	 */
	public static void setMeBackgroundResource(int backgroundID) {
		ME_BACKGROUND_ID = backgroundID;
	}
	
	public static int getLeaderboardsBackgroundResource() {
		return LEADERBOARD_BACKGROUND_ID;
	}
	
	public static void setLeaderboardsBackgroundResource(int backgroundID) {
		LEADERBOARD_BACKGROUND_ID = backgroundID;
	}
	
	public static int getAchievementsBackgroundResource() {
		return ACHIEVEMENT_BACKGROUND_ID;
	}
	
	public static void setAchievementsBackgroundResource(int backgroundID) {
		ACHIEVEMENT_BACKGROUND_ID = backgroundID;
	}
	
	public static Drawable getMeBackgroundDrawable() {
		return ME_BACKGROUND_DRAWABLE;
	}
	
	public static void setMeBackgroundDrawable(Drawable backgroundDrawable) {
		ME_BACKGROUND_DRAWABLE = backgroundDrawable;
	}
	
	public static Drawable getAchievementBackgroundDrawable() {
		return ACHIEVEMENT_BACKGROUND_DRAWABLE;
	}
	
	public static void setAchievementBackgroundDrawable(Drawable backgroundDrawable) {
		ACHIEVEMENT_BACKGROUND_DRAWABLE = backgroundDrawable;
	}
	
	public static Drawable getLeaderboardBackgroundDrawable() {
		return LEADERBOARD_BACKGROUND_DRAWABLE;
	}
	
	public static void setLeaderboardBackgroundDrawable(Drawable backgroundDrawable) {
		LEADERBOARD_BACKGROUND_DRAWABLE = backgroundDrawable;
	}
	
	public static boolean showsMeSection() {
		return TAB_ME_VISIBLE;
	}
	
	public static void setShowMeSection(boolean showMeSection) {
		TAB_ME_VISIBLE = showMeSection;
	}
	
	public static boolean showsLeaderboardsSection() {
		return TAB_LEADERBOARDS_VISIBLE;
	}
	
	public static void setShowLeaderboardsSection(boolean showLeaderboardsSection) {
		TAB_LEADERBOARDS_VISIBLE = showLeaderboardsSection;
	}
	
	public static boolean showsAchievementsSection() {
		return TAB_ACHIEVEMENTS_VISIBLE;
	}
	
	public static void setShowAchievementsSection(boolean showAchievementsSection) {
		TAB_ACHIEVEMENTS_VISIBLE = showAchievementsSection;
	}

	/**
	 * Forwards to BDArenaSettings instead of a local field, so this value and the one
	 * BDArenaNotificationsManager checks before each toast are the same flag.
	 */
	public static boolean showsNotificationPanel() { return BDArenaSettings.showsNotificationPanel(); }

	/**
	 * Turning this off makes both showAuthBadgeWithText overloads return without showing anything,
	 * including the welcome and achievement toasts triggered by BDArenaConnector.
	 */
	public static void setShowNotificationPanel(boolean showNotificationPanel) { BDArenaSettings.setShowNotificationPanel(showNotificationPanel); }

}
