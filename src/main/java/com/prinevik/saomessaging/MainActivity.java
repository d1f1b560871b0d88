/*
 * Settings screen for the SMS popup, with two toggles and a few extra controls. The two toggles
 * are stored under preference keys in Obj_Save, and SMSReceiver and SaoSmsActivity read those keys
 * to decide whether to post a notification and whether the popup closes after a reply. onCreate
 * first applies the stored values to the buttons and only then attaches the listeners. After that,
 * every toggle change is committed at once. An image can be tapped through two states, and two
 * buttons open store pages.
 */
package com.prinevik.saomessaging;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class MainActivity extends Activity {

	ImageView img;
	int imgNum = 0;

	ToggleButton tb_n, tb_s;

	/**
	 * Opened on this activity, so it reads and writes the same "save" file that the receiver and
	 * the popup use.
	 */
	Obj_Save memory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_main);
		
		memory = new Obj_Save(this);
		
		img = (ImageView) findViewById(R.id.img);
		
		tb_n = (ToggleButton) findViewById(R.id.tb_notification);
		tb_s = (ToggleButton) findViewById(R.id.tb_sendOff);

		// Load and initial button
		if (memory.loadBoolean(Support.notificationToggle)) {
			tb_n.setChecked(true);
		} else {
			tb_n.setChecked(false);
			memory.saveBoolean(Support.notificationToggle, false);
		}

		if (memory.loadBoolean(Support.dialogSendSMSToggle)) {
			tb_s.setChecked(true);
		} else {
			tb_s.setChecked(false);
			memory.saveBoolean(Support.dialogSendSMSToggle, false);
		}
		

		// The listener is attached after the initial setChecked calls, so restoring the saved
		// state neither shows toasts nor writes again.
		tb_n.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// The value is committed as soon as it changes, so the next incoming SMS already sees
			// it without this screen being closed.
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					memory.saveBoolean(Support.notificationToggle, true);
					Toast.makeText(getApplicationContext(),
							"Notification is ON", Toast.LENGTH_SHORT).show();
				} else {
					memory.saveBoolean(Support.notificationToggle, false);
					Toast.makeText(getApplicationContext(),
							"Notification is OFF", Toast.LENGTH_SHORT).show();
				}
			}
		});

		tb_s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					memory.saveBoolean(Support.dialogSendSMSToggle, true);
					Toast.makeText(getApplicationContext(),
							"Dialogue will be stay after SMS sent", Toast.LENGTH_SHORT).show();
				} else {
					memory.saveBoolean(Support.dialogSendSMSToggle, false);
					Toast.makeText(getApplicationContext(),
							"Dialogue will be closed after SMS sent", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * The first tap makes imgNum 1 and swaps in img02. The second tap makes it 2 and hides the
	 * view. Later taps only keep counting while the view stays hidden.
	 */
	public void imgOnClick(View v) {
		imgNum++;
		switch (imgNum) {
		case 1:
			img.setImageResource(R.drawable.img02);
			break;
		}
		if (imgNum > 1) {
			img.setVisibility(View.GONE);
		}
	}
	
	public void btn_saoCallLogOnClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.prinevik.saocalllog")));
	}
	
	public void btn_rateOnClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.prinevik.saomessaging")));
	}
}
