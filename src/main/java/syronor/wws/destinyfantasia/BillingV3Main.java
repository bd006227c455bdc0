/*
 * Runs the same purchase check cycle as BillingMain, adds logging, and opens the V3 purchase
 * screen instead. Every method is overridden. The private fields here are separate from the
 * like-named ones in BillingMain, so this class's flag, last data string and item id live only in
 * these copies. The parent constructor still fills in its own set. The host activity overrides the
 * three empty hooks again to receive errors, purchases and the nothing-bought case.
 */
package syronor.wws.destinyfantasia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import syronor.wws.destinyfantasia.http.httpres;
import syronor.wws.destinyfantasia.inapp.syronorBillingV3Act;
import syronor.wws.destinyfantasia.inapp.savePreData;

public class BillingV3Main extends BillingMain {
	private Activity act;
	private httpres http;
	/**
	 * When true, the next unchanged check opens the purchase screen; false marks that the screen
	 * was opened, so an unchanged follow-up check reports notBilling.
	 */
	private boolean http_flag;
	private String pacName;
	private String dlContent;
	/**
	 * Item id for the purchase screen. It starts empty and only this class's start_Billing sets
	 * it.
	 */
	private String item = "";
	
	static final String TAG = "BillingV3Main";
	
	
	public BillingV3Main(Activity a ,String dl){
		super(a,dl);
		act = a;
		http_flag = true;
		dlContent = dl;
		pacName = act.getPackageName();
	}
	
	@Override
	public void access_Activity(){
		// 購入活動をスタートします。
		Intent intent = new Intent(act.getApplicationContext(), syronorBillingV3Act.class);
		// The purchase screen is started with request code 0, which the host's onActivityResult
		// routes back to payInfo or payInfo_error.
		intent.putExtra("SYRONOR_ITEM_ID", item);
		act.startActivityForResult(intent, 0);
	}
		
	@Override
	public void biillingError(String err){
	}
	
	@Override
	public void notBilling(){
	}
	
	@Override
	public void item_Get(int p, String[] dd, String pp, String[] mm){
	}
	
	@Override
	public void payInfo(){
		if( http!=null ){
			http.free_httpres();
			http=null;
		}
		savePreData data = new savePreData(act, pacName);
		String uuid = data.resUuid();

		// 確認用のURLを作る
		String url  =  "http://android.syronor-mobile.com/app/item/paymentcheck.php?";
		url = url +"pname="+ pacName;
		url = url +"&u_id="+ uuid;
		
		ConnectivityManager cm = 
			(ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Offline checks fail at once with error code NOTACCESS, without opening the purchase
		// screen.
		if ( netInfo != null && netInfo.isConnected() ) {
			// アクセスポイント接続
			if(uuid.equals("") == false){
				Log.i(TAG,"uid is not empty: " + uuid);
				
				// アクセスポイント接続
				http= new httpres(act, url, false){
					public void dataLoad(String data){
						Log.i("httpres","http res: " + data);
						// The reply has colon-separated fields: an integer point count, then an
						// optional DATAOK1 field and an optional DATAOK2 field; DATAOK2 may come
						// second when DATAOK1 is absent. Example: 5:DATAOK2x gives points 5, d
						// empty and m DATAOK2x. A second field with neither marker, or a third
						// field without DATAOK2, is an error carrying the whole reply, and fields
						// after the third are ignored.
						String[] dd = data.split(":",0);
						String d = "";
						String m = "";
						int dn = dd.length;
						
						boolean flg = true;
						
						int pp = payPoint_re(dd[0]);
						if(pp == -1){
							payInfo_error(data);
							flg = false;
						}else{
							if(dn > 1){
								if(dd[1].indexOf("DATAOK1") != -1){
									d = dd[1];
									if(dn > 2){
										if(dd[2].indexOf("DATAOK2") != -1){
											m = dd[2];
										}else{
											payInfo_error(data);
											flg = false;
										}
									}
								}else if(dd[1].indexOf("DATAOK2") != -1){
									m = dd[1];
								}else{
									payInfo_error(data);
									flg = false;
								}
							}
						}
						if(flg){
							pay_result(pp,d,m);
						}
					}
				};
				http.execute(new String[] {"start"});
			}else{
				// uuid empty // 購入活動
				Log.i(TAG,"uid is empty");
				// Clearing the flag means a later unchanged check reports notBilling instead of
				// reopening the screen.
				http_flag=false;
				access_Activity();
			}
		}else{
			payInfo_error("NOTACCESS");
		}
	}
	
	@Override
	public void payInfo_error(String err){
		http_flag = true;
		biillingError(err);
	}
	
	@Override
	public int payPoint_re(String n){
		int ret = -1;
		try{
		      ret = Integer.parseInt(n);
		}catch(NumberFormatException e){
			ret = -1;
		}
		return ret;
	}
	
	@Override
	public void pay_result(int p,String d, String m){
		Log.i(TAG, "pay result:"+"p-"+Integer.toString(p)+",item1-"+d+",item2-"+m);

		// 購入済み確認
		if(p == 0){
			// 購入してなければpayが0、DLDATAが前回と同じでding_dataが空
			if(d.equals(dlContent) && m.equals("")  ){
				// アクティビティを実行
				if(http_flag){
					http_flag = false;
					// 購入活動
					access_Activity();
				}else{
					http_flag = true;
					notBilling();
				}   
				return;
			}
		}
		// After this, a check that returns the same string with zero points is treated as nothing
		// new.
		dlContent = d;
		
		// 購入済み
		http_flag = true;
		String[] dd = d.split(",",0);
		String[] mm = m.split(",",0);
		item_Get(p,dd,d,mm);
	}
	
	@Override
	public void start_Billing(String i){
		Log.i(TAG,"start_Billing");
		item = i;
		payInfo();
	}

}
