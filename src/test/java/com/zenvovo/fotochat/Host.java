package com.zenvovo.fotochat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, shared by the tests and the start runner: the backend replacement on the port
 * the app's WsUrls points at, the main looper idled until Volley's answers arrived, the screens
 * started the way the platform starts them, and screenshots.
 */
public final class Host {
	public static final int PORT = 18080;
	private static BackendServer sServer;

	private Host() {
	}

	/** Starts the backend replacement once per JVM. */
	public static synchronized BackendServer server() {
		if (sServer == null) {
			try {
				sServer = BackendServer.start(PORT);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return sServer;
	}

	/** Idles the main looper (and its clock, by small steps) until the condition holds, for 20 s at most. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
		try {
			while (!condition.call()) {
				if (System.nanoTime() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
			}
		} catch (AssertionError | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper for a while of its own clock, e.g. to let a poll or a delay pass. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits until the activity started a next one, then starts it the way the platform does. */
	public static <T extends Activity> T next(final Activity from, Class<T> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
		}
		return start(expected, intent);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}

	/** Draws the activity's window into target/screens/name.png. */
	public static void screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
