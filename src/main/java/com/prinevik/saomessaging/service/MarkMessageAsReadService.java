package com.prinevik.saomessaging.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

public class MarkMessageAsReadService extends Service {

    public static final String READ_NUMBER = "com.prinevik.saomessaging.smsreadnumber";
    public static final String READ_MESSAGE = "com.prinevik.saomessaging.smsreadmessage";
	String SenderNumber, SenderMessage;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //get address and body from the starting intent
        SenderNumber = intent.getStringExtra(READ_NUMBER);
        SenderMessage = intent.getStringExtra(READ_MESSAGE);

        MarkAsRead();

        stopSelf();
        return START_NOT_STICKY;
    }

    public void MarkAsRead() {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        getContentResolver().update(Uri.parse("content://sms/inbox"), values,
                "address = ? AND body = ? AND read = 0", new String[] { SenderNumber, SenderMessage });
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
