/*
 * Keeps one random UUID as the user id in a private SharedPreferences file named after the given
 * package. saveUuid creates and commits the id on the first call and returns the stored value
 * afterwards.
 */
package syronor.wws.destinyfantasia.inapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 購入者のユーザーIDをアプリ専用のプリファレンスに保存します。
 */
public class savePreData {
	private static final String KEY_UUID = "UUID";
	private SharedPreferences pref;

	public savePreData(Context c, String packageName) {
		pref = c.getSharedPreferences(packageName, Context.MODE_PRIVATE);
	}

	// 保存済みのユーザーID(未保存なら空文字)
	public String resUuid() {
		return pref.getString(KEY_UUID, "");
	}

	// ユーザーIDが未保存なら作って保存し、保存済みのIDを返す
	public String saveUuid() {
		String uuid = resUuid();
		if (uuid.equals("")) {
			uuid = UUID.randomUUID().toString();
			pref.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}
}
