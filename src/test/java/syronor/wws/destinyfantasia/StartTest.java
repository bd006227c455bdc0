/*
 * Starts the game on a Device and checks the first frame, key and touch input, and voice playback.
 */
package syronor.wws.destinyfantasia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsInitMessageThenRunsTheGameAndReadsKeys() throws Exception {
		Device d = Device.start(AppActivity.class);
		AppMain app = (AppMain) d.view;
		assertEquals(AppBase.MAIN_INIT, app.mainIdx);
		// The first frame moves the app from setup into the game.
		d.frame();
		assertEquals(AppBase.MAIN_APP, app.mainIdx);
		assertTrue(app.gwws.stringWidth("A") > 0);

		d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		d.frame();
		// kes holds a key only on the frame it was pressed, while key keeps it as long as it is
		// held.
		assertEquals(AppBase.KEYB_DOWN, app.kes);
		d.frame();
		assertEquals(0, app.kes);
		assertEquals(AppBase.KEYB_DOWN, app.key);
		d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		d.frames(2);

		// AppBase's touch fire button, bottom right
		d.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, Device.DISPLAY_WIDTH - 78, Device.DISPLAY_HEIGHT - 78, 0));
		d.frame();
		assertEquals(AppBase.KEYB_FIRE, app.kes);
		d.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, Device.DISPLAY_WIDTH - 78, Device.DISPLAY_HEIGHT - 78, 0));
		d.stop();
	}

	@Test
	public void aStoppedVoiceIsNoLongerPlaying() throws Exception {
		Device d = Device.start(AppActivity.class);
		AppMain app = (AppMain) d.view;
		d.frame();
		// Device gives every track a length of one second, and idling lets playback start before
		// it is checked; stopSoundVoice must end it at once.
		assertTrue(app.playSoundVoice("cursor.ogg", 0));
		d.idle();
		assertTrue(app.isSoundVoicePlaying());
		app.stopSoundVoice();
		assertFalse(app.isSoundVoicePlaying());
		d.stop();
	}
}
