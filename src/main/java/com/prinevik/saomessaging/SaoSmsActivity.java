/*
 * A popup window for one SMS with three layers: ly_message as a teaser, ly_content for the full
 * text, and ly_reply as an editor. Tap handlers move between them. The sender data comes from
 * intent extras, either from SMSReceiver or from a notification. A notification launch skips
 * straight to the content and marks the message read. A reply is sent through SmsManager and also
 * handed to SendSMSResultService. Closing goes through exitApp's doubleTap flag, which needs two
 * requests within a second.
 */
package com.prinevik.saomessaging;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.service.MarketService;
import com.prinevik.saomessaging.service.MarkMessageAsReadService;
import com.prinevik.saomessaging.service.SendSMSResultService;

public class SaoSmsActivity extends Activity {

	Window window;

	InputMethodManager imm;
	
	SmsManager sms;
	
	/**
	 * These are filled from the launching intent in onCreate and replaced in onNewIntent.
	 */
	String SenderNumber, SenderName, SenderMessage;
	
	Typeface typeFace;

	/**
	 * Notification intents from Support do not carry this extra, so it stays -1 there and the
	 * cancel in btn_messageOnClick is skipped.
	 */
	int SenderNotificationID;
	
	Support s;
	
	int SMSType;
	
	AQuery aq;
	
	Animation anim_fadeIn, anim_fadeOut;
	
	/**
	 * The first exit request sets this flag, and a runnable clears it 1000 ms later. exitApp
	 * finishes only when the flag is already true at the time of the call.
	 */
	boolean doubleTap = false;
	
	Obj_Save memory;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saosms);
		
		memory = new Obj_Save(this);
		sms = SmsManager.getDefault();

		window = getWindow();

		s = new Support();
		
		// createFromAsset throws if the font asset cannot be loaded.
		typeFace = Typeface.createFromAsset(getAssets(), "gotham_nights.ttf");
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		aq = new AQuery(this);
		
		anim_fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		anim_fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		
		TextView tv = (TextView) findViewById(R.id.tv_content);
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		SMSType = this.getIntent().getIntExtra(Support.SMS_TYPE, Support.TYPE_SMS);
		SenderNumber = this.getIntent().getStringExtra(Support.SMS_SENDER_NUMBER);
		SenderName = this.getIntent().getStringExtra(Support.SMS_SENDER_NAME);
		SenderMessage = this.getIntent().getStringExtra(Support.SMS_SENDER_MESSAGE);
		SenderNotificationID = this.getIntent().getIntExtra(Support.SMS_SENDER_NOTIFICATION, -1);
		
		// All three values are required. The name falls back to the number in SMSReceiver, so in
		// practice this checks the number and the body.
		if (!TextUtils.isEmpty(SenderNumber)
				&& !TextUtils.isEmpty(SenderName)
				&& !TextUtils.isEmpty(SenderMessage)) {
			aq.id(R.id.tv_title).typeface(typeFace);
			aq.id(R.id.tv_title2).typeface(typeFace);
			aq.id(R.id.tv_sender).text("From " + SenderName).typeface(typeFace);
			aq.id(R.id.tv_sender2).text("From " + SenderName).typeface(typeFace);
			aq.id(R.id.tv_sender3).text(SenderName).typeface(typeFace);
			aq.id(R.id.tv_content).text(SenderMessage).typeface(typeFace);
			aq.id(R.id.et_message).typeface(typeFace);
			
			// For TYPE_SMS the teaser layout from the XML stays as it is. For TYPE_NOTIFICATION it
			// jumps to the content and marks the message read at once.
			switch (SMSType) {
			case Support.TYPE_SMS:
				break;
			case Support.TYPE_NOTIFICATION:
				aq.id(R.id.ly_message).gone().animate(anim_fadeOut);
				aq.id(R.id.ly_content).visible().animate(anim_fadeIn);
				
				SMSMarkAsRead();
				break;
			}
			
			ScreenUnlock();
			new MarketService(this).level(1).checkVersion();
		} else {
			// Don't have enough data, so leave
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// SMSReceiver's SINGLE_TOP brings the next SMS here while this popup is on top: show it
		// from the envelope, as a new popup would.
		setIntent(intent);
		// SMSType is not read again here, so a new message always starts from the teaser. The
		// typeface set in onCreate still applies to the reused views.
		SenderNumber = intent.getStringExtra(Support.SMS_SENDER_NUMBER);
		SenderName = intent.getStringExtra(Support.SMS_SENDER_NAME);
		SenderMessage = intent.getStringExtra(Support.SMS_SENDER_MESSAGE);
		SenderNotificationID = intent.getIntExtra(Support.SMS_SENDER_NOTIFICATION, -1);
		aq.id(R.id.tv_sender).text("From " + SenderName);
		aq.id(R.id.tv_sender2).text("From " + SenderName);
		aq.id(R.id.tv_sender3).text(SenderName);
		aq.id(R.id.tv_content).text(SenderMessage);
		aq.id(R.id.ly_reply).gone();
		aq.id(R.id.ly_content).gone();
		aq.id(R.id.ly_message).visible();
	}

	/**
	 * This reveals the full text. The notification is cancelled only when notifications are
	 * enabled and an ID came with the intent.
	 */
	public void btn_messageOnClick(View v) {
		aq.id(R.id.ly_message).gone().animate(anim_fadeOut);
		aq.id(R.id.ly_content).visible().animate(anim_fadeIn);
		
		if (memory.loadBoolean(Support.notificationToggle)) {
			if (SenderNotificationID != -1) {
				Support.notificationManager.cancel(SenderNotificationID);
			}
		}
		
		SMSMarkAsRead();
	}

	/**
	 * Focus has to be on the field before showSoftInput, or the keyboard has no target.
	 */
	public void btn_contentOnClick(View v) {
		aq.id(R.id.ly_reply).visible().animate(anim_fadeIn);
		
		findViewById(R.id.et_message).requestFocus();
		
		imm.showSoftInput(findViewById(R.id.et_message), 0);		
	}
	
	/**
	 * SendSMS reads et_message before it is cleared on the next step. Clearing first would send an
	 * empty body.
	 */
	public void btn_sendOnClick(View v) {
		if (TextUtils.isEmpty(aq.id(R.id.et_message).getText().toString())) {
			return;
		} else {
			SendSMS();
			aq.id(R.id.et_message).text("");
			
			// With the "stay" toggle off, arming doubleTap makes exitApp finish immediately
			// instead of waiting for a second request.
			if (!memory.loadBoolean(Support.dialogSendSMSToggle)) {
				doubleTap = true;
				exitApp();
			}
		}
	}
	
	public void btn_closeOnClick(View v) {
		aq.id(R.id.ly_reply).gone().animate(anim_fadeOut);
		aq.id(R.id.ly_content).visible().animate(anim_fadeIn);
		
		imm.hideSoftInputFromWindow(findViewById(R.id.et_message).getWindowToken(), 0);
	}

	/**
	 * The first background tap only arms the flag. A second tap within one second closes the
	 * popup.
	 */
	public void btn_bgOnClick(View v) {
		exitApp();
	}
	
	@Override
	public void onBackPressed() {
		if (!doubleTap) {
			Toast.makeText(getApplicationContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
		}
		exitApp();
	}
	
	/**
	 * These flags let the window show above the lock screen and wake the display when the SMS
	 * arrives.
	 */
	private void ScreenUnlock() {
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		new MarketService(this).level(1).checkVersion();
	}
	
	/**
	 * The result service is started first with the same number and text. The sent and delivered
	 * PendingIntents then broadcast the SENT and DELIVERED actions of SendSMSResultService.
	 */
	private void SendSMS() {
		SendSMSResult();
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SendSMSResultService.SENT), 0);
	    PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(SendSMSResultService.DELIVERED), 0);
	    sms.sendTextMessage(SenderNumber, null, aq.id(R.id.et_message).getText().toString(), sentPI, deliveredPI);
	}
	
	private void SendSMSResult() {
	    try {
	        Intent sIntent = new Intent(this, SendSMSResultService.class);
	       
	        sIntent.putExtra(SendSMSResultService.SENDER_ADDRESS, SenderNumber);
	        sIntent.putExtra(SendSMSResultService.SENDER_BODY, aq.id(R.id.et_message).getText().toString());
	        
	        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with the same
	        // request code, so each reply carries its own text. send() starts the service right
	        // away.
	        PendingIntent pi = PendingIntent.getService(this, 0, sIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        pi.send();
	    } catch (PendingIntent.CanceledException e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * The number and the body together are the values handed to the service for finding the
	 * message.
	 */
	public void SMSMarkAsRead() {
		Intent serviceIntent = new Intent(this, MarkMessageAsReadService.class);
		serviceIntent.putExtra(MarkMessageAsReadService.READ_NUMBER, SenderNumber);
		serviceIntent.putExtra(MarkMessageAsReadService.READ_MESSAGE, SenderMessage);
		startService(serviceIntent);
	}
	
	/**
	 * Trace: on a first call doubleTap is false, so the finish branch is skipped and the flag
	 * becomes true. A runnable posted for 1000 ms later resets it. A second call inside that
	 * window finds it true, so it hides the keyboard and finishes.
	 */
	private void exitApp() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				doubleTap = false;
			}
		}, 1000);

		if (doubleTap) {
			imm.hideSoftInputFromWindow(findViewById(R.id.et_message).getWindowToken(), 0);
			
			doubleTap = false;
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);			
		}

		if (!doubleTap) {
			doubleTap = true;
		}
	}
}
