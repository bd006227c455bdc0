/*
 * Buys the item named by the SYRONOR_ITEM_ID extra as soon as the activity is created, then
 * finishes at once. A success stores the user id and returns RESULT_OK with RESPONS set to RESULT.
 * Any other store code returns RESULT_CANCELED with that code as a decimal string.
 */
package syronor.wws.destinyfantasia.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.StoreService;

/**
 * ストアでアイテムを購入し、結果をRESPONSで返すアクティビティです。
 * 支払い済みならユーザーIDを保存して RESULT、それ以外はストアのエラーコードを返します。
 */
public class syronorBillingAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String item = getIntent().getStringExtra("SYRONOR_ITEM_ID");
		// The store returns its result code directly, and that code alone decides the reply.
		int code = StoreService.buy(this, item);
		Intent data = new Intent();
		if (code == StoreService.RESULT_OK) {
			new savePreData(this, getPackageName()).saveUuid();
			data.putExtra("RESPONS", "RESULT");
			setResult(RESULT_OK, data);
		} else {
			data.putExtra("RESPONS", String.valueOf(code));
			setResult(RESULT_CANCELED, data);
		}
		finish();
	}
}
