/*
 * Asks for an e-mail and a password in a cancellable, untitled dialog and hands both to a target
 * fragment. newInstance records the listener as target fragment. onCreateDialog inflates the
 * layout, keeps each view in a field, styles them with the typeface and colours from
 * BDArenaUISettings, and routes both buttons to onClick. onClick compares the clicked view with
 * the stored button fields: cancel just dismisses, while submit forwards the texts only when both
 * are non-empty and then dismisses.
 */
package com.calrolin.bdarenaconnector.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;

public class BDLoginDialog extends DialogFragment implements View.OnClickListener {
	
	public interface BDLoginDialogListener {
		public void onSubmitClick(String mail, String password);
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View rootView = inflater.inflate(R.layout.bdarenaconnector_login_dialog_layout, null, false);
		
		dialogTitleTextView = (TextView) rootView.findViewById(R.id.dialogTitleTextView);
		dialogTitleTextView.setTypeface(BDArenaUISettings.getBoldTypeface());
		
		emailTextView = (TextView) rootView.findViewById(R.id.emailTextView);
		emailTextView.setTypeface(BDArenaUISettings.getBoldTypeface());
		
		passwordTextView = (TextView) rootView.findViewById(R.id.passwordTextView);
		passwordTextView.setTypeface(BDArenaUISettings.getBoldTypeface());
		
		emailEditText = (EditText) rootView.findViewById(R.id.emailEditText);
		emailEditText.setTypeface(BDArenaUISettings.getBoldTypeface());
		
		passwordEditText = (EditText) rootView.findViewById(R.id.passwordEditText);
		passwordEditText.setTypeface(BDArenaUISettings.getBoldTypeface());
		
		submitButton = (Button) rootView.findViewById(R.id.submitButton);
		submitButton.setTypeface(BDArenaUISettings.getBoldTypeface());
		submitButton.setTextColor(getResources().getColor(BDArenaUISettings.getButtonTextColorResource()));
		submitButton.setOnClickListener(this);
		// A confirm-button resource of -1 means none is configured, so the layout's own background
		// is tinted instead; this needs that background to be a LayerDrawable whose first layer is
		// a GradientDrawable, otherwise the casts throw ClassCastException.
		if (BDArenaUISettings.getDialogConfirmButtonResource() != -1) {
			submitButton.setBackgroundResource(BDArenaUISettings.getDialogConfirmButtonResource());
		} else {
			LayerDrawable layer = (LayerDrawable) submitButton.getBackground();
			GradientDrawable drawable = (GradientDrawable)layer.getDrawable(0);
			drawable.setColor(getResources().getColor(BDArenaUISettings.getButtonColorResource()));
		}
		
		cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
		cancelButton.setTypeface(BDArenaUISettings.getBoldTypeface());
		cancelButton.setTextColor(getResources().getColor(BDArenaUISettings.getButtonTextColorResource()));
		cancelButton.setOnClickListener(this);
		// Uses the same rule as the submit button, but with the cancel-button resource.
		if (BDArenaUISettings.getDialogCancelButtonResource() != -1) {
			cancelButton.setBackgroundResource(BDArenaUISettings.getDialogCancelButtonResource());
		} else {
			LayerDrawable layer = (LayerDrawable) cancelButton.getBackground();
			GradientDrawable drawable = (GradientDrawable)layer.getDrawable(0);
			drawable.setColor(getResources().getColor(BDArenaUISettings.getButtonColorResource()));
		}
		
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		dialog.setContentView(rootView);
		
		return dialog;
	}
	
	
	/**
	 * Views are matched by identity against the fields set in onCreateDialog, so this relies on
	 * that method having run first.
	 */
	public void onClick(View v) {
		if (v == cancelButton) {
			dismiss();
		} else if (v == submitButton) {
			String mail = emailEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			
			// If either field is empty nothing happens and the dialog stays open; for example,
			// mail "x" with password "" leaves it showing.
			if (mail.length() > 0 & password.length() > 0) {
				((BDLoginDialogListener)getTargetFragment()).onSubmitClick(mail, password);
				dismiss();
			}
		}
	}
	
	
	public static BDLoginDialog newInstance(BDLoginDialogListener listener) {
		BDLoginDialog f = new BDLoginDialog();
		// The listener has to be a Fragment for this cast, and it must also implement
		// BDLoginDialogListener, because onClick casts the target back to that type.
		f.setTargetFragment((Fragment)listener, 1);
		return f;
	}
	
	
	private TextView dialogTitleTextView;

	private TextView emailTextView;

	private TextView passwordTextView;

	/**
	 * The input fields are kept so onClick can read what was typed when submit is pressed.
	 */
	private EditText emailEditText;

	private EditText passwordEditText;
	
	private Button submitButton;
	
	private Button cancelButton;
}
