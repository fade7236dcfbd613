package it.tommaso.labolletta.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import it.tommaso.labolletta.R;
import it.tommaso.labolletta.activities.SplashActivity;
import it.tommaso.labolletta.receivers.GcmBroadcastReceiver;

/**

 This {@code IntentService} does the actual handling of the GCM message.
 {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 partial wake lock for this service while the service does its work. When the
 service is finished, it calls {@code completeWakefulIntent()} to release the
 wake lock.
 */
public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1; 
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	private String TAG="GCM_INTENT_SERVICE";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Intents with no extras are ignored, but the wake lock is still released below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type, ignoring any message
			 * types that are not handled here.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification("Deleted messages on server: " + extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// Post notification of received message.
				String gn = extras.getString("chiave");				
				// A missing or empty "chiave" falls back to "testo"; if both are missing, msg is
				// null and sendNotification throws on equalsIgnoreCase.
				if(gn==null||gn.isEmpty()) {
					gn=extras.getString("testo");
				}
				sendNotification(gn);
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager)
				this.getSystemService(Context.NOTIFICATION_SERVICE);		

		String notifMsg = null;
		PendingIntent contentIntent = null;
		// Short codes (UPD, DB, BET, WIN) are swapped for localized text; any other message is
		// shown as it came.
		if(msg.equalsIgnoreCase("UPD")) {
			String appPackageName = getPackageName();
			// UPD opens this app's own store page so the user can update.
			contentIntent = PendingIntent.getActivity(
					this, 0, new Intent(
							Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)),
							PendingIntent.FLAG_CANCEL_CURRENT);
			notifMsg = getResources().getString(R.string.UPD);
		} else if(msg.equalsIgnoreCase("DB")) {
			contentIntent = PendingIntent.getActivity(
					this, 0, new Intent(this, SplashActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
			notifMsg = getResources().getString(R.string.DB);
		}else if(msg.equalsIgnoreCase("BET")) {
			contentIntent = PendingIntent.getActivity(
					this, 0, new Intent(this, SplashActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
			notifMsg = getResources().getString(R.string.BET);
		}else if(msg.equalsIgnoreCase("WIN")) {
			contentIntent = PendingIntent.getActivity(
					this, 0, new Intent(this, SplashActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
			notifMsg = getResources().getString(R.string.WIN);
		}else if(msg.equalsIgnoreCase("TDAY")) {
			
		}else {	
			contentIntent = PendingIntent.getActivity(
					this, 0, new Intent(this, SplashActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
			notifMsg = msg;
		}

		// For "TDAY", notifMsg and contentIntent are still null here.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.palla)
		.setContentTitle("Football Stats Master")
		.setStyle(new NotificationCompat.BigTextStyle()
		.bigText(notifMsg))
		.setContentText(notifMsg)
		.setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);

		Notification notif = mBuilder.build();
		// Aggiunge le Info legate alla notifica: Vibrazione, Luci, Suoni...
		notif.defaults |= Notification.DEFAULT_SOUND;
		notif.defaults |= Notification.DEFAULT_VIBRATE;
		notif.defaults |= Notification.DEFAULT_LIGHTS;
		// The ID is always the same, so each new notification replaces the one before.
		mNotificationManager.notify(NOTIFICATION_ID, notif);		
	}
}
