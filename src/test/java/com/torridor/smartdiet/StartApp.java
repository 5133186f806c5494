package com.torridor.smartdiet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import farend.AudioAnalyzer;
import farend.BluetoothAnalyzer;
import farend.DriveServer;
import twitter.TwitterServer;

/**
 * The README's start command (not a test; the normal test run leaves this name out): starts the
 * app as Android would, the Application iLucir and then the manifest's launcher activity, with the
 * stand-ins of stubs/ at the far ends; runs the clock on until the launcher opens the next screen,
 * prints that screen and saves its picture as target/StartApp.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new BluetoothAnalyzer();
		AudioAnalyzer.plugIn();
		TwitterServer twitter = TwitterServer.start();
		DriveServer drive = new DriveServer(app);
		System.setProperty("googleapis.root", drive.url());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(launch);
		System.out.println("Application: " + app.getClass().getName() + ", launcher: " + screen.getClass().getName());
		for (int i = 0; i < 200 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			screen = open(next);
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen reached: " + screen.getClass().getName());

		View decor = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		File png = new File("target/StartApp.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
		twitter.stop();
		drive.stop();
	}

	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
