/*
 * Shared pieces for the receiver and the popup: intent extra keys, the two message types, the
 * preference keys stored through Obj_Save, a contact-name lookup and a notification builder.
 * generateNotification stores the NotificationManager in a static field, which the popup then uses
 * to cancel a notification by ID.
 */
package com.prinevik.saomessaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

public class Support {
	// Data to pass to the dialog
	public static final String SMS_TYPE = "com.prinevik.saomessaging.smstype";
	/**
	 * These are the values of the SMS_TYPE extra, and SaoSmsActivity switches on them.
	 */
	public static final int TYPE_SMS = 0;
	public static final int TYPE_NOTIFICATION = 1;

	public static final String SMS_SENDER_MESSAGE = "com.prinevik.saomessaging.smssendermessage";
	public static final String SMS_SENDER_NAME = "com.prinevik.saomessaging.smssendername";
	public static final String SMS_SENDER_NUMBER = "com.prinevik.saomessaging.smssendernumber";
	
	public static final String SMS_REPLY_MESSAGE = "com.prinevik.saomessaging.smsreplymessage";
	public static final String SMS_REPLY_NUMBER = "com.prinevik.saomessaging.smsreplynumber";
	
	public static final String SMS_SENDER_NOTIFICATION = "com.prinevik.saomessaging.smssendernotification";

	// Shared Preference Keys
	public static String dialogSendSMSToggle = "dialogSendSMSToggle";
	/**
	 * Keys into the "save" file. A missing entry reads as false through Obj_Save.loadBoolean.
	 */
	public static String notificationToggle = "notificationToggle";
	
	/**
	 * Assigned on each generateNotification call and read by SaoSmsActivity when it cancels a
	 * notification.
	 */
	public static NotificationManager notificationManager;
	
	/**
	 * The number is URL-encoded into a PhoneLookup filter URI, and the display name of the first
	 * matching row is used. With no match the number is returned unchanged.
	 */
	public String ContactNamePicker(Context context, String number) {
		String name = number;
		
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] projection = new String[] {
				ContactsContract.PhoneLookup.DISPLAY_NAME,
				ContactsContract.PhoneLookup._ID };
		
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		
		if (cursor.moveToFirst()) {
			int idIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup._ID);
			String contactId = cursor.getString(idIndex);
			int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
			String displayName = cursor.getString(nameIndex);
			
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
			InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
			if (photo != null) {
				try {
					photo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			name = displayName;
		}
		cursor.close();
		
		return name;
	}

	/**
	 * The message body doubles as the ticker text. The notification ID is used as the request code
	 * and as the notify ID, but it is not added as an extra.
	 */
	public static void generateNotification(Context context, String senderNumber, String senderName, String senderMessage, int notificationID, int type) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification(icon, senderMessage, when);
		
		Intent notificationIntent = new Intent(context, SaoSmsActivity.class);
		notificationIntent.putExtra(Support.SMS_TYPE, type);
		notificationIntent.putExtra(Support.SMS_SENDER_NUMBER, senderNumber);
		notificationIntent.putExtra(Support.SMS_SENDER_NAME, senderName);
		notificationIntent.putExtra(Support.SMS_SENDER_MESSAGE, senderMessage);
		// NEW_TASK is set because the intent can be fired from outside any activity task.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// The notification ID as request code keeps each notification's own sender and message.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notificationID, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.setLatestEventInfo(context, senderName,
				senderMessage, contentIntent);
		
		// With FLAG_AUTO_CANCEL the notification disappears when it is tapped, even when the popup
		// receives no ID to cancel it with.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		
		// Notifying with an ID that is already shown replaces that notification rather than adding
		// a second one.
		notificationManager.notify(notificationID, notification);
	}
}
