/*
 * Stand-in for the phone that hosts the app: run with `mvn test -Dtest=BusyBookLauncher`.
 * It does the host's part and no more: registers the phone-data provider, starts the status-service
 * stand-in, lets MediaPlayer play the key sounds, starts BusyBookActivity as Android would, runs the
 * main looper until the start's work is done, prints the texts on screen and writes a PNG of the
 * window and of each open dialog to target/screens/.
 */
package com.elderio.busybook.stubs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elderio.busybook.BusyBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusyBookLauncher
{
	@Test
	public void launch() throws Exception
	{
		PhoneDataProvider.install();
		StatusServiceStub.start();
		allowSounds();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(BusyBookActivity.class, intent).setup().get();
		settle();

		File dir = new File("target/screens");
		dir.mkdirs();
		System.out.println("== window: " + activity.getTitle());
		print(activity.getWindow().getDecorView());
		snapshot(activity.getWindow().getDecorView(), new File(dir, "window.png"));
		int n = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (!dialog.isShowing()) continue;
			System.out.println("== dialog " + (++n));
			print(dialog.getWindow().getDecorView());
			snapshot(dialog.getWindow().getDecorView(), new File(dir, "dialog" + n + ".png"));
		}
		StatusServiceStub.stop();
	}

	/** MediaPlayer under Robolectric plays a source only when it knows its length. */
	public static void allowSounds()
	{
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(120, 0));
	}

	/** Runs the main looper until no progress dialog is left showing (the start's tasks are done). */
	public static void settle() throws InterruptedException
	{
		waitUntil(() ->
		{
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog instanceof ProgressDialog && dialog.isShowing()) return false;
			return true;
		});
	}

	/** Runs the main looper, while background tasks go on, until the condition holds (30 s at most). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 600; i++)
		{
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("the app did not settle within 30 s");
	}

	private static void print(View view)
	{
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	private static void snapshot(View view, File file) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  -> " + file);
	}
}
