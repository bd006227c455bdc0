/*
 * Stand-in for the maker's licence service and its server, which cannot be had here. It never
 * licenses the app: isAuthorized() is always false, and authorize() shows the refusal with the
 * activation texts and a quit button that closes the activity.
 */
package jp.syronor.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SyronorContainer {
	public enum Market {
		Auto,
	}

	private static SyronorContainer instance;
	private Activity activity;

	public static SyronorContainer getInstance() {
		if (instance == null) {
			instance = new SyronorContainer();
		}
		return instance;
	}

	public void init(Activity a, Market market) {
		activity = a;
	}

	public boolean isAuthorized() {
		return false;
	}

	public void authorize() {
		final Activity a = activity;
		new AlertDialog.Builder(a)
			.setMessage(R.string.ka_unlicensed_dialog_body)
			.setCancelable(false)
			.setPositiveButton(R.string.ka_quit_button, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					a.finish();
				}
			})
			.show();
	}

	public static String getSyronorID(Context c) {
		return "";
	}
}
