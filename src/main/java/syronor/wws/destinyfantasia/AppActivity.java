/*
 * Hosts the graphics activity and connects it to in-app purchasing. startBilling runs on the UI
 * thread and builds one billing object the first time it is needed: the V3 subclass on API level 8
 * and above, otherwise the base class. That object starts with the DLDATA string saved in the
 * package-named preferences. It reports back through biillingError, item_Get or notBilling, and
 * each of these wraps the outcome in a BillingResult for the callback stored by the latest
 * startBilling call. The purchase screen returns through onActivityResult with request code 0,
 * which either runs the check again or reports an error.
 */
package syronor.wws.destinyfantasia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.norvano.graphicsgl.GraphicsGLActivity;

import java.util.HashMap;

import syronor.wws.destinyfantasia.http.itemcodeGet;

public class AppActivity extends GraphicsGLActivity {
	
	/*
	 * 課金イベントの結果を定義
	 */
	public enum BillingResultCode {
		/** 
		 * 普通に成功
		 */
		Succeed,
		/**
		 * すでに課金済み
		 */
		NotBilling,
		/**
		 * サーバーエリアでエラーが発生した場合など
		 */
		Error;
	}

	/**
	 * 課金イベントの結果オブジェクト
	 * 結果によって内容が変わる
	 */
	public static class BillingResult {
		/**
		 * 結果コード
		 * 課金の結果を判断するために使用
		 */
		public BillingResultCode resultCode;
		
		/**
		 * 購入getしたポイント
		 * resultCode Succeed の場合のみの値
		 * 他の場合は0
		 */
		public int points;
		
		/**
		 * エラーコード
		 * resultCode Error の場合のみの値
		 */
		public String errorCode;
		
	}
	//コールバックインターフェイス
	public interface BillingResultCallback {
		/**
		 * Invoked by biillingError, item_Get or notBilling. Only item_Get carries the server's
		 * point count; the other two always send 0.
		 */
		public void billingResult( BillingResult result );
	}
	
	/*
	 * 課金リストのIDと購入金額のデータ
	 */
	public static class BillingItemPointsAndPrice {
		/**
		 * 購入イベントで購入するポイント
		 */
		public int points;
		/**
		 * 購入イベントで購入するのに必要な課金金額
		 */
		public int price;
	}
	
	/*
	 * 課金イベントの結果を定義
	 */
	public enum BillingItemListResultCode {
		/** 
		 * 普通に成功
		 */
		Succeed,
		/**
		 * サーバーエリアでエラーが発生した場合など
		 */
		Error;
	}

	/**
	 * 課金リストの結果オブジェクト
	 */
	public static class BillingItemListResult {
		/**
		 * 結果コード
		 * 課金の結果を判断するために使用
		 */
		public BillingItemListResultCode resultCode;
		
		/**
		 * 課金リスト
		 * resultCode Succeed の場合のみの値
		 */
		public HashMap<String, BillingItemPointsAndPrice> itemList;
		
		/**
		 * エラーコード
		 * resultCode Error の場合のみの値
		 */
		public String errorCode;
	}
	//コールバックインターフェイス
	public interface BillingItemListResultCallback {
		/**
		 * Receives either an Error result with a null itemList, or a Succeed result whose map is
		 * keyed by item code.
		 */
		public void billingItemListResult( BillingItemListResult result );
	}
	
	/**
	 * 購入selectionするitemcode 
	 */
	private String billingItemCode;
	
	// 課金結果コールバックインターフェイス
	private BillingResultCallback billingCallback;
	
	// アイテムコード取得コールバックインターフェイス
	private BillingItemListResultCallback itemCodeGetCallback = null;

	/**
	 * 販売管理クラス
	 */
	private SyronorSaleManager saleManager;
	
	/**
	 * アイテムコードByPriceを取得するクラス
	 */
	private itemcodeGet itemCodeGet;
	// OSバージョンによって課金クラスが決まる
	private BillingMain billingMain;
	
	/**
	 * Default Constructor
	 */
	public AppActivity() {
		// Hands AppMain's class to the base activity constructor.
		super(AppMain.class);
	}

	/*
	 * 課金インターフェイス
	 */
	private void biillingError(String errorCode) {
		// errorCode is whatever the billing object passed: NOTACCESS when offline, NULL when the
		// purchase screen returned no intent, the screen's RESPONS value, or the whole server
		// reply when it could not be parsed.
		Log.i(this.getPackageName(),"biillingError:" + errorCode);
	
		BillingResult result = new BillingResult();
		result.resultCode = BillingResultCode.Error;
		result.points = 0;
		result.errorCode = errorCode;
		if( billingCallback != null )
			billingCallback.billingResult( result );
	}
	
	// 購入成功
	private void item_Get(int points, String[] item_code, String string, String[] string2 ) {
		Log.i(this.getPackageName(),"item_Get");
	
		// 課金情報を保存
		SharedPreferences sharedPreferences = getSharedPreferences( this.getPackageName(), MODE_PRIVATE );
		// DLDATA is saved before the callback runs. A billing object built later, after onDestroy
		// dropped the current one, then starts from this string, so an unchanged reply with zero
		// points counts as nothing new.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("DLDATA", string);
		// commit writes synchronously, so the value is stored before the result is delivered.
		editor.commit();
		
		BillingResult result = new BillingResult();
		result.resultCode = BillingResultCode.Succeed;
		result.points = points;
		result.errorCode = null;
		if( billingCallback != null )
			billingCallback.billingResult( result );
	}
	
	//  課金が終了しているなら
	private void notBilling() {
		// Reached when the check after the purchase screen still finds zero points and unchanged
		// data.
		Log.i(this.getPackageName(),"notBilling");
		BillingResult result = new BillingResult();
		result.resultCode = BillingResultCode.NotBilling;
		result.points = 0;
		result.errorCode = null;
		if( billingCallback != null )
			billingCallback.billingResult( result );
	}
	
	/**
	 * アイテムコードByPriceを取得する
	 * @param callback 結果を受け取るコールバックインターフェイス
	 */
	public void getBillingItemList( BillingItemListResultCallback callback ) {
		// The callback is stored even when it is null, which replaces any earlier one; with null,
		// no fetch starts.
		itemCodeGetCallback = callback;
		// コールバックが無ければ起動しない
		if( itemCodeGetCallback != null ) {
			final AppActivity _this = this;
			this.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					// 取得クラスの生成
					if( _this.itemCodeGet == null ) {
						// Built once and reused. Its overrides read _this.itemCodeGetCallback when
						// they deliver, so whichever callback the latest call stored receives the
						// result.
						_this.itemCodeGet = new itemcodeGet(_this) {
							@Override
							public void itemListError(String errorCode) {
								BillingItemListResult result = new BillingItemListResult();
								result.resultCode = BillingItemListResultCode.Error;
								result.itemList = null;
								result.errorCode = errorCode;
								_this.itemCodeGetCallback.billingItemListResult( result );
							}
							@Override
							public void itemPointList(int n, String[] itemcode, int[] money, int[] point) {
								BillingItemListResult result = new BillingItemListResult();
								result.resultCode = BillingItemListResultCode.Succeed;
								result.itemList = new HashMap<String, AppActivity.BillingItemPointsAndPrice>();
								// itemcode, money and point are parallel arrays read at indexes 0
								// to n-1, and a repeated code keeps the last entry. Example: n=2,
								// codes {a,b}, money {100,300}, point {10,35} gives a→(10 points,
								// price 100) and b→(35 points, price 300).
								for( int idx = 0; idx < n; ++idx ) {
									BillingItemPointsAndPrice obj = new BillingItemPointsAndPrice();
									obj.points = point[ idx ];
									obj.price = money[ idx ];
									result.itemList.put( itemcode[ idx ], obj );
								}
								result.errorCode = null;
								_this.itemCodeGetCallback.billingItemListResult( result );
							}
						};
					}
					_this.itemCodeGet.listGet_start();
				}
			});
		}
	}
	
	/**
	 * 販売管理クラスを取得する
	 */
	public SyronorSaleManager getSaleManager() {
		// Built on first request and kept until onDestroy clears the reference.
		if( saleManager == null ) {
			saleManager = new SyronorSaleManager( this );
		}
		return saleManager;
	}
	
	/**
	 * このメソッドは課金アクティビティが終了した時に呼び出されます。
	 * @param requestCode アプリケーションリクエストコード
	 * @param resultCode アクティビティの結果コード
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(this.getPackageName(),"onActivityResult("+requestCode+","+resultCode+","+data+")");
		// Only request code 0 is handled, which is the code both billing classes pass when opening
		// the purchase screen. Other codes fall through with no action.
		switch( requestCode ) {
			// 課金アクティビティの結果処理
			case 0:
				// 何かしらの値が返されたなら処理を進める
				if( data != null ) {
					// 課金処理が正常に終わったか判断
					this.runOnUiThread( new Runnable() {
						@Override
						public void run() {
							// RESULT means the purchase screen finished normally, so payInfo
							// checks the server again to pick up the purchase. Any other value
							// goes to payInfo_error as the error code.
							String responsResult = data.getStringExtra("RESPONS");
							if( responsResult.equals("RESULT") ) {
								billingMain.payInfo();
							} else {
								billingMain.payInfo_error( responsResult );
							}
						}
					});
				// ActivityがKillされた時など、結果が取得できない場合を想定する
				} else {
					this.runOnUiThread( new Runnable() {
						@Override
						public void run() {
							// payInfo_error also resets the billing object's flag, so the next
							// check may open the purchase screen again.
							billingMain.payInfo_error("NULL");					
						}
					});
				}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//** 内部処理 ********************************************************************
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		//** 追加ライブラリーの後処理 ********************************************************
		saleManager = null;
		itemCodeGet = null;
		// Dropping billingMain discards its flag and last data string. The next startBilling
		// builds a fresh one from the saved DLDATA.
		billingMain = null;
		/** 内部処理 ************************************************************************/
		super.onDestroy();
	}

	/**
	 * 指定したアイテムコードで課金を行う
	 * @param pItemCode アイテムコード（nullの場合、空文字で課金を行う）
	 * @param pCallback コールバックインターフェイス
	 */
	public void startBilling( String pItemCode, BillingResultCallback pCallback ) {
		// Both fields are overwritten on every call, so results from a purchase already in
		// progress reach the newest callback.
		billingItemCode = pItemCode;
		billingCallback = pCallback;
		final AppActivity _this = this;
		this.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// 課金管理クラスの生成は、アクティビティ起動前に生成する	
				if( _this.billingMain == null ) {
					SharedPreferences sharedPreferences = _this.getSharedPreferences( _this.getPackageName(), MODE_PRIVATE );
					// Either way the object is created only once and reused, so its flag and last
					// data string carry over from one purchase to the next.
					if (Build.VERSION.SDK_INT > 7) {
						// Each override forwards to this activity's private handler of the same
						// name.
						_this.billingMain = new BillingV3Main( _this, sharedPreferences.getString("DLDATA", "") ) {
							
							@Override
							public void biillingError(String errorCode) {
								_this.biillingError(errorCode);
							}
							
							@Override
							public void item_Get(int points, String[] item_code, String string, String[] string2) {
								_this.item_Get(points,item_code,string,string2);
							}
							
							@Override
							public void notBilling() {
								_this.notBilling();
							}
						};
					} else {
						_this.billingMain = new BillingMain( _this, sharedPreferences.getString("DLDATA", "") ) {
							@Override
							public void biillingError(String errorCode) {
								_this.biillingError(errorCode);
							}
							@Override
							public void item_Get(int points, String[] item_code, String string, String[] string2) {
								_this.item_Get(points, item_code, string, string2);
							}
							@Override
							public void notBilling() {
								_this.notBilling();
							}
						};
					}
				}
				// 購入ポップアップ起動
				if( _this.billingItemCode != null )
					_this.billingMain.start_Billing( _this.billingItemCode );
				else
					_this.billingMain.start_Billing("");
			}
		});
	}
}
