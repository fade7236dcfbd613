/*
 * Prompts for a single password in a cancellable, untitled dialog and passes it to a target
 * fragment. onCreateDialog inflates the view and styles it from BDArenaUISettings, while the click
 * listeners are attached later in onActivityCreated. onClick dismisses on cancel, or forwards a
 * non-empty password and then dismisses on OK. newInstance stores the listener as target fragment,
 * so it must be a Fragment that implements BDOldPasswordDialogListener.
 */
package com.calrolin.bdarenaconnector.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;

public class BDOldPasswordDialog extends DialogFragment implements View.OnClickListener {
	
	public interface BDOldPasswordDialogListener {
		public void onPasswordInsert(String password);
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RelativeLayout rootView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.bdarenaconnector_me_oldpasssword_layout, null, false);
		
		oldPasswordEditText = (EditText) rootView.findViewById(R.id.oldPasswordEditText);
		oldPasswordEditText.setTypeface(BDArenaUISettings.getBoldTypeface());
		
		okButton = (Button) rootView.findViewById(R.id.okButton);
		okButton.setTypeface(BDArenaUISettings.getBoldTypeface());
		okButton.setTextColor(getResources().getColor(BDArenaUISettings.getButtonTextColorResource()));
		// A value of -1 means no confirm-button resource is configured, so the existing background
		// is tinted; that requires a LayerDrawable whose first layer is a GradientDrawable.
		if (BDArenaUISettings.getDialogConfirmButtonResource() != -1) {
			okButton.setBackgroundResource(BDArenaUISettings.getDialogConfirmButtonResource());
		} else {
			LayerDrawable layer = (LayerDrawable) okButton.getBackground();
			GradientDrawable drawable = (GradientDrawable)layer.getDrawable(0);
			drawable.setColor(getResources().getColor(BDArenaUISettings.getButtonColorResource()));
		}
		
		// The cancel button follows the same styling rule, using the cancel-button resource
		// instead.
		cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
		cancelButton.setTypeface(BDArenaUISettings.getBoldTypeface());
		cancelButton.setTextColor(getResources().getColor(BDArenaUISettings.getButtonTextColorResource()));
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
	 * Runs after onCreateDialog has filled the button fields, so the buttons are non-null when the
	 * listeners are attached here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		if (v == cancelButton) {
			dismiss();
		} else if (v == okButton) {
			String password = oldPasswordEditText.getText().toString();
			// An empty entry is ignored and the dialog stays open for another attempt.
			if (password.length() > 0) {
				((BDOldPasswordDialogListener)getTargetFragment()).onPasswordInsert(password);
				dismiss();
			}
		}
	}
	
	
	public static BDOldPasswordDialog newInstance(BDOldPasswordDialogListener listener) {
		BDOldPasswordDialog f = new BDOldPasswordDialog();
		
		// A listener that is not a Fragment makes this cast throw ClassCastException.
		f.setTargetFragment((Fragment)listener, 1);
		
		return f;
	}
	
	
	private EditText oldPasswordEditText;
	
	private Button okButton;
	
	private Button cancelButton;
}
