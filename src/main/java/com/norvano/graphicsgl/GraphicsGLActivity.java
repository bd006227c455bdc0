/*
 * Hosts a full-screen view whose class a subclass names in the constructor, building it by
 * reflection through its Context constructor. If the activity also implements LicensingChecker,
 * the view is built only after checkLicence returns true. Lifecycle, low-memory and focus events
 * are passed on to the view once it exists.
 */
package com.norvano.graphicsgl;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;

public class GraphicsGLActivity extends Activity {
	//ライセンスチェックのインターフェスクラス
	public static interface LicensingChecker {
		public boolean checkLicence();
	}
	
	//Viewのインスタンス
	protected GraphicsGLView graphicsGLView = null;
	//生成するViewのクラス
	protected Class<? extends GraphicsGLView> graphicsGLViewClass = null;
	
	//コンストラクタ
	public GraphicsGLActivity(Class<? extends GraphicsGLView> graphicsGLViewClass) {
		// Android creates activities through a no-argument constructor, so a subclass supplies one
		// that passes its view class here.
		super();
		this.graphicsGLViewClass = graphicsGLViewClass;
	}
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //ウィンドウの初期設定
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which startGLView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        //ライセンスチェック用のインターフェスの取り出し
		LicensingChecker checker = null;
		if( this instanceof LicensingChecker ){
			checker = (LicensingChecker)this;
		}
		
		//ライセンスチェックを行わない場合はGLViewを生成する
		//ライセンスチェックを行う場合は、チェックに正常終了でGLViewを生成する
		if( checker == null || checker.checkLicence() ){
			// When the check fails nothing is built here; startGLView is protected, so a subclass
			// can still call it later.
			startGLView();
		}
    }
    
    //VIewを動的に生成
    protected void startGLView() {
    	// runOnUiThread runs at once when already on the UI thread and posts otherwise, so this
    	// may be called from any thread.
    	runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Constructor<? extends GraphicsGLView> constructor = null;
				// getConstructor finds only a public constructor taking exactly a Context; without
				// one, constructor stays null.
				try {
					//Viewのコンストラクタを取得
					constructor = graphicsGLViewClass.getConstructor(Context.class);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if( constructor != null ){
					try {
						//コンストラクタから動的にViewを生成
						graphicsGLView = constructor.newInstance(GraphicsGLActivity.this);
					} catch (Exception ex) { 
						ex.printStackTrace();
						graphicsGLView = null;
					}
				}
				if( graphicsGLView != null ){
					setContentView(graphicsGLView);
					graphicsGLView.requestFocus();
				}else{
					// With no view the activity closes.
					finish();
				}
			}
    	});
    }
    
    //生成したViewの破棄
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view may not exist yet or at all, so every forwarded event checks for null first.
        if( graphicsGLView != null ){
        	graphicsGLView.onDestroy();
        }
    }
    
    //低メモリ時の処理
    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    	if( graphicsGLView != null ){
    		graphicsGLView.onLowMemory();
    	}
    }


    //resume状態をViewにも反映
    @Override
    protected void onResume() {
        super.onResume();
        if( graphicsGLView != null ){
        	graphicsGLView.onResume();
        }
    }
    
    //pause状態をViewにも反映
    @Override
    protected void onPause() {
        super.onPause();
        if( graphicsGLView != null ){
        	graphicsGLView.onPause();
        }
    }
    
    //stop状態をViewにも反映
    @Override
    protected void onStop() {
        // The view hears of the stop before the activity does, unlike the other events, which
        // follow the super call.
        if( graphicsGLView != null ){
        	graphicsGLView.onStop();
        }
        super.onStop();
    }

    //restart状態をViewにも反映
    @Override
    protected void onRestart() {
        super.onRestart();
        if( graphicsGLView != null ){
        	graphicsGLView.onRestart();
        }
    }
    
    //ウインドウフォーカスをViewにも反映
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	if( graphicsGLView != null ){
    		graphicsGLView.onWindowFocusChanged(hasFocus);
    	}
    }
}
