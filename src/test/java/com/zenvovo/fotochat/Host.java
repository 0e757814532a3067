package com.zenvovo.fotochat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.ws.managers.MRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.State;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, shared by the tests and the start runner: the backend replacement on the port
 * the app's WsUrls points at, the main looper idled until Volley's answers arrived, the screens
 * started the way the platform starts them, and screenshots.
 */
public final class Host {
	public static final int PORT = 18080;
	private static BackendServer sServer;
	private static final Map<Activity, ActivityController<? extends Activity>> sActivities = new LinkedHashMap<>();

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

	/** A GET on the backend replacement, as another member's client would send it. */
	public static JsonObject api(String pathAndQuery) {
		server();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + pathAndQuery).openConnection();
			try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
				return new JsonParser().parse(in).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates a member through the server's subscribe route; sex 1 man, 2 woman; city 1001 is Paris. */
	public static State.Member member(String login, int sex, int lookingFor, int year) {
		JsonObject answer = api("/index_api/subscribe?api_key=k&login=" + enc(login) + "&pass=secret&mail=" + enc(login + "@mail.test")
				+ "&sex=" + sex + "&cherche1=" + lookingFor + "&year=" + year + "&month=5&day=17&ip_adress=127.0.0.1"
				+ "&city=1001.0&region=11.0&countryObj=1.0&version=30");
		if (answer.get("accepted").getAsInt() != 1) {
			throw new IllegalStateException(answer.toString());
		}
		return server().state().member(login);
	}

	/** Opens a session for the member through the login route, as their own client would. */
	public static String login(State.Member member) {
		return api("/index_api/login?api_key=k&login=" + enc(member.login) + "&pass=" + enc(member.pass)).get("session_id").getAsString();
	}

	/** Uploads a small picture through the upload route as the member of that session; answers the photo's num. */
	public static int upload(String session, boolean isPrivate) {
		server();
		try {
			java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
			String boundary = "----host" + System.nanoTime();
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write(jpeg.toByteArray());
			body.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"is_private\"\r\n\r\n"
					+ (isPrivate ? "1" : "0") + "\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + "/ajax_api/upload_photo?api_key=k&session_id=" + session).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			c.getOutputStream().write(body.toByteArray());
			try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
				return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("result").get("idp").getAsInt();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A login no other test uses. */
	public static String uniqueLogin(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	public static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the drawer entry at that position (0 home ... 10 logout), as a finger would. */
	public static void tapDrawer(Activity activity, int position) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.drawer_menu_items_list);
		list.scrollToPosition(position);
		idle(100);
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		idle(100);
	}

	/** The text of the drawer entry's counter badge, or null when it is hidden. */
	public static String drawerBadge(Activity activity, int position) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.drawer_menu_items_list);
		list.scrollToPosition(position);
		idle(100);
		TextView counter = (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_item_drawer_menu_counter);
		return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : null;
	}

	/** The material dialog shown last, or null. */
	public static MaterialDialog dialog() {
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	public static String dialogText() {
		MaterialDialog d = dialog();
		return d == null ? null : d.getContentView().getText().toString();
	}

	public static void press(DialogAction action) {
		dialog().getActionButton(action).performClick();
		idle(10);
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

	/**
	 * Waits until the activity started a next one, then starts it the way the platform does; the
	 * first one is destroyed when it finished meanwhile.
	 */
	public static <T extends Activity> T next(final Activity from, Class<T> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
		}
		T next = start(expected, intent);
		if (from.isFinishing()) {
			destroy(from);
		}
		return next;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		sActivities.put(controller.get(), controller);
		return controller.setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, null);
	}

	/** Pauses, stops and destroys the activity, as the platform does when it finished or the test ends. */
	public static void destroy(Activity activity) {
		ActivityController<? extends Activity> controller = sActivities.remove(activity);
		if (controller != null && !activity.isDestroyed()) {
			activity.finish();
			controller.pause().stop().destroy();
		}
	}

	/** Ends every activity a test started, so the app's singletons don't keep screens of the last test. */
	public static void destroyAll() {
		for (Activity activity : new ArrayList<>(sActivities.keySet())) {
			destroy(activity);
		}
	}

	/**
	 * The end of a test: its activities, the requests still on their way and the session HUser
	 * keeps in memory end as with the app's process, so the next test starts signed out and gets
	 * no answer meant for the last one.
	 */
	public static void end() {
		destroyAll();
		MRequest.getInstance(RuntimeEnvironment.getApplication());
		MRequest.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		HUser.instance().onLogout(RuntimeEnvironment.getApplication());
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
