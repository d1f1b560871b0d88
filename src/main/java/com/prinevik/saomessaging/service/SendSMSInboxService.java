package com.prinevik.saomessaging.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.prinevik.saomessaging.Support;

public class SendSMSInboxService extends Service {

	String SenderNumber, SenderMessage;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //get the reply's address and body from the starting intent
        SenderNumber = intent.getStringExtra(Support.SMS_REPLY_NUMBER);
        SenderMessage = intent.getStringExtra(Support.SMS_REPLY_MESSAGE);

        SaveSentSMS();

        stopSelf();
        return START_NOT_STICKY;
    }

    public void SaveSentSMS() {
        ContentValues values = new ContentValues();
        values.put("address", SenderNumber);
        values.put("body", SenderMessage);
        getContentResolver().insert(Uri.parse("content://sms/sent"), values);
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
