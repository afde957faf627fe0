/*
 * Runs as a manual tool rather than a check. It serves the bundled sample data through the real
 * ApiServer, walks the four tabs in order and renders each screen's content view into a PNG.
 * Unlike StandInTest it keeps AsyncTask's real executor, so it waits by idling the looper and
 * sleeping.
 */
package com.galdalio.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import fansite.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

/**
 * Starts the app from its launcher activity under Robolectric, the API stand-in serving
 * stubs/sample-data.json, and leaves a picture of each tab in target/screen-<tab>.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(Path.of("stubs", "sample-data.json"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] tabs = { "news", "tour", "media", "downloads" };
		for (int i = 0; i < tabs.length; i++) {
			main.getTabHost().setCurrentTab(i);
			// The screens fetch on background threads; give them time, running what they post.
			for (int wait = 0; wait < 20; wait++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			// Reached after about two seconds; a fetch slower than that is drawn before its rows
			// arrive.
			View screen = main.findViewById(android.R.id.content);
			// The view must be laid out, because a zero width or height makes createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The target folder must already exist; FileOutputStream does not create folders.
			try (OutputStream out = new FileOutputStream("target/screen-" + tabs[i] + ".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		server.stop();
	}
}
