package com.elderio.busybook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elderio.busybook.stubs.BusyBookLauncher;
import com.elderio.busybook.stubs.PhoneDataProvider;
import com.elderio.busybook.stubs.StatusServiceStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Starts the app the way the launcher does, with the stand-ins of stubs/, and drives it as a user. */
final class Host
{
	/** The user's own profile, as the settings dialog saves it. */
	static final String CODE = "+44", NUMBER = "1632960000", FULL = CODE + NUMBER;

	static final String[] ROWS = {
		"group|1|Family|0|1", "group|2|Coworkers|0|1", "group|3|My Contacts|0|1",
		"contact|1|Anna Adams|1", "phone|1|1632 960001", "member|1|1",
		"contact|2|Ben Brown|1", "phone|2|+44 1632 960002", "member|2|2",
		"contact|3|Carla Cruz|1", "phone|3|1632 960003", "phone|3|112", "member|3|1",
		"contact|4|Me Myself|1", "phone|4|1632960000",
		"contact|5|Eve Evans|0",
		"call|+441632960001|1|Anna Adams|1765000000000|65",
		"call|+441632960009|2||1765000100000|30",
		"call|+441632960003|3|Carla Cruz|1765000200000|0"};

	private Host() {}

	/** Resets what outlives an activity in static fields, registers the stand-ins and seeds the service. */
	static void stage() throws Exception
	{
		DialerHelper.netBusy = false;
		DialerHelper.setCurrentTab(300);
		PhoneDataProvider.install(Arrays.asList(ROWS));
		StatusServiceStub.start();
		StatusServiceStub.statuses.clear();
		StatusServiceStub.statuses.put("+441632960001", new String[] {"1", "Call me any time"});
		StatusServiceStub.statuses.put("+441632960002", new String[] {"3", "In a meeting"});
		BusyBookLauncher.allowSounds();
	}

	static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("bb_prefs", Context.MODE_PRIVATE);
	}

	/** Saves a complete profile, as if the settings dialog had done so before, updated once. */
	static void saveProfile()
	{
		prefs().edit().putString("numPrefix", CODE).putString("userNum", NUMBER)
				.putString("userMail", "me@example.org").putString("lastUpdate", "01/12/2026 10:00:00").commit();
	}

	static BusyBookActivity start() throws Exception
	{
		BusyBookActivity activity = Robolectric.buildActivity(BusyBookActivity.class).setup().get();
		BusyBookLauncher.settle();
		return activity;
	}

	static void waitUntil(BooleanSupplier condition) throws Exception
	{
		BusyBookLauncher.waitUntil(condition);
	}

	/** Waits until no fetch or save is running and the list is drawn again. */
	static void waitForNet() throws Exception
	{
		waitUntil(() -> !DialerHelper.netBusy);
		BusyBookLauncher.settle();
	}

	static String toast()
	{
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	static Dialog dialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id)
	{
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void click(Dialog dialog, int id)
	{
		dialog.findViewById(id).performClick();
		idle();
	}

	/** Runs what the main looper has queued, such as a dialog button's message. */
	static void idle()
	{
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The app's ongoing notification (id 1), or null while none is posted. */
	static Notification notification(Activity activity)
	{
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	/** Presses a view for the given time, with a touch down and a touch up. */
	static void press(View key, long millis) throws Exception
	{
		long t = SystemClock.uptimeMillis();
		key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		if (millis > 0) Thread.sleep(millis);
		key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The names of the rows that the main list shows. */
	static String names(BusyBookActivity activity)
	{
		ListView list = activity.contactsList;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			sb.append(sb.length() > 0 ? "," : "").append(((Contact) list.getAdapter().getItem(i)).getName());
		return sb.toString();
	}
}
