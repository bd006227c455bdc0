/*
 * Requests the item list for this app's package and parses it into parallel arrays of codes,
 * prices and points, reporting through the overridable itemPointList or itemListError. Starting a
 * new request cancels the previous one, so only the latest response reaches listParse.
 */
package syronor.wws.destinyfantasia.http;

import android.app.Activity;

/**
 * アイテムサーバーからこのパッケージのアイテム一覧(1行に「アイテムコード,金額,ポイント」)を取得します。
 */
public class itemcodeGet {
	private Activity act;
	private httpres http;

	public itemcodeGet(Activity a) {
		act = a;
	}

	public void listGet_start() {
		if (http != null) {
			http.free_httpres();
		}
		String url = "http://android.syronor-mobile.com/app/item/itemlist.php?pname=" + act.getPackageName();
		http = new httpres(act, url, false) {
			@Override
			public void dataLoad(String data) {
				listParse(data);
			}
		};
		http.execute("start");
	}

	private void listParse(String data) {
		// httpres delivers an empty body on failure, and an empty or blank body is reported as
		// NOTACCESS.
		if (data.trim().length() == 0) {
			itemListError("NOTACCESS");
			return;
		}
		String[] lines = data.trim().split("\n");
		String[] itemcode = new String[lines.length];
		int[] money = new int[lines.length];
		int[] point = new int[lines.length];
		try {
			for (int i = 0; i < lines.length; i++) {
				String[] fields = lines[i].trim().split(",");
				// Each line must have exactly three comma fields and a non-empty code; "A,100,10"
				// gives code A, price 100 and 10 points. A bad line or number reports the whole
				// body as the error, and no list is delivered.
				if (fields.length != 3 || fields[0].length() == 0) {
					itemListError(data);
					return;
				}
				itemcode[i] = fields[0];
				money[i] = Integer.parseInt(fields[1]);
				point[i] = Integer.parseInt(fields[2]);
			}
		} catch (NumberFormatException e) {
			itemListError(data);
			return;
		}
		itemPointList(lines.length, itemcode, money, point);
	}

	public void itemListError(String errorCode) {
	}

	public void itemPointList(int n, String[] itemcode, int[] money, int[] point) {
	}
}
