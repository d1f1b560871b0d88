package com.prinevik.saomessaging.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.Toast;

import com.prinevik.saomessaging.Support;

import java.util.LinkedList;

public class SendSMSResultService extends Service {

    public static final String SENT = "SMS_SENT";
    public static final String DELIVERED = "SMS_DELIVERED";
    public static final String SENDER_ADDRESS = "SMS_SENDER_ADDRESS";
    public static final String SENDER_BODY = "SMS_SENDER_BODY";
	BroadcastReceiver sendBroadcastReceiver, deliveryBroadcastReceiver;
	String SenderNumber, SenderMessage;
	// Number and body of each send still waiting for its SMS_SENT result, oldest first.
	LinkedList<String[]> pendingSends = new LinkedList<String[]>();
    Context context;



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //get address and body from the starting intent
        SenderNumber = intent.getStringExtra(SENDER_ADDRESS);
        SenderMessage = intent.getStringExtra(SENDER_BODY);
        pendingSends.add(new String[] { SenderNumber, SenderMessage });

        // The receivers registered by the first start serve every later send.
        if (sendBroadcastReceiver == null) {
            SMSResult();
        }
        // Not sticky, so a killed service is not restarted; the stored numbers and bodies only
        // belong to the sends that started it.
        return START_NOT_STICKY;
    }


    public void SMSResult() {

        sendBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent receivedIntent) {
                // Results come back in send order, so this one belongs to the oldest pending send.
                String[] sent = pendingSends.poll();
                SenderNumber = sent[0];
                SenderMessage = sent[1];
                // Result code of the send broadcast: success is saved, anything else is a failure.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        //Save message in inbox

                          SaveSentSMSInInBox();


                        Toast.makeText(getApplicationContext(), "SMS Sent", Toast.LENGTH_LONG).show();


                        // Stopping, once no send is pending, runs onDestroy, which unregisters
                        // both receivers.
                        if (pendingSends.isEmpty()) {
                            stopSelf();
                        }

                        break;
                    default:
                        FailToSendMessage();
                        break;




                }

            }
        };
        deliveryBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent receivedIntent) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:

                        break;
                    case Activity.RESULT_CANCELED:


                        break;

                }

            }
        };

        // These filters only match the SENT and DELIVERED action strings, so the send and delivery
        // pending intents must carry exactly these actions.
        registerReceiver(deliveryBroadcastReceiver, new IntentFilter(DELIVERED));
        registerReceiver(sendBroadcastReceiver, new IntentFilter(SENT));

    }



    private void SaveSentSMSInInBox() {

        try {
            Intent intent = new Intent(this, SendSMSInboxService.class);
            intent.putExtra(Support.SMS_REPLY_NUMBER, SenderNumber);
            intent.putExtra(Support.SMS_REPLY_MESSAGE, SenderMessage);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
            // overwrites its extras with this number and body.
            PendingIntent pi = PendingIntent.getService(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void FailToSendMessage() {

        Toast.makeText(getApplicationContext(), "SMS fail to send", Toast.LENGTH_LONG).show();

        if (pendingSends.isEmpty()) {
            stopSelf();
        }
    }

	@Override
	public void onDestroy() {
		// Both receivers are registered in SMSResult, so this expects onStartCommand to have run
		// first.
		unregisterReceiver(sendBroadcastReceiver);
		unregisterReceiver(deliveryBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
