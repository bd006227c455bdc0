/*
 * Each time this activity starts, it initializes the container from SyronorContainer.getInstance()
 * with Market.Auto, then on the UI thread calls authorize() or, if isAuthorized() is already true,
 * starts AppActivity; it finishes itself on pause and on Back.
 */
package syronor.wws.destinyfantasia;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import jp.syronor.activation.SyronorContainer;

public class SyronorAuthActivity extends Activity {

	private SyronorContainer kContainer;

	// キーイベント
	public boolean dispatchKeyEvent(KeyEvent event){

		if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ){		// バックボタン
			if( event.getAction() == KeyEvent.ACTION_DOWN ){
				finish();			// 即座に終了させる
				return false;
			}
			// The Back key's up event is consumed here, so only the down event acts and super
			// never sees Back.
			return true;
		}
		return super.dispatchKeyEvent(event);					// 他のキーは通常処理に任せる
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		finish();
		super.onPause();
	}

	@Override
	protected void onStart() {

		super.onStart();

		// インスタンスの作成
		kContainer = SyronorContainer.getInstance();

		// 初期化
		kContainer.init(SyronorAuthActivity.this, SyronorContainer.Market.Auto);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// まだ認証されていない場合
				if( kContainer.isAuthorized() == false ){

					Log.d("SyronorAuthActivity", "認証開始します");
					kContainer.authorize();

				}
				else{
					startActivity(new Intent(SyronorAuthActivity.this, AppActivity.class));
				}
			}
		});
	}
}
