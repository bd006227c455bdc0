/*
 * Stand-in for the store's purchase service used by the billing activities. It never takes a
 * payment: every purchase answers "cancelled by the user". Only a test may switch it to paid,
 * through its private field.
 */
package com.android.vending.billing;

import android.content.Context;

public final class StoreService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;

	private static boolean paid = false;

	private StoreService() {
	}

	/** Buys one item; answers RESULT_OK when paid, else the store's error code. */
	public static int buy(Context context, String itemId) {
		return paid ? RESULT_OK : RESULT_USER_CANCELED;
	}
}
