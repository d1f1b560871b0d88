package com.prinevik.saomessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private SharedPreferences save() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("save", 0);
	}

	@Test
	public void firstLaunchShowsBothOffAndStoresThem() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertFalse(((ToggleButton) activity.findViewById(R.id.tb_notification)).isChecked());
		assertFalse(((ToggleButton) activity.findViewById(R.id.tb_sendOff)).isChecked());
		assertTrue(save().contains(Support.notificationToggle));
		assertFalse(save().getBoolean(Support.notificationToggle, true));
		assertTrue(save().contains(Support.dialogSendSMSToggle));
		assertFalse(save().getBoolean(Support.dialogSendSMSToggle, true));
	}

	@Test
	public void togglesShowWhatIsStored() {
		save().edit().putBoolean(Support.notificationToggle, true).putBoolean(Support.dialogSendSMSToggle, true).commit();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertTrue(((ToggleButton) activity.findViewById(R.id.tb_notification)).isChecked());
		assertTrue(((ToggleButton) activity.findViewById(R.id.tb_sendOff)).isChecked());
	}

	@Test
	public void notificationToggleStoresAndSays() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.tb_notification);

		toggle.performClick();
		assertTrue(save().getBoolean(Support.notificationToggle, false));
		assertEquals("Notification is ON", ShadowToast.getTextOfLatestToast());

		toggle.performClick();
		assertFalse(save().getBoolean(Support.notificationToggle, true));
		assertEquals("Notification is OFF", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stayToggleStoresAndSays() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.tb_sendOff);

		toggle.performClick();
		assertTrue(save().getBoolean(Support.dialogSendSMSToggle, false));
		assertEquals("Dialogue will be stay after SMS sent", ShadowToast.getTextOfLatestToast());

		toggle.performClick();
		assertFalse(save().getBoolean(Support.dialogSendSMSToggle, true));
		assertEquals("Dialogue will be closed after SMS sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureSwapsThenHides() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView img = (ImageView) activity.findViewById(R.id.img);
		assertEquals(R.drawable.img01, shadowOf(img.getDrawable()).getCreatedFromResId());

		img.performClick();
		assertEquals(R.drawable.img02, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, img.getVisibility());

		img.performClick();
		assertEquals(View.GONE, img.getVisibility());
	}

	@Test
	public void storeButtonsOpenTheirLinks() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.findViewById(R.id.btn_saoCallLog).performClick();
		Intent callLog = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, callLog.getAction());
		assertEquals("market://details?id=com.prinevik.saocalllog", callLog.getDataString());

		activity.findViewById(R.id.btn_rate).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.prinevik.saomessaging", rate.getDataString());
	}
}
