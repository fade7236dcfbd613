/*
 * Shows the local player's profile (nickname, age and gender line, avatar) with login/logout and
 * register/edit-profile buttons inside BDArenaConsoleActivity. onCreateView styles the views from
 * BDArenaUISettings and fills them from the connector's cached player data. onActivityCreated then
 * registers an Observer with the connector and sets the button labels, and onDestroyView
 * unregisters that Observer. Login goes through BDLoginDialog, whose submit lands in
 * onSubmitClick, while logout calls the connector directly. Both requests show the shared static
 * progressDialog first, and the Observer callbacks dismiss it when they update the UI or show an
 * error alert.
 */
package com.calrolin.bdarenaconnector.modules.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleActivity;
import com.calrolin.bdarenaconnector.ui.BDCircleImageView;
import com.calrolin.bdarenaconnector.ui.dialog.BDLoginDialog;

/**
 * Acts as the click listener for its own two buttons and as the login dialog's listener, which is
 * why BDLoginDialog.newInstance(this) can report the submitted credentials back to onSubmitClick.
 */
public class BDMeFragment extends Fragment implements View.OnClickListener, BDLoginDialog.BDLoginDialogListener {

	private BDCircleImageView photoImage;          //! Avatar image

	private TextView nameTextView;                 //! Player nickname
	private TextView infoTextView;                 //! Player info

	private Button logInOutBTN;                    //! Login/logout button
	private Button registerBTN;                    //! Register/edit profile button

	/**
	 * Captured once when the fragment is constructed, and used for status checks; the other
	 * methods call BDArenaConnector.getInstance() again for register, unregister, login and
	 * logout.
	 */
	private BDArenaConnector connector = BDArenaConnector.getInstance();   //! BDArenaConnector instance
	/**
	 * Kept in a field so onDestroyView unregisters the very object that onActivityCreated
	 * registered; it is created lazily by getObserver.
	 */
	private BDArenaConnectorAdapter observer;

	/**
	 * Set when the fade starts and cleared after the replacement, so the replace runs at most once
	 * per click even if the shared animation's end callback fires for more than one view.
	 */
	private boolean animatingExit = false;         //! Is fragment being removed?

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.bdarenaconnector_me_layout, container, false);

		// Player avatar picture
		this.photoImage = (BDCircleImageView) rootView.findViewById(R.id.photoImage);
		// The ring colour is a colour resource id from BDArenaUISettings, resolved through this
		// fragment's resources.
		this.photoImage.setCircleColor(getResources().getColor(BDArenaUISettings.getAvatarImageBorderColorResource()));
		this.photoImage.setRingSize(3);

		// Player nickname
		this.nameTextView = (TextView) rootView.findViewById(R.id.nameTextView);
		this.nameTextView.setTypeface(BDArenaUISettings.getBoldTypeface());
		this.nameTextView.setTextColor(getResources().getColor(BDArenaUISettings.getTextColorResource()));

		// Player info (gender and age)
		this.infoTextView = (TextView) rootView.findViewById(R.id.infoTextView);
		this.infoTextView.setTypeface(BDArenaUISettings.getBoldTypeface());
		this.infoTextView.setTextColor(getResources().getColor(BDArenaUISettings.getTextColorResource()));

		// Login button
		this.logInOutBTN = (Button) rootView.findViewById(R.id.log_in_out_button);
		this.logInOutBTN.setTypeface(BDArenaUISettings.getNormalTypeface());
		this.logInOutBTN.setTextColor(getResources().getColor(BDArenaUISettings.getButtonTextColorResource()));
		this.logInOutBTN.setOnClickListener(this);
		// A value of -1 means no custom background is configured. In that case the else branch
		// recolours layer 0 of the layout's default background, which works only if that
		// background is a LayerDrawable whose first layer is a GradientDrawable; otherwise the
		// casts throw ClassCastException.
		if (BDArenaUISettings.getLoginLogoutButtonResource() != -1) {
			this.logInOutBTN.setBackgroundResource(BDArenaUISettings.getLoginLogoutButtonResource());
		} else {
			LayerDrawable bgDrawable = (LayerDrawable) this.logInOutBTN.getBackground();
			GradientDrawable shape = (GradientDrawable) bgDrawable.getDrawable(0);
			shape.setColor(getResources().getColor(BDArenaUISettings.getButtonColorResource()));
		}

		// Register button
		this.registerBTN = (Button) rootView.findViewById(R.id.register_button);
		this.registerBTN.setTypeface(BDArenaUISettings.getNormalTypeface());
		this.registerBTN.setTextColor(getResources().getColor(BDArenaUISettings.getButtonTextColorResource()));
		this.registerBTN.setOnClickListener(this);
		if (BDArenaUISettings.getEditRegisterButtonResource() != -1) {
			this.registerBTN.setBackgroundResource(BDArenaUISettings.getEditRegisterButtonResource());
		} else {
			// Same cast requirement as the login button: the default background must be a
			// LayerDrawable whose first layer is a GradientDrawable.
			LayerDrawable bgDrawable = (LayerDrawable) this.registerBTN.getBackground();
			GradientDrawable shape =  (GradientDrawable) bgDrawable.getDrawable(0);
			shape.setColor(getResources().getColor(BDArenaUISettings.getButtonColorResource()));
		}

		// Right close button on navigation bar
		((BDArenaConsoleActivity)getActivity()).getRightBTN().setVisibility(View.VISIBLE);
		((BDArenaConsoleActivity)getActivity()).getRightBTN().setText(getResources().getString(R.string.close));
		((BDArenaConsoleActivity)getActivity()).getRightBTN().setTypeface(BDArenaUISettings.getNormalTypeface());
		((BDArenaConsoleActivity)getActivity()).getRightBTN().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the whole hosting console activity, not just this fragment.
				getActivity().finish();
			}
		});

		// Runs before the Observer is registered in onActivityCreated, so it shows only
		// already-cached data; if getLocalPlayerData returns null, the views keep their inflated
		// contents.
		updateUserInfo();

		// Set fragment retain instance
		setRetainInstance(true);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BDArenaConnector.getInstance().unregisterEventsObserver(this.observer);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With the instance retained, the field survives activity recreation, so getObserver hands
		// back the same Observer that onDestroyView unregistered earlier.
		this.observer = getObserver();
		BDArenaConnector.getInstance().registerEventsObserver(this.observer);

		// Update UI
		if (this.connector.isLocalPlayerRegistered()) {
			// Button labels are set here rather than in updateUserInfo, and are later switched by
			// updateForLoggedStatus and updateForUnloggedStatus.
			this.logInOutBTN.setText(getActivity().getString(R.string.logout));
			this.registerBTN.setText(getString(R.string.edit_profile));
		} else {
			this.logInOutBTN.setText(getActivity().getString(R.string.login));
			this.registerBTN.setText(getString(R.string.register));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.registerBTN) {
			// Fades from opaque to transparent over 750 ms; fillAfter keeps the views invisible
			// until the content fragment is replaced.
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(750);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener () {
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {}
				@Override public void onAnimationEnd(Animation animation) {
					if (BDMeFragment.this.animatingExit) {
						Fragment newContent = null;
						// Registration status is read when the fade ends, not at click time, to
						// choose between the edit-profile and registration screens.
						if (connector.isLocalPlayerRegistered()) {
							newContent = new BDMeEditProfileFragment();
						} else {
							newContent = new BDProfileRegistrationFragment();
						}

						FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.replace(R.id.content_fragment, newContent).commit();
						((BDArenaConsoleActivity) BDMeFragment.this.getActivity()).setCurrentFragment(newContent);

						BDMeFragment.this.animatingExit = false;
					}
				}
			});

			this.animatingExit = true;
			this.nameTextView.startAnimation(anim);
			this.infoTextView.startAnimation(anim);

			// Both buttons are disabled during the fade so a second tap cannot start another
			// transition or a login request.
			this.registerBTN.setEnabled(false);
			this.registerBTN.startAnimation(anim);

			this.logInOutBTN.setEnabled(false);
			this.logInOutBTN.startAnimation(anim);
		}

		if (v == this.logInOutBTN) {
			// For logout, the progress dialog shown here is dismissed by the Observer's logout
			// success or failure callback.
			if (this.connector.isLocalPlayerRegistered()) {
				// Logout
				BDArenaConsoleActivity.progressDialog.show();
				BDArenaConnector.getInstance().logout();
			} else {
				// Login
				BDLoginDialog.newInstance(this).show(getChildFragmentManager(), "DIALOG_LOGIN");
			}
		}
	}

	/**
	 * Update UI with user data
	 */
	private void updateUserInfo() {
		BDArenaPlayerData pData = this.connector.getLocalPlayerData();
		if (pData != null) {
			this.nameTextView.setText(pData.getNickname());

			// Age -1 is treated as having no profile details, so the info line is left blank. For
			// example, age 25 with isMale() true gives "25 " + years_old + ", " + gender_male.
			if (pData.getAge() == -1) {
				this.infoTextView.setText("");
			} else {
				pData.getGender();
				String genderStr = "";
				// Any player for whom isMale() is false is shown with the female label.
				if (pData.isMale()) {
					genderStr = getActivity().getString(R.string.gender_male);
				} else {
					genderStr = getActivity().getString(R.string.gender_female);
				}
				this.infoTextView.setText("" + pData.getAge() + " " + getActivity().getString(R.string.years_old) + ", " + genderStr);
			}

			// The avatar URL is used only for a registered player with a non-empty thumbnail
			// string; every other case shows the bundled default image.
			if (this.connector.isLocalPlayerRegistered()) {
				if (pData.getAvatarImageThumb().length() > 0) {
					this.photoImage.setImageUrl(pData.getAvatarImageThumb(),
							(int)getResources().getDimension(R.dimen.photo_width),
							(int)getResources().getDimension(R.dimen.photo_height));
				} else {
					this.photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);
				}
			} else {
				this.photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);
			}
		}
	}

	/**
	 * Show alert dialog with given title and description
	 * @param title alert title
	 * @param description alert description
	 */
	public void showAlertDialog(String title, String description) {
		// Built on the hosting activity, so it must be called while the fragment is attached, or
		// getActivity() returns null.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

		alertDialog.setTitle(title);

		// Setting dialog message
		alertDialog.setMessage(description);

		// Setting close button
		alertDialog.setPositiveButton(getActivity().getString(R.string.close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// Showing Alert Message
		alertDialog.create().show();
	}

	/**
	 * Get BDArenaConnector observer instance
	 * @return BDArenaConnector observer instance
	 */
	private BDArenaConnectorAdapter getObserver() {
		// Lazy creation ensures repeated calls return one Observer instance.
		if (this.observer == null) {
			this.observer = new Observer();
		}
		return this.observer;
	}


	@Override
	public void onSubmitClick(String email, String pass) {
		// The dialog shown here is dismissed by the Observer's login success or failure callback.
		BDArenaConsoleActivity.progressDialog.show();
		BDArenaConnector.getInstance().loginWithEmail(email, pass);
	}

	/**
	 * Update UI for logged user status
	 * @param localPlayerData local player data
	 */
	protected void updateForLoggedStatus(BDArenaPlayerData localPlayerData) {
		// Called from the Observer's login-success callback, and unlike updateUserInfo it does not
		// check registration before loading the avatar.
		this.logInOutBTN.setText(getString(R.string.logout));
		this.registerBTN.setText(getString(R.string.edit_profile));

		this.nameTextView.setText(localPlayerData.getNickname());

		localPlayerData.getGender();
		String genderStr = "";
		if (localPlayerData.isMale()) {
			genderStr = getActivity().getString(R.string.gender_male);
		} else {
			genderStr = getActivity().getString(R.string.gender_female);
		}
		// As in updateUserInfo, a player without profile details (age -1) gets no info line.
		if (localPlayerData.getAge() == -1) this.infoTextView.setText("");
		else this.infoTextView.setText("" + localPlayerData.getAge() + " " + getActivity().getString(R.string.years_old) + ", " + genderStr);

		// Setup player image
		if (localPlayerData.getAvatarImageThumb().length() > 0) {
			this.photoImage.setImageUrl(localPlayerData.getAvatarImageThumb(),
					(int)getResources().getDimension(R.dimen.photo_width),
					(int)getResources().getDimension(R.dimen.photo_height));
		} else {
			this.photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);
		}
	}

	/**
	 * Update UI for un-logged user status
	 */
	protected void updateForUnloggedStatus() {
		// Called after a successful logout: it clears the name and info lines and resets the
		// avatar.
		this.logInOutBTN.setText(getString(R.string.login));
		this.registerBTN.setText(getString(R.string.register));

		this.nameTextView.setText("");
		this.infoTextView.setText("");
		this.photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);
	}

	/**
	 * Receives connector events and relays them to this fragment's views; it overrides only the
	 * auth, login and logout callbacks of the adapter.
	 */
	private class Observer extends BDArenaConnectorAdapter {

		// Local player received from server
		@Override
		public void arenaConnectorAuthReceivedForLocalPlayerWithData(
				final BDArenaPlayerData localPlayerData, boolean alreadyMet,
				boolean isOffline) {
			// new Handler() binds to the Looper of the thread delivering this callback, so the
			// update is posted to run later on that same thread; the constructor throws if that
			// thread has no Looper.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// Only the nickname and avatar are refreshed here; the info line and button
					// labels are left unchanged.
					BDMeFragment.this.nameTextView.setText(localPlayerData.getNickname());
					if (localPlayerData.getAvatarImageThumb().length() > 0) {
						BDMeFragment.this.photoImage.setImageUrl(localPlayerData.getAvatarImageThumb(),
								(int)getResources().getDimension(R.dimen.photo_width),
								(int)getResources().getDimension(R.dimen.photo_height));
					} else {
						BDMeFragment.this.photoImage.setDefaultImage(R.drawable.bdarenaconnector_profile_image_default);
					}
				}
			});
		}

		// Login success received from server
		@Override
		public void arenaConnectorLoginSuccessForLocalPlayerWithData(
				BDArenaPlayerData localPlayerData) {
			// Unlike the auth callback, this updates views directly on the thread that delivers
			// the callback, and only then dismisses the progress dialog.
			updateForLoggedStatus(localPlayerData);
			BDArenaConsoleActivity.progressDialog.dismiss();
		}

		// Login error received from server
		@Override
		public void arenaConnectorLoginFailedForLocalPlayerWithError(
				BDArenaError error) {
			BDArenaConsoleActivity.progressDialog.dismiss();
			String msgStr = "";
			// Maps server error codes to messages: 400, 411, 409, 410 and -1009 get specific
			// texts, while 407 and any unlisted code both get the internal-error text.
			switch (error.getCode()) {
			case 400:
				msgStr = getString(R.string.error_description_missing_parameters_in_request);
				break;
			case 411:
				msgStr = getString(R.string.error_description_player_not_registered_yet);
				break;
			case 409:
				msgStr = getString(R.string.error_description_no_player_found_with_given_credentials);
				break;
			case 410:
				msgStr = getString(R.string.error_description_unable_to_bind_device_with_given_auid);
				break;
			case 407:
				msgStr = getString(R.string.error_description_internal);
				break;
			case -1009:
				msgStr = getString(R.string.error_description_connection_error);
				break;
			default:
				msgStr = getString(R.string.error_description_internal);
				break;
			}
			String title = getString(R.string.alert_login_error_title);
			showAlertDialog(title, msgStr);
		}

		// Logout success received from server
		@Override
		public void arenaConnectorLogoutSuccess() {
			updateForUnloggedStatus();
			BDArenaConsoleActivity.progressDialog.dismiss();
		}

		// Logout error received from server
		@Override
		public void arenaConnectorLogoutFailedForLocalPlayerWithError(
				BDArenaError error) {
			// The logout mapping is narrower: only 400, 411 and -1009 get specific texts, so 409,
			// 410, 407 and any other code show the internal-error text.
			BDArenaConsoleActivity.progressDialog.dismiss();
			String msgStr = "";
			switch (error.getCode()) {
			case 400:
				msgStr = getString(R.string.error_description_missing_parameters_in_request);
				break;
			case 411:
				msgStr = getString(R.string.error_description_player_not_registered_yet);
				break;
			case -1009:
				msgStr = getString(R.string.error_description_connection_error);
				break;
			default:
				msgStr = getString(R.string.error_description_internal);
				break;
			}
			String title = getString(R.string.alert_logout_error_title);
			showAlertDialog(title, msgStr);
		}
	}

}
