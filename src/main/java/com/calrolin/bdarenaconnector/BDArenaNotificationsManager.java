/*
 * Shows a long toast across the top of the screen, inflated from the welcome toast layout, with
 * the message in the normal typeface and, in the second overload, an image. Both overloads show
 * nothing when the notification panel setting is off or the console controller is visible.
 * BDArenaConnector uses the first for online welcome messages and the second for earned
 * achievements.
 */
package com.calrolin.bdarenaconnector;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.bdarenaconnector.core.BDArenaSettings;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleController;

/**
 * Class that show BDArena notifications
 */
public class BDArenaNotificationsManager {
	
	/**
	 * Protected, so instances come from this package or subclasses; BDArenaConnector creates one
	 * in its constructor.
	 */
	protected BDArenaNotificationsManager(){}
		
	/**
	 * Show Arena Badge with a given message.
	 */
	public void showAuthBadgeWithText(Context currentContext, String message) {
		
		// When the notification panel setting is off, the method returns without showing or
		// keeping the message.
		if (BDArenaSettings.showsNotificationPanel()){
			// The toast is skipped only while a console controller exists and reports itself
			// visible; with no controller instance yet, the toast is shown.
			if ((BDArenaConsoleController.getInstance() == null) || (!BDArenaConsoleController.getInstance().isVisible())) {
				LayoutInflater inflater = (LayoutInflater) currentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.bdarenaconnector_welcome_toast_layout, null);
		        TextView welcomeTextView = (TextView)layout.findViewById(R.id.welcomeTextView);
		        welcomeTextView.setText(message);
		        welcomeTextView.setTypeface(BDArenaUISettings.getNormalTypeface());
		        Toast toast = new Toast(currentContext);
		        toast.setDuration(Toast.LENGTH_LONG);
		        // TOP combined with FILL_HORIZONTAL and zero offsets stretches the toast across
		        // the top edge.
		        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		        toast.setView(layout);
		        toast.show();
			}
		}
		
	}
	
	/**
	 * Show Arena Badge with a given message and an image
	 */
	public void showAuthBadgeWithText(Context currentContext, String message, Drawable image) {
		
		if (BDArenaSettings.showsNotificationPanel()){
			if ((BDArenaConsoleController.getInstance() == null) || (!BDArenaConsoleController.getInstance().isVisible())) {
				LayoutInflater inflater = (LayoutInflater) currentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.bdarenaconnector_welcome_toast_layout, null);
		        TextView welcomeTextView = (TextView)layout.findViewById(R.id.welcomeTextView);
		        welcomeTextView.setText(message);
		        welcomeTextView.setTypeface(BDArenaUISettings.getNormalTypeface());
		        // Only this overload fills imageView; the text-only form leaves it as the layout
		        // defines it.
		        ImageView imageView = (ImageView)layout.findViewById(R.id.imageView);
		        imageView.setImageDrawable(image);
		        Toast toast = new Toast(currentContext);
		        toast.setDuration(Toast.LENGTH_LONG);
		        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		        toast.setView(layout);
		        toast.show();
			}
		}
		
	}
	
}
