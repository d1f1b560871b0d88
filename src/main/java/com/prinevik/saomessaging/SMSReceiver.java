/*
 * Reacts to the incoming-SMS broadcast by turning every PDU in the bundle into its own popup. For
 * each message it resolves a display name through Support, draws a random notification ID, and
 * starts SaoSmsActivity with sender, name, body and ID as extras. When the notification preference
 * is on, it also posts a notification under the same ID, which lets the popup cancel that
 * notification later.
 */
package com.prinevik.saomessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.Random;

public class SMSReceiver extends BroadcastReceiver {
	public static final String BOOT_COMPLETED_ACTION = "android.intent.action.BOOT_COMPLETED";
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * These fields are rebuilt on every onReceive call and hold nothing between broadcasts.
	 */
	Random rand;
	int notificationID;

	Support s;
	String SenderName;
	String str_date;

	Obj_Save memory;

	@Override
	public void onReceive(Context context, Intent intent) {
		rand = new Random();
		
		memory = new Obj_Save(context);
		
		s = new Support();
		
		String action = intent.getAction();
		if (SMS_RECEIVED_ACTION.equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Each element is the raw byte array of one PDU. A message that arrives as several
				// PDUs therefore produces several popups.
				Object[] messages = (Object[]) bundle.get("pdus");
				for (Object message : messages) {
					SmsMessage smsMessage = SmsMessage
							.createFromPdu((byte[]) message);
					String sender = smsMessage.getOriginatingAddress();
					
					// If no contact matches, the number itself comes back, so the name is never
					// empty when the number is not.
					SenderName = s.ContactNamePicker(context, sender);
					
					// The ID is in 0–998. Two messages that draw the same value make the second
					// notification replace the first.
					notificationID = rand.nextInt(999);

					//To send a dialog
					Intent stupIntent = new Intent(context,
							SaoSmsActivity.class);
					// TYPE_SMS makes the popup open in its collapsed teaser state.
					stupIntent.putExtra(Support.SMS_TYPE, Support.TYPE_SMS);
					stupIntent.putExtra(Support.SMS_SENDER_NUMBER, sender);
					stupIntent.putExtra(Support.SMS_SENDER_NAME, SenderName);
					stupIntent.putExtra(Support.SMS_SENDER_MESSAGE,
							smsMessage.getDisplayMessageBody());
					stupIntent.putExtra(Support.SMS_SENDER_NOTIFICATION,
							notificationID);
					// SINGLE_TOP delivers the next message to onNewIntent when the popup is
					// already on top, instead of stacking another popup.
					stupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// A new task is required when starting an activity from a receiver
					context.startActivity(stupIntent);
					
					// The notification is built with TYPE_NOTIFICATION, so tapping it opens the
					// popup directly on the full message.
					if (memory.loadBoolean(Support.notificationToggle)) {
						//To send a notification
						Support.generateNotification(context, sender, SenderName, smsMessage.getDisplayMessageBody(), notificationID, Support.TYPE_NOTIFICATION);
					}
				}
			}
		}
	}
}
