/*
 * Stand-in for the device and its GL thread. It builds AppActivity (or the activity that the
 * system property "activity" names, such as SyronorAuthActivity) under Robolectric, gives it
 * window focus, calls onSurfaceCreated and onSurfaceChanged with a landscape display, then draws
 * one frame at a time with onDrawFrame and idles the main looper between frames. It plays the
 * system's part for activities started for result, and feeds key, touch and dialog input.
 *
 * Start command: main() runs play() under Robolectric, reading one action a line from the file
 * named as the first argument, or from stdin (piped through mvn, it ends with quit):
 *   key NAME        press and release an Android key (DPAD_DOWN, ENTER, BACK, MENU, ...)
 *   tap X Y         touch down and up at offscreen coordinates
 *   drag X1 Y1 X2 Y2  touch down at (X1, Y1), move to (X2, Y2) in a few steps, touch up
 *   wait N          let N frames pass
 *   text STRING     type STRING into the open dialog's input field
 *   button WHICH    press the open dialog's button: positive, neutral or negative
 *   quit            end the game
 * It prints the app's log lines and each dialog that opens.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.norvano.graphicsgl.GraphicsGLActivity;
import com.norvano.graphicsgl.GraphicsGLView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import syronor.wws.destinyfantasia.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class Device {
	public static final int DISPLAY_WIDTH = 854;
	public static final int DISPLAY_HEIGHT = 480;

	public ActivityController<? extends Activity> controller;
	public Activity activity;
	public GraphicsGLView view;
	/** Called with each of the app's activities that the device ran for a result, before the result goes back. */
	public Consumer<Activity> onActivityRan;
	/** Every intent the app started, in order. */
	public final List<Intent> started = new ArrayList<>();
	private Dialog lastDialog;
	/** GraphicsGLView's flag for a processed frame that is not drawn yet. */
	private Field requestRender;

	public static void main(String[] args) throws Exception {
		System.setProperty("device.input", args.length > 0 ? args[0] : "-");
		Result result = new JUnitCore().run(Device.class);
		for (org.junit.runner.notification.Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		// The game behind the licence check, or with -Dactivity another of the app's activities.
		String name = System.getProperty("activity", "AppActivity");
		@SuppressWarnings("unchecked")
		Device d = start((Class<? extends Activity>) Class.forName(AppActivity.class.getPackage().getName() + "." + name));
		String in = System.getProperty("device.input", "-");
		BufferedReader r = new BufferedReader(in.equals("-") ? new InputStreamReader(System.in, "UTF-8") : new FileReader(in));
		String line;
		while ((line = r.readLine()) != null && d.act(line)) {
		}
		d.stop();
	}

	/** Builds the activity, gives it focus and makes its surface. */
	public static Device start(Class<? extends Activity> cls) throws Exception {
		MakerServer.start();
		// The sound device plays every track for a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Device d = new Device();
		d.controller = Robolectric.buildActivity(cls).create().start().resume().visible();
		d.controller.windowFocusChanged(true);
		d.activity = d.controller.get();
		d.idle();
		if (d.activity instanceof GraphicsGLActivity) {
			Field f = GraphicsGLActivity.class.getDeclaredField("graphicsGLView");
			f.setAccessible(true);
			d.view = (GraphicsGLView) f.get(d.activity);
		}
		if (d.view != null) {
			d.view.onSurfaceCreated(null, null);
			d.view.onSurfaceChanged(null, DISPLAY_WIDTH, DISPLAY_HEIGHT);
			d.waitProcessed();
		}
		return d;
	}

	/** Runs one input line; false once the game is to end. */
	public boolean act(String line) throws Exception {
		System.out.println("> " + line);
		String[] w = line.trim().split("\\s+", 2);
		switch (w[0]) {
		case "key":
			key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1].trim()));
			break;
		case "tap":
			String[] xy = w[1].trim().split("\\s+");
			tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			break;
		case "drag":
			String[] p = w[1].trim().split("\\s+");
			drag(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]), 5);
			break;
		case "wait":
			frames(Integer.parseInt(w[1].trim()));
			break;
		case "text":
			text(w.length > 1 ? w[1] : "");
			break;
		case "button":
			button(w[1].trim());
			break;
		case "quit":
			return false;
		case "":
			break;
		default:
			System.out.println("device: unknown input: " + line);
		}
		return !activity.isFinishing();
	}

	public void key(int code) throws Exception {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frame();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// The game sees a released key for one more frame.
		frames(2);
	}

	public void tap(float x, float y) throws Exception {
		drag(x, y, x, y, 0);
	}

	/** Touches down at (x1, y1), moves to (x2, y2) in the given steps with a frame after each, and lifts. */
	private void drag(float x1, float y1, float x2, float y2, int steps) throws Exception {
		float scale = (float) DISPLAY_HEIGHT / 480.0f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1 * scale, y1 * scale, 0));
		frame();
		for (int i = 1; i <= steps; i++) {
			float x = x1 + (x2 - x1) * i / steps, y = y1 + (y2 - y1) * i / steps;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 33 * i, MotionEvent.ACTION_MOVE, x * scale, y * scale, 0));
			frame();
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 33 * steps + 50, MotionEvent.ACTION_UP, x2 * scale, y2 * scale, 0));
		frames(2);
	}

	public void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Draws the frame the game loop has processed, waits for the next one and lets the main thread run. */
	public void frame() throws Exception {
		if (view != null && !activity.isFinishing()) {
			if (requested()) {
				view.onDrawFrame(null);
			}
			waitProcessed();
		}
		idle();
	}

	private boolean requested() throws Exception {
		if (requestRender == null) {
			requestRender = GraphicsGLView.class.getDeclaredField("isRequestRender");
			requestRender.setAccessible(true);
		}
		return requestRender.getBoolean(view);
	}

	/** Waits until the game loop has processed a frame that is not drawn yet. */
	private void waitProcessed() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!requested() && System.currentTimeMillis() < end) {
			Thread.sleep(1);
		}
		// The game loop's frame work is synchronized on the view: this makes it visible here.
		synchronized (view) {
		}
	}

	public void idle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		runStartedActivities();
		Dialog dlg = ShadowDialog.getLatestDialog();
		if (dlg != null && dlg != lastDialog && dlg.isShowing()) {
			lastDialog = dlg;
			printDialog(dlg);
		}
	}

	/** Runs the app's own activities started for a result and hands their result back. */
	private void runStartedActivities() throws Exception {
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			started.add(intent);
			System.out.println("device: started " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
			String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
			if (cls == null || !cls.startsWith(activity.getPackageName())) {
				continue;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
			Activity ran = Robolectric.buildActivity(c, intent).setup().get();
			if (onActivityRan != null) {
				onActivityRan.accept(ran);
			}
			shadowOf(activity).receiveResult(intent, shadowOf(ran).getResultCode(), shadowOf(ran).getResultIntent());
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void printDialog(Dialog dlg) {
		StringBuilder sb = new StringBuilder("dialog:");
		if (dlg instanceof AlertDialog) {
			AlertDialog a = (AlertDialog) dlg;
			CharSequence title = shadowOf(a).getTitle();
			CharSequence message = shadowOf(a).getMessage();
			if (title != null && title.length() > 0) sb.append(" title=\"").append(title).append('"');
			if (message != null) sb.append(" message=\"").append(message).append('"');
			String[] names = { "positive", "neutral", "negative" };
			int[] which = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
			for (int i = 0; i < 3; i++) {
				if (a.getButton(which[i]) != null && a.getButton(which[i]).getVisibility() == View.VISIBLE) {
					sb.append(' ').append(names[i]).append("=\"").append(a.getButton(which[i]).getText()).append('"');
				}
			}
		}
		System.out.println(sb);
	}

	/** Types into the open dialog's input field. */
	public void text(String s) throws Exception {
		Dialog dlg = ShadowDialog.getLatestDialog();
		EditText e = dlg != null && dlg.isShowing() ? findEditText(dlg.getWindow().getDecorView()) : null;
		if (e == null) {
			System.out.println("device: no input field is open");
		} else {
			e.setText(s);
		}
		idle();
	}

	private static EditText findEditText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEditText(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** Presses a button of the open dialog. */
	public void button(String which) throws Exception {
		int b = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE
				: which.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_NEGATIVE;
		Dialog dlg = ShadowDialog.getLatestDialog();
		if (dlg instanceof AlertDialog && dlg.isShowing()) {
			((AlertDialog) dlg).getButton(b).performClick();
		} else {
			System.out.println("device: no dialog is open");
		}
		idle();
		frame();
	}

	/** Ends the activity as the system does. */
	public void stop() throws Exception {
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}
}
