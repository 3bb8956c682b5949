/*
 * Receives Firebase Cloud Messaging messages and, unless the shared preference "notifications" is
 * set to "off", posts a system notification that opens SplashActivity when tapped. Messages with a
 * data payload go to the RemoteMessage overload, which reads "title", "body" and the id keys into
 * the notification and its intent extras. Messages without data use the body and title of their
 * notification part instead. Both paths take their notification ids from createID, and any
 * exception ends handling silently.
 */
package com.zalnetor.civilaffairs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		try {
			if (remoteMessage.getData().size() > 0) {
				Log.d(TAG, "Message data payload: " + remoteMessage.getData());
				// The preference defaults to "on" when unset; only a value that trims to exactly
				// "off" suppresses the notification, so " off " is suppressed but "OFF" is not.
				String notifications = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("notifications", "on");

				if (!notifications.trim().equals("off")) {
					sendNotification(remoteMessage);
				}
			}else {

				// Same preference check as the data branch, but here title and body come from the
				// message's notification part rather than the data map.
				String notifications = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("notifications", "on");

				if (!notifications.trim().equals("off")) {
					sendNotification(remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());
				}
			}
			if (remoteMessage.getNotification() != null) {


			}
		} catch (Exception e) {

		}
	}



	/**
	 * Builds the notification from the data map: "title" becomes the title and "body" the text,
	 * while messageId and the marker in messageYes go to SplashActivity as the extras "messageId1"
	 * and "messageyes".
	 */
	private void sendNotification(RemoteMessage remoteMessage) {
		try {
			String title = "";
			String messageId = "";
			boolean donotsend = false;
			String messageYes = "";
			try {
				// A missing title stays empty. Concatenating a missing value gives the text
				// "null", which is why each check below also rejects "null".
				if (remoteMessage.getData().get("title") != null) {
					title = remoteMessage.getData().get("title");
				}
				// messageYes becomes "yes" only when messageId holds a real value; the id keys
				// below may still replace both variables.
				messageId = messageId + remoteMessage.getData().get("messageId");

				if (messageId!=null && !messageId.trim().equals("") && !messageId.trim().equals("null")) {
					messageYes = "yes";
				}
			} catch (Exception ex) {
			}
			String value;
			try {
				// Keys are checked in the order eventId, pollId, questionId. Each later key that
				// is present overwrites the marker in messageYes, so the last one wins; for
				// example, pollId 7 alone gives "nop17".
				value = "" + remoteMessage.getData().get("eventId");
				if (value!=null && !value.trim().equals("") && !value.trim().equals("null")) {
					// An event replaces the message id with the event id and sets the marker to
					// "nop".
					messageId = value;
					messageYes="nop";
				}
			} catch (Exception ex) {
			}

			try {
				value = "" + remoteMessage.getData().get("pollId");
				if (value!=null && !value.trim().equals("") && !value.trim().equals("null")) {
					messageYes="nop1"+value;
					// For a poll or a question the id extra carries the event id while the marker
					// carries the poll or question id; with no eventId sent, the extra holds the
					// text "null".
					messageId = "" + remoteMessage.getData().get("eventId");
				}
			} catch (Exception ex) {
			}

			try {
				value = "" + remoteMessage.getData().get("questionId");
				if (value!=null && !value.trim().equals("") && !value.trim().equals("null")) {
					messageYes="nop2"+value;
					messageId = "" + remoteMessage.getData().get("eventId");
				}
			} catch (Exception ex) {
			}

			// NotID lies in 100000..199999; adding createID, at most 31235959, keeps mID well
			// inside int range, e.g. 150000 + 15093045 = 15243045.
			int NotID = new Random().nextInt(100000) + 100000;
			if (!donotsend) {
				int mID = NotID + createID();

				Intent mainNotificationIntent = new Intent(this, SplashActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("messageId1", messageId);
				mBundle.putString("messageyes", messageYes);
				mainNotificationIntent.putExtras(mBundle);

				long time = new Date().getTime();
				String tmpStr = "someString" + String.valueOf(time);
				int id = tmpStr.hashCode();

				mainNotificationIntent.putExtra("randomRequestCode", id);
				// A distinct action per notification keeps Android from treating these pending
				// intents as equal, so FLAG_UPDATE_CURRENT cannot rewrite an earlier
				// notification's extras with this message's.
				mainNotificationIntent.setAction("" + mID);
				// Tapping starts SplashActivity in a fresh task, clearing any activities already
				// in it.
				mainNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

				PendingIntent mainPendingIntent = PendingIntent.getActivity(getApplicationContext(), mID, mainNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
						.setSmallIcon(android.R.drawable.ic_notification_overlay)
						.setContentTitle(title)
						.setContentText(remoteMessage.getData().get("body"))
						.setAutoCancel(true)
						.setContentIntent(mainPendingIntent)
						.setSound(defaultSoundUri);

				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				notificationManager.notify(mID, notificationBuilder.build());
			}
		} catch (Exception e)
		{

		}
	}


	/**
	 * Used for messages without data; the title is passed both as the "splash" extra and as the
	 * intent action.
	 */
	private void sendNotification(String msgBody,String title) {
		try {
			// Two calls within the same second get the same id, so the later notification replaces
			// the earlier one.
			int mID = createID();

			Intent mainNotificationIntent = new Intent(this, SplashActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("splash", title);
			mainNotificationIntent.putExtras(mBundle);
			mainNotificationIntent.setAction(title);
			mainNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// With flags 0, an existing matching pending intent is returned unchanged, old extras
			// included; the title in the action and the per-second request code make such matches
			// rare.
			PendingIntent mainPendingIntent = PendingIntent.getActivity(getApplicationContext(), mID, mainNotificationIntent, 0);
			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(android.R.drawable.ic_notification_overlay)
					.setContentTitle(title)
					.setContentText(msgBody)
					.setAutoCancel(true)
					.setContentIntent(mainPendingIntent)
					.setSound(defaultSoundUri);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			notificationManager.notify(mID, notificationBuilder.build());
		} catch (Exception e) {

		}
	}

	/**
	 * Formats the current day of month, hour, minute and second as "ddHHmmss" and parses the
	 * result, e.g. the 15th at 09:30:45 gives 15093045 and the 5th at 09:30:45 gives 5093045;
	 * values repeat every month and always fit in an int.
	 */
	public int createID(){
		Date now = new Date();
		return Integer.parseInt(new SimpleDateFormat("ddHHmmss",  Locale.US).format(now));
	}

}
