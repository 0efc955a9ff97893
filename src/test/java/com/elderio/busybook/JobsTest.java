package com.elderio.busybook;

import static com.elderio.busybook.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One test a job of the app, each driven as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
	@Before
	public void setUp() throws Exception
	{
		stage();
	}

	@Test
	public void firstStartPostsTheNotificationAndOpensTheSettings() throws Exception
	{
		BusyBookActivity activity = start();

		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(1);
		assertEquals("BusyBook", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals("BusyBook (never updated)", activity.getTitle().toString());
		Dialog settings = dialog();
		assertTrue(settings.isShowing());
		assertNotNull(settings.findViewById(R.id.CountryList));
	}
}
