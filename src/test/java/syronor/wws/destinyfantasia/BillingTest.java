/*
 * Drives in-app purchases, the server item list and sale queries through AppActivity on a Device,
 * with MakerServer answering the server requests. Each test starts from a reset MakerServer and a
 * fresh activity. Results come back through callbacks into an AtomicReference, and await fills it
 * by idling the main thread. The store's paid switch is a static field, so stop turns it off
 * again, or a paid test would carry over into the next one.
 */
package syronor.wws.destinyfantasia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.android.vending.billing.StoreService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Device;
import stubs.MakerServer;
import syronor.wws.destinyfantasia.SyronorSaleManager.SaleCheckResultCode;
import syronor.wws.destinyfantasia.inapp.savePreData;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private Device d;
	private AppActivity act;

	@Before
	public void start() throws Exception {
		MakerServer.reset();
		d = Device.start(AppActivity.class);
		act = (AppActivity) d.activity;
	}

	@After
	public void stop() throws Exception {
		setStorePaid(false);
		d.stop();
	}

	/** Test-only switch of the store stand-in to paid. */
	static void setStorePaid(boolean paid) throws Exception {
		// Reflection on a static field with a null target changes it for the whole JVM.
		Field f = StoreService.class.getDeclaredField("paid");
		f.setAccessible(true);
		f.setBoolean(null, paid);
	}

	/** Lets the main thread run until the reply has come. */
	private <T> T await(AtomicReference<T> ref) throws Exception {
		// Gives up after 500 rounds of idling plus a 10 ms sleep, about five seconds, and fails
		// with no reply.
		for (int i = 0; i < 500 && ref.get() == null; i++) {
			d.idle();
			Thread.sleep(10);
		}
		assertNotNull("no reply", ref.get());
		return ref.get();
	}

	private AppActivity.BillingResult buy(String item) throws Exception {
		AtomicReference<AppActivity.BillingResult> r = new AtomicReference<>();
		act.startBilling(item, r::set);
		return await(r);
	}

	private String dlData() {
		// The purchase record is read under key DLDATA from the preferences named after the
		// package, and null means nothing was stored.
		return act.getSharedPreferences(act.getPackageName(), Context.MODE_PRIVATE).getString("DLDATA", null);
	}

	@Test
	public void unpaidPurchaseEndsInErrorWithTheStoreCode() throws Exception {
		// With the store unpaid, the billing activity still runs, but the purchase fails with the
		// store's user-cancelled code and stores nothing.
		AppActivity.BillingResult r = buy("dfp100");
		assertEquals(AppActivity.BillingResultCode.Error, r.resultCode);
		assertEquals(String.valueOf(StoreService.RESULT_USER_CANCELED), r.errorCode);
		assertEquals("syronor.wws.destinyfantasia.inapp.syronorBillingV3Act", d.started.get(0).getComponent().getClassName());
		assertEquals(null, dlData());
	}

	@Test
	public void paidPurchaseWithNothingNewIsNotBillingThenRegisteredOneSucceeds() throws Exception {
		setStorePaid(true);
		AppActivity.BillingResult r = buy("dfp100");
		// The store is paid but the server holds no purchase for this device yet, so the result is
		// NotBilling and nothing is stored.
		assertEquals(AppActivity.BillingResultCode.NotBilling, r.resultCode);
		assertEquals(1, d.started.size());
		assertEquals(null, dlData());

		// The purchase is registered inside the billing activity before its result goes back,
		// under the ID that activity reads, so the second buy succeeds with 100 points.
		d.onActivityRan = a -> MakerServer.registerPurchase(new savePreData(a, a.getPackageName()).resUuid(), "dfp100", 100);
		r = buy("dfp100");
		assertEquals(AppActivity.BillingResultCode.Succeed, r.resultCode);
		assertEquals(100, r.points);
		assertEquals("DATAOK1,dfp100", dlData());
		assertEquals(2, d.started.size());
	}

	@Test
	public void itemListComesFromTheServerAndAMalformedOneIsAnError() throws Exception {
		AtomicReference<AppActivity.BillingItemListResult> r = new AtomicReference<>();
		act.getBillingItemList(r::set);
		HashMap<String, AppActivity.BillingItemPointsAndPrice> items = await(r).itemList;
		// The default list has two items, and dfp500 costs 480 and gives 550 points.
		assertEquals(2, items.size());
		assertEquals(480, items.get("dfp500").price);
		assertEquals(550, items.get("dfp500").points);

		// A line with a non-numeric field turns the whole list into an error.
		MakerServer.itemList = "dfp100,cheap,100\n";
		// Clearing r makes await wait for the new reply rather than return the old one at once.
		r.set(null);
		act.getBillingItemList(r::set);
		assertEquals(AppActivity.BillingItemListResultCode.Error, await(r).resultCode);
	}

	@Test
	public void saleCheckAndSaleInfoReadTheServer() throws Exception {
		// Each server reply maps to one result code: 0 is a sale, 1 is not a sale, 9 is a server
		// error and a non-number is a plain error.
		String[] replies = { "0", "1", "9", "x" };
		SaleCheckResultCode[] codes = { SaleCheckResultCode.Sale, SaleCheckResultCode.NotSale, SaleCheckResultCode.ServerError, SaleCheckResultCode.Error };
		for (int i = 0; i < replies.length; i++) {
			MakerServer.saleCheck = replies[i];
			AtomicReference<SaleCheckResultCode> r = new AtomicReference<>();
			act.getSaleManager().getSaleCheckAsync(r::set);
			assertEquals(codes[i], await(r));
		}
		// The table's name=value pairs become the points-increase map, and a name that is not
		// listed is absent, not zero.
		MakerServer.saleTable = "a=3,b=10";
		AtomicReference<SyronorSaleManager.SaleInfoResult> info = new AtomicReference<>();
		act.getSaleManager().getSaleInfoAsync(info::set);
		assertEquals(Integer.valueOf(3), await(info).getPointsIncreaseMap().get("a"));
		assertEquals(Integer.valueOf(10), info.get().getPointsIncreaseMap().get("b"));
		assertFalse(info.get().getPointsIncreaseMap().containsKey("c"));
	}
}
