/*
 * Fetches a URL with an HTTP GET on a background thread and hands the body to dataLoad on the
 * activity's UI thread; subclasses override dataLoad to receive it. Any non-200 status or
 * exception produces an empty string instead. free_httpres sets a cancel flag that drops the
 * pending dataLoad and interrupts the thread, and execute clears the flag, so an instance can be
 * run again.
 */
package syronor.wws.destinyfantasia.http;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * URLをGETで取得し、応答をUIスレッドでdataLoadに渡します。
 * システムプロパティ syronor.server が設定されていれば、URLのスキームとホストをその値に置き換えます。
 */
public class httpres {
	public static final String SERVER_PROPERTY = "syronor.server";

	private Activity act;
	private String url;
	private Thread thread;
	private volatile boolean canceled;

	public httpres(Activity a, String u, boolean flag) {
		act = a;
		url = u;
	}

	// 通信を開始する(応答は失敗時も空文字でdataLoadに渡す)
	public void execute(String... params) {
		canceled = false;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final String body = get(url);
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The flag is checked on the UI thread, so a cancel made before this
						// runnable runs still drops the result.
						if (!canceled) {
							dataLoad(body);
						}
					}
				});
			}
		});
		thread.start();
	}

	// 応答の受け取り
	public void dataLoad(String data) {
	}

	// 実行中の通信を取り消す
	public void free_httpres() {
		canceled = true;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	private static String get(String address) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && server.length() > 0) {
			int path = address.indexOf('/', address.indexOf("//") + 2);
			address = server + (path >= 0 ? address.substring(path) : "/");
		}
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(address).openConnection();
			// Connect and read each time out after 10 seconds.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// Reading stops at end of stream, when read returns -1.
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
