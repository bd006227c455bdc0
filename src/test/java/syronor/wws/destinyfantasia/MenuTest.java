/*
 * Plays the in-game menu with key presses through a Device: saving and loading a slot, volume
 * levels that survive a restart, an unpaid and then a paid point purchase, and the contact and end
 * rows. start runs three frames after the activity is up, so the game is running before any key
 * arrives. stop turns off the store's paid switch and closes the device.
 */
package syronor.wws.destinyfantasia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Device;
import stubs.MakerServer;
import syronor.wws.destinyfantasia.inapp.savePreData;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private Device d;
	private AppMain app;

	private void start() throws Exception {
		d = Device.start(AppActivity.class);
		app = (AppMain) d.view;
		d.frames(3);
	}

	@After
	public void stop() throws Exception {
		BillingTest.setStorePaid(false);
		d.stop();
	}

	private void keys(String... names) throws Exception {
		for (String n : names) {
			// Each name becomes a Device key action, which presses and releases the key with
			// frames in between.
			d.act("key " + n);
		}
	}

	@Test
	public void saveToASlotAndLoadItBack() throws Exception {
		start();
		app.vm.setFlag(5, true);
		app.vm.setGlobal(3, 9);
		app.vm.setGlobal(0, "アリス");
		// MENU and then ENTER twice open the save screen and save into the first slot. The slot
		// text shows a play time under ten seconds and the name in global 0, and slot 2 stays
		// empty.
		keys("MENU", "ENTER", "ENTER");
		assertEquals(AppMain.SCREEN_SAVE, app.screen);
		assertTrue(app.slotText[0], app.slotText[0].matches("ファイル1  0:00:0\\d  アリス"));
		assertTrue(app.slotText[1].endsWith("データなし"));

		// The state is changed after saving, so the load can be seen to bring back the saved flag,
		// value and name.
		app.vm.setFlag(5, false);
		app.vm.setGlobal(3, 1);
		app.vm.setGlobal(0, "ボブ");
		// Back in the menu, the row below leads to loading slot 1, which closes the menu and
		// restarts the script; its talk opens with the welcome line two frames later.
		keys("BACK", "DPAD_DOWN", "ENTER", "ENTER");
		assertEquals(AppMain.SCREEN_NONE, app.screen);
		assertTrue(app.vm.getFlag(5));
		assertEquals(9, app.vm.getGlobalValue(3));
		assertEquals("アリス", app.vm.getGlobalString(0));
		assertTrue(app.isScriptRunning);
		d.frames(2);
		assertTrue(app.talkText.startsWith("ようこそ"));
	}

	@Test
	public void optionLevelIsSavedAndFoundAfterARestart() throws Exception {
		start();
		// Two rows down opens the options. Two lefts lower level 0, and after a move down, one
		// left lowers level 1.
		keys("MENU", "DPAD_DOWN", "DPAD_DOWN", "ENTER", "DPAD_LEFT", "DPAD_LEFT", "DPAD_DOWN", "DPAD_LEFT");
		assertEquals(AppConst.VOLUME_MAX - 3, app.volumeLevel[0]);
		assertEquals(AppConst.VOLUME_MAX - 2, app.volumeLevel[1]);
		keys("BACK");
		assertEquals(AppMain.SCREEN_MENU, app.screen);
		d.stop();

		// A fresh start must read all three levels back.
		start();
		assertEquals(AppConst.VOLUME_MAX - 3, app.volumeLevel[0]);
		assertEquals(AppConst.VOLUME_MAX - 2, app.volumeLevel[1]);
		assertEquals(AppConst.VOLUME_MAX - 1, app.volumeLevel[2]);
	}

	/** Lets frames pass until the condition holds, for at most ten seconds. */
	private void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			d.frame();
		}
		assertTrue(condition.getAsBoolean());
	}

	private int chargesFileBalance() throws Exception {
		byte[] data = new byte[8];
		try (InputStream is = d.activity.openFileInput("charges.dat")) {
			is.read(data);
		}
		DataBuffer db = new DataBuffer(data);
		// A nonzero first byte marks a stored balance, read as the int after it; otherwise the
		// balance is 0.
		return db.readByte() != 0 ? db.readInt() : 0;
	}

	@Test
	public void dfpPurchaseRaisesTheBalanceOnlyWhenPaid() throws Exception {
		MakerServer.reset();
		start();
		keys("MENU", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER");
		assertEquals(AppMain.SCREEN_DFP, app.screen);
		// The screen waits for the server's two item codes before ENTER buys the first one.
		waitFor(() -> app.dfpCodes.length == 2);
		keys("ENTER");
		// While unpaid, the billing activity runs once, and neither the balance nor charges.dat
		// changes.
		waitFor(() -> d.started.size() == 1);
		d.frames(5);
		assertEquals(0, app.dfpBalance);
		assertEquals(0, chargesFileBalance());

		BillingTest.setStorePaid(true);
		// With the store paid and a purchase registered under the billing activity's ID, the next
		// ENTER raises both the balance and the file to 100.
		d.onActivityRan = a -> MakerServer.registerPurchase(new savePreData(a, a.getPackageName()).resUuid(), "dfp100", 100);
		keys("ENTER");
		waitFor(() -> app.dfpBalance == 100);
		assertEquals(100, chargesFileBalance());
	}

	@Test
	public void contactRowOpensTheContactDialogAndEndQuits() throws Exception {
		start();
		// Two rows up is the contact row, and its dialog shows the English body.
		keys("MENU", "DPAD_UP", "DPAD_UP", "ENTER");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(new jp.syronor.sendmail.English().DIALOG_BODY, shadowOf(dialog).getMessage().toString());
		// Negative closes the dialog without ending the game, and the row below contact ends it.
		d.act("button negative");
		assertFalse(d.activity.isFinishing());
		keys("DPAD_DOWN", "ENTER");
		assertTrue(d.activity.isFinishing());
	}
}
