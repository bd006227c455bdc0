/*
 * Bridges a native animation and particle library to Android. The static block loads the native
 * library, and the private constructor runs native create. The Java side supplies asset bytes and
 * sound playback through two pluggable interfaces. load reads an animation file through the
 * AssetsFileLoader, copies it into a direct native-order buffer and hands it to the native loader,
 * which returns an id that the other native methods take. getFileImage decodes an image asset into
 * a square, power-of-two ARGB pixel buffer.
 */
package com.norvano.animationgl11;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class AnimationGL11 {
	//Assetsファイルから読み込むComponent
	public interface AssetsFileLoader {
		/**
		 * Returns the raw bytes of the named asset; load and getFileImage treat null as a missing
		 * file and give up.
		 */
		public byte[] getAssetsFileData(String filePath);
	}
	
	//SE再生用コンポーネント
	public interface SEPlayer {
		public void playSE(String filepath);
	}
	
	//ロードする画像情報
	private class ImageInfo {
		/**
		 * Pixels as packed 32-bit ARGB ints in native byte order, row after row, so width*height*4
		 * bytes.
		 */
		private ByteBuffer buffer;
		private int width;
		private int height;
	}
	
	private AssetsFileLoader assetsFileLoader = null;
	private SEPlayer sePlayer = null;
	/**
	 * Only stored and returned by the two accessors below; nothing else in this class reads it.
	 */
	private boolean isTexture16bit = false;
	
	/**
	 * Replaced by every getInstance call.
	 */
	static private AnimationGL11 instance = null;
	
	static {
		// Runs when the class is first initialised, so the native methods are bound before the
		// constructor calls create.
		System.loadLibrary("animationgl11");
	}
	
	final private native void create();
	
	public native void release();
	
	public native void init();
	
	public native void flush();
	
	public native void invalidateTexture();
	
	private native int load(ByteBuffer sourceBuffer);

	//Texture画像情報を取得
    private ImageInfo getFileImage(String filePath) {
    	// Returns null when no loader is set, the asset is missing, decoding fails or the pixel
    	// copy throws.
    	if( assetsFileLoader != null ){
    		byte[] fileData = assetsFileLoader.getAssetsFileData(filePath);
    		if( fileData != null ){
	        	BitmapFactory.Options options = new BitmapFactory.Options();
	        	// inScaled false keeps the decoded size equal to the file's pixel size, with no
	        	// density scaling.
	        	options.inScaled = false;
	        	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        	Bitmap bitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.length, options);
	    		if( bitmap != null ){
	    			int width  = bitmap.getWidth();
	    			int height = bitmap.getHeight();
	    			
	    			//テクスチャは2^nの形式である必要
	    			int max = width >= height ? width : height;
	    			// Smallest power of two, at least 8, covering the larger side: a 100x60 image
	    			// walks 8, 16, 32, 64, 128 and becomes 128x128, while a 5x5 image becomes 8x8.
	    			int pow = 8;
	    			while( pow < max ){
	    				pow <<= 1;
	    			}
	
	    			if( width != pow || height != pow ){
	    				// The original is drawn at the top-left of a new square bitmap and the
	    				// rest stays transparent, so the original pixels keep their coordinates.
	    				Bitmap newBitmap = Bitmap.createBitmap(pow, pow, Bitmap.Config.ARGB_8888);
	    				Canvas canvas = new Canvas(newBitmap);
	    				canvas.drawBitmap(bitmap, 0, 0, null);
	    				bitmap.recycle();
	    				bitmap = newBitmap;
	    				width  = pow;
	    				height = pow;
	    			}
	
	    			//画像データをByteBufferにコピー
	    			max = width * height;
	    			try{
	    				ImageInfo imageInfo = new ImageInfo();
	    				// Four bytes per pixel, so 128x128 needs 65536 bytes; a direct buffer
	    				// gives native code memory it can address.
	    				imageInfo.buffer = ByteBuffer.allocateDirect(max<<2).order(ByteOrder.nativeOrder());
	    				((Buffer) imageInfo.buffer).position(0);
	    				IntBuffer intBuffer = imageInfo.buffer.asIntBuffer();
	    				// Copying one row at a time keeps the temporary array at width entries,
	    				// and each put advances the IntBuffer to the next row.
	    				int[] pixels = new int[width];
	    				for( int i = 0; i < height; i++ ){
	    					bitmap.getPixels(pixels, 0, width, 0, i, width, 1);
	    					intBuffer.put(pixels);
	    				}
	    				imageInfo.width  = width;
	    				imageInfo.height = height;
	    				
	    				bitmap.recycle();
	    				return imageInfo;
	    			} catch( Exception ex ){ ex.printStackTrace(); }
	    			// Reached only when the copy threw, so the bitmap is still released.
	    			bitmap.recycle();
	    		}
    		}
    	}
    	return null;
    }
    
	final public static AnimationGL11 getInstance(){
		instance = new AnimationGL11();
		return instance;
	}
	
	private AnimationGL11(){
		create();
	}
	
	public void setAssetsFileLoader(AssetsFileLoader assetsFileLoader) {
		this.assetsFileLoader = assetsFileLoader;
	}
	
	//SE再生コンポーネントの設定
	public void setSEPlayer(SEPlayer sePlayer) {
		this.sePlayer = sePlayer;
	}
	
	public void setTexture16bit(boolean isTexture16bit){
		this.isTexture16bit = isTexture16bit;
	}
	
	public boolean getTexture16bit(){
		return isTexture16bit;
	}

	//描画するアニメーションの読み込み
	public int load(String filepath){
		// Stays 0 when there is no loader or no file data; otherwise it becomes the id from the
		// native loader.
		int id = 0;
		if( assetsFileLoader != null ){
			//Assetsファイルからアニメーション情報を取得
			byte[] fileData = assetsFileLoader.getAssetsFileData(filepath);
			if( fileData != null ){
				//アニメーション情報ファイルのデータ用バッファを作成
				ByteBuffer sourceBuffer = ByteBuffer.allocateDirect(fileData.length).order(ByteOrder.nativeOrder());
				if( sourceBuffer != null ){
					//アニメーション情報ファイルのデータをバッファに展開
		    		((Buffer) sourceBuffer).position(0);
		        	sourceBuffer.put(fileData);
		        	//アニメーション情報ファイルのデータを読み込む
		        	id = load(sourceBuffer);
				}
			}
		}
		return id;
	}
	
	//読み込んだアニメーションを破棄
	public native boolean unload(int id);
	
	//アニメーション情報の内容処理
	public native boolean process(int id, float time);
	
	public native void processParticles(float time);
	
	//アニメーションの描画
	public native boolean render(int id);
	
	//パーティクルの描画
	public native void renderParticles();
	
	//パーティクルの初期化
	public native void clearParticles();
	
	//読み込んだアニメが存在するか確認
	public native boolean exist(int id);
	
	//アニメーションがループするか(true:ループする  false:ループしない)
	public native boolean isLoop(int id);
	
	//アニメーションのループタイプを設定(true:ループする  false:ループしない)
	public native void setLoop(int id, boolean isLoop);
	
	//現在の時間を取得
	public native float getCurrentTime(int id);
	
	//時間を設定
	public native boolean setCurrentTime(int id, float time);

	//アニメーションの位置を設定
	public native boolean setPosition(int id, float x, float y, float z);
	
	//アニメーションの拡縮率を設定
	public native boolean setScale(int id, float x, float y, float z);
	
	//NativeからJavaのSE再生用メソッドを呼び出す
	private void playSE(String filepath){
		// Without a player the request is dropped silently.
		if( sePlayer != null ){
			sePlayer.playSE(filepath);
		}
	}
}
