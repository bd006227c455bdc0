/*
 * Checks the contact dialog in two locales and the mail it sends, and that the licence-check
 * activity refuses to start the game. The default locale is shared by the whole JVM, so it is
 * saved when the test is built and restored after each test.
 */
package syronor.wws.destinyfantasia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.syronor.sendmail.SendMail;
import stubs.Device;
import syronor.wws.destinyfantasia.inapp.savePreData;

@RunWith(RobolectricTestRunner.class)
public class ContactAndLicenceTest {
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private AlertDialog openContact(Device d, Locale l) throws Exception {
		// The locale is set before the dialog opens, so the dialog takes its language from it.
		Locale.setDefault(l);
		((AppMain) d.view).openContactAs("APP-7");
		d.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void contactDialogSpeaksTheLocaleAndMailsTheIds() throws Exception {
		Device d = Device.start(AppActivity.class);
		// The purchase ID read here must appear in the mail body.
		String uid = new savePreData(d.activity, d.activity.getPackageName()).saveUuid();

		AlertDialog ja = openContact(d, Locale.JAPAN);
		assertEquals("お問い合わせの前に、よくある質問をご確認ください。", shadowOf(ja).getMessage().toString());
		assertEquals("よくある質問", ja.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		// Closing with negative clears the way for the English dialog to open next.
		ja.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		AlertDialog en = openContact(d, Locale.US);
		assertEquals("Please check the FAQ before sending an inquiry.", shadowOf(en).getMessage().toString());
		en.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.idle();

		// The mail is the last intent the app started, and its body carries the package, the app
		// ID and the purchase ID.
		Intent mail = d.started.get(d.started.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Package:syronor.wws.destinyfantasia"));
		assertTrue(text.contains("AppID:APP-7"));
		assertTrue(text.contains("PurchaseID:" + uid));

		// From a thread other than the UI thread, with the activity as context
		Thread caller = new Thread(() -> SendMail.otoiawase(null, d.activity, "APP-7", uid));
		// Once the caller thread has ended and the main looper has idled, a new dialog, not the
		// English one, must be showing.
		caller.start();
		caller.join();
		d.idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != en && again.isShowing());
		d.stop();
	}

	@Test
	public void licensedStartIsRefusedAndTheGameNeverStarts() {
		// SyronorAuthActivity is the launch activity, and once it is set up it shows the
		// unlicensed dialog and starts nothing.
		SyronorAuthActivity auth = Robolectric.buildActivity(SyronorAuthActivity.class).setup().get();
		Intent launch = auth.getPackageManager().getLaunchIntentForPackage(auth.getPackageName());
		assertEquals(SyronorAuthActivity.class.getName(), launch.getComponent().getClassName());
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(auth.getString(R.string.ka_unlicensed_dialog_body), shadowOf(refusal).getMessage().toString());
		assertNull(shadowOf(auth).getNextStartedActivity());
		// Confirming the refusal finishes the activity, still without starting the game.
		refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(auth.isFinishing());
		assertNull(shadowOf(auth).getNextStartedActivity());
	}
}
