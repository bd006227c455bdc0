/*
 * Abstract base for a game view that runs a per-frame state machine and turns hardware keys and
 * on-screen touch controls into key bitmasks with held, repeat and newly-pressed variants. It also
 * gives subclasses drawing, sound, save-file and small math helpers. Each frame onProcess advances
 * cntr, updates the touch controls, rebuilds the masks in getKey, and then moves mainIdx from the
 * loading message through initMain to procApp; onDraw follows the same states and draws the touch
 * controls last. initMain relies on the Graphics, image buffer and screen size that
 * onScreenInitialized stores. Subclasses supply the app hooks and the load and save callbacks that
 * fill the shared DataBuffers, whose first byte marks a stored record, while MediaPlayer callbacks
 * registered on this class drive BGM looping and voice start-up.
 */
package syronor.wws.destinyfantasia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;

import com.norvano.graphicsgl.Graphics;
import com.norvano.graphicsgl.GraphicsGLView;
import com.norvano.graphicsgl.ImageBuffer;
import com.norvano.touhei.touchcontrol.TouchControlBase;
import com.norvano.touhei.touchcontrol.TouchControlButton;
import com.norvano.touhei.touchcontrol.TouchControlDirection;
import com.norvano.touhei.touchcontrol.TouchControlManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;

import jp.syronor.activation.SyronorContainer;
import jp.syronor.sendmail.SendMail;

import syronor.wws.destinyfantasia.inapp.savePreData;

/**
 * アプリ処理を行い、スレッドに描画を行わせる抽象クラスです。
 */
public abstract class AppBase extends GraphicsGLView 
							implements MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,AppSetting{
	
	/** BLEND_NORMAL */
	protected final static int BLEND_NORMAL		=	0;
	/** BLEND_ADD */
	protected final static int BLEND_ADD		=	1;
	/** BLEND_SUB */
	protected final static int BLEND_SUB		=	2;
	/** BLEND_MUL */
	protected final static int BLEND_MUL		=	3;
	/** BLEND_SCREEN */
	protected final static int BLEND_SCREEN		=	4;
	/** BLEND_REVERSE */
	protected final static int BLEND_REVERSE	=	5;
	/** BLEND_HALF (通常合成でアルファを半分にします) */
	protected final static int BLEND_HALF		=	10;

	/** TRANS_NONE */
	protected final static int TRANS_NONE			=	0;
	/** TRANS_MIRROR_ROT90 */
	protected final static int TRANS_MIRROR_ROT90	=	7;
	/** TRANS_MIRROR_ROT270 */
	protected final static int TRANS_MIRROR_ROT270	=	4;
	/** TRANS_MIRROR_ROT180 */
	protected final static int TRANS_MIRROR_ROT180	=	1;

	/** TRANS_MIRROR */
	protected final static int TRANS_MIRROR			=	2;
	/** TRANS_ROT90 */
	protected final static int TRANS_ROT90			=	5;
	/** TRANS_ROT180 */
	protected final static int TRANS_ROT180			=	3;
	/** TRANS_ROT270 */
	protected final static int TRANS_ROT270			=	6;
	
	/** 端末のディスプレイ幅です。 */
	protected int dispWidth;
	/** 端末のディスプレイ高さです。 */
	protected int dispHeight;
	/** ゲームスクリーン中心のx座標です。(screenWidth / 2) */
	protected int dispCX;
	/** ゲームスクリーン中心のy座標です。(screenHeight / 2) */
	protected int dispCY;
	
	/** ゲームスクリーンの幅です。 */
	protected int screenWidth;
	/** ゲームスクリーンの高さです。 */
	protected int screenHeight;
	
	/** コンテキストです。 */
	protected Context context;
	/** イメージバッファです。 */
	protected ImageBuffer ib;
	/** グラフィックスインスタンスです。 */
	protected Graphics gwws;
	/** 左ソフトキーのラベルです。 */
	protected String mcL;
	/** 右ソフトキーのラベルです。 */
	protected String mcR;
	
	/** ゲームスクリーンの横方向のオフセットです。 */
	protected int offsetX;			// オフセットX
	/** ゲームスクリーンの縦方向のオフセットです。 */
	protected int offsetY;			// オフセットY
	/** フレームカウンターです。(onProcessごとに1ずつ増加) */
	protected int cntr;
	/** キーリピートを含む押下状態です。 */
	protected int ker;
	/** 押された瞬間のキーの状態です。 */
	protected int kes;
	/** スクリーンタッチ等の状態を含むキーのすべての状態です。 */
	protected int key;
	/** 一定間隔でリピートするキーの押下状態です。 */
	protected int kee;
	/** デバッグを行うかを表す値です。 */
	protected boolean isDebug;
	/** ゲームの使用言語です。 */
	protected Language lang;
	/** デバイスの振動機能が使用できるかを表す値です。 */
	protected boolean isVibrateEnable;
	
	/**
	 * The three buffers hold one slot record, the options record and the charges record. Each is
	 * allocated once in initSaveData and reused for every read and write, so a read overwrites
	 * whatever the last write left in it.
	 */
	private DataBuffer saveDataSingleBuffer;
	private DataBuffer saveDataOptionBuffer;
	private DataBuffer saveDataChargesBuffer;
	
	/** メイン処理の状態です。(MAIN_*) */
	protected byte mainIdx;
	/** キーの入力状態を1フレーム保持する変数です。 */
	private int keyEvtBuf;
	/** リピート判定用に前回のキー状態を保持する変数です。 */
	private int kbf;
	/** リピート用のカウンタです。 */
	private int kwait;
	/** 最初のリピート待ちかを表す値です。 */
	private boolean kfirst;
	/** 押された瞬間の判定用に前回のキー状態を保持する変数です。 */
	private int kbf2;
	/** 等間隔リピート用のカウンタです。 */
	private int kwait2;
	/** 等間隔リピート判定用に前回のキー状態を保持する変数です。 */
	private int kbf3;
	
	/**
	 * Scratch rectangle that the text helpers fill with measured bounds, reused so no Rect is
	 * allocated per draw.
	 */
	private Rect calcRect;
	/**
	 * Shared scratch builder used by numCut, numCutS, numCutSB, getSpace and the slot file-name
	 * code. Each user resets its length before building.
	 */
	private StringBuilder sb;
	/**
	 * Keys currently held on the hardware keyboard, set in onKeyDown and cleared in onKeyUp.
	 * keyEvtBuf also keeps any key pressed since the last frame until getKey has read it.
	 */
	private int keyEvt;						// KeyEvent
	private MediaPlayer bgmPlayer;			// MediaPlayerインスタンス
	/**
	 * bgmCurrentID and bgmCurrentFileName together say which source to reload on resume or loop.
	 * An ID other than -1 wins, otherwise a non-null file name is used, and with both cleared
	 * there is nothing to reload.
	 */
	private int bgmCurrentID;				// BGMのID
	/**
	 * -1 repeats forever, 0 means no more repeats, and a positive value is how many more times
	 * onCompletion restarts the track.
	 */
	private int bgmLoopCount;				// BGMのループ回数
	private String bgmCurrentFileName;		// 現在のBGMのファイル名
	private boolean isBGMPlaying;			// BGMを再生しているか
	private boolean isBGMPause;				// BGMをポーズしているか
	/**
	 * Millisecond position captured when BGM is paused; resumeSound seeks back to it.
	 */
	private int bgmPausePosition;			// BGM再生ポーズ位置
	private SoundPool sePlayer;				// SoundPoolインスタンス
	private ArrayList<Integer> seID;		// SEのID
	/**
	 * Stream ID returned by the last SoundPool.play call; stopSoundSE and setVolumeSE act only on
	 * this stream.
	 */
	private int seStreamID;					// 最後に再生したSEのストリームID
	/**
	 * Wall-clock time in milliseconds of the last effect actually started, used to space plays at
	 * least SE_INTERVAL apart.
	 */
	private long seLastPlayTime;
	/**
	 * Effects that arrived too soon after the previous one; onProcessAsyncDraw plays one per
	 * interval.
	 */
	private LinkedList<SEQueue> seQueue;
	//
	private final static long SE_INTERVAL = 100;
	/**
	 * 150 ms: the longest expected wait an effect may have before it is dropped instead of queued.
	 */
	private final static long SE_DELAY_LIMIT = SE_INTERVAL + SE_INTERVAL / 2;
	//
	private MediaPlayer[] voicePlayer;		// MediaPlayerインスタンス
	/**
	 * Parallel to voicePlayer by index. A new voice may displace a playing one whose value here is
	 * not lower than its own.
	 */
	private int[] voicePriority;			// 再生優先度
	/**
	 * Set in onPrepared and cleared on completion or stop; isSoundVoicePlaying reads only these
	 * flags.
	 */
	private boolean[] isVoicePlaying;		// 再生中か
	private int voicePlayerSize;
	private int bgmVolume;					// 0 - 100
	private int seVolume;					// 0 - 100
	private int voiceVolume;				// 0 - 100
	/**
	 * Fade state. bgmFadeFrame is the fade length in frames, with 0 meaning no fade, and
	 * bgmFadeFrameNow counts the frames done. bgmFadeVolume is the level the fade heads to or
	 * starts from, and bgmFadeIn picks the direction.
	 */
	private int bgmFadeFrame;
	private int bgmFadeFrameNow;
	private int bgmFadeVolume;
	private boolean bgmFadeIn;
	private Vibrator vibrator;				// バイブレーションインスタンス
	/**
	 * Dialog input state shared between the game thread and the UI-thread dialog.
	 * inputNativeProcess stays true until the dialog's OK or cancel button, or a cancel, clears
	 * it.
	 */
	private String inputNativeText;
	private EditText inputNativeEditText;
	private String inputNativeTitle;
	private String inputNativeOkButtonText;
	private String inputNativeCancelButtonText;
	private boolean inputNativeProcess;
	private int inputNativeWidth;
	private boolean inputNativeAcceptEmpty;
	
	/**
	 * Play time in whole seconds. playTimeTotal holds time already counted, and playTimeStart is
	 * the epoch second when the current stretch began.
	 */
	private int playTimeStart;
	private int playTimeTotal;
	private Typeface fontSmall;
	
	/**
	 * Touch manager and its controls: a direction pad, a single fire button and a two-key soft-key
	 * bar. Each is created once and only repositioned on later screen initialisations.
	 */
	private TouchControlManager tcm;
	private TouchControlDirection tcd;
	private TouchControlButton tcbc;		// center-button
	private TouchControlButton tcbs;		// soft-key
	private ImageBuffer.Image[] tcbcimg;	// center-button
	private ImageBuffer.Image[] tcbsimg;	// soft-key
	/**
	 * Set by the touch manager callback on a front-face selection and cleared when
	 * isTouchFullScreen reads it. isFullScreenTouchFire makes such a touch count as KEYB_FIRE.
	 */
	private boolean isFullScreenTouch;
	private boolean isFullScreenTouchFire;
	
	// {{ UI非表示設定対応
	private Field navigationHidden;
	/**
	 * Looked up by reflection once in isNavigationHiddenNo and cached; isNavigationHiddenInit
	 * stops the lookup from repeating, even when it failed.
	 */
	private int navigationHiddenNo;
	private Configuration configuration;
	private boolean isNavigationHiddenInit = false;
	// }}
	
	/**
	 * キーコード KeyEvent.KEYCODE_0 に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_0 = 0x01;
	/**
	 * キーコード KeyEvent.KEYCODE_1 に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_1 = 0x02;
	/**
	 * キーコード KeyEvent.KEYCODE_2 に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_2 = 0x04;
	/**
	 * キーコード KeyEvent.KEYCODE_3 に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_3 = 0x08;
	/**
	 * キーコード KeyEvent.KEYCODE_4 に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_4 = 0x10;
	/**
	 * キーコード KeyEvent.KEYCODE_5 に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_5 = 0x20;
	/**
	 * キーコード KeyEvent.KEYCODE_6 に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_6 = 0x40;
	/**
	 * キーコード KeyEvent.KEYCODE_7 に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_7 = 0x80;
	/**
	 * キーコード KeyEvent.KEYCODE_8 に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_8 = 0x100;
	/**
	 * キーコード KeyEvent.KEYCODE_9 に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_9 = 0x200;
	/**
	 * キーコード KeyEvent.KEYCODE_STAR に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_S = 0x400;
	/**
	 * キーコード KeyEvent.KEYCODE_POUND に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_P = 0x800;
	/**
	 * キーコード KeyEvent.KEYCODE_DPAD_UP、KEYCODE_W に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_UP = 0x1000;
	/**
	 * キーコード KeyEvent.KEYCODE_DPAD_LEFT、KEYCODE_A に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_LEFT = 0x2000;
	/**
	 * キーコード KeyEvent.KEYCODE_DPAD_DOWN、KEYCODE_S に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_DOWN = 0x8000;
	/**
	 * キーコード KeyEvent.KEYCODE_DPAD_RIGHT、KEYCODE_D に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_RIGHT = 0x4000;
	/**
	 * 決定ボタンのタッチ、キーコード KeyEvent.KEYCODE_DPAD_CENTER、KEYCODE_F、KEYCODE_SPACE、KEYCODE_ENTER に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_FIRE = 0x10000;
	/**
	 * 十字キーと決定キーを合わせた値です。
	 */
	protected final static int KEYB_GAME = KEYB_LEFT | KEYB_RIGHT | KEYB_UP | KEYB_DOWN | KEYB_FIRE;
	
	/**
	 * キーコード KeyEvent.KEYCODE_BUTTON_X、KEYCODE_Q に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_X = 0x1000000;
	/**
	 * キーコード KeyEvent.KEYCODE_BUTTON_Y、KEYCODE_E に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_Y = 0x2000000;
	/**
	 * キーコード KeyEvent.KEYCODE_BUTTON_L1 に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_L = 0x4000000;
	/**
	 * キーコード KeyEvent.KEYCODE_BUTTON_R1 に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_R = 0x8000000;
	/**
	 * キーコード KeyEvent.KEYCODE_BUTTON_START に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_START =	0x10000000;
	/**
	 * キーコード KeyEvent.KEYCODE_BUTTON_SELECT に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_SELECT =	0x20000000;
	/**
	 * X、Y、L、Rボタンを合わせた値です。
	 */
	protected final static int KEYB_GAMEEX = 
			KEYB_X | KEYB_Y | KEYB_R | KEYB_L;
	
	/**
	 * 左ソフトキーです。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_A = 0x40000000;
	/**
	 * 右ソフトキーです。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_B = 0x80000000;
	/**
	 * 左右のソフトキーを合わせた値です。
	 */
	protected final static int KEYB_SOFT = KEYB_A | KEYB_B;
	
	/**
	 * KeyEvent.KEYCODE_BACK、KEYCODE_DEL に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_BACK = 0x100000;
	/**
	 * KeyEvent.KEYCODE_MENU に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_MENU = 0x200000;
	/**
	 * KeyEvent.KEYCODE_HOME に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_HOME = 0x400000;
	/**
	 * KeyEvent.KEYCODE_SEARCH に相当します。
	 * key 変数に格納されます
	 */
	protected final static int KEYB_SEARCH = 0x800000;
	
	/**
	 * BACK、MENU、HOME、SEARCHを合わせた値です。
	 */
	protected final static int KEYB_SYSTEM = KEYB_BACK | KEYB_MENU | KEYB_HOME | KEYB_SEARCH;
	
	/**
	 * START、SELECTを合わせた値です。
	 */
	protected final static int KEYB_GAMESYS = KEYB_START | KEYB_SELECT;
	/**
	 * テンキー(0～9、*、#)を合わせた値です。
	 */
	protected final static int KEYB_NUMPAD = KEYB_0 | KEYB_1 | KEYB_2 | KEYB_3 | KEYB_4
													| KEYB_5 | KEYB_6 | KEYB_7 | KEYB_8 | KEYB_9
													| KEYB_S | KEYB_P;
	/**
	 * すべてのキー、ボタンの入力を含む値です。
	 */
	protected final static int KEYB_ANY = -1;
	/**
	 * キーが押されていない状態です。
	 */
	protected final static int KEYB_NONE = 0;
	
	/** リピート間隔(フレーム) */
	static final int KEY_FRAMES = 2;
	/** 等間隔リピートの間隔(フレーム) */
	static final int KEY_FRAMES_EQUAL = 5;
	/** 最初のリピートまでの待ち(フレーム) */
	static final int KEY_FRAMES_FIRST = 5;
	
	/**
	 * Default text and shadow colours for the string helpers.
	 */
	protected final static int DRAWSTRS_TEXT_COLOR = 0xFFFFFF;
	protected final static int DRAWSTRS_SHADOW_COLOR = 0x000000;
	
	/**
	 * Chosen by getMarketType from the package-name suffix.
	 */
	protected enum MarketType {
		GooglePlay,
		SYRONORMarket,
		auSmartPass,
		YahooMarket,
	}
	
	/**
	 * Picked in the constructor from the default locale.
	 */
	protected enum Language {
		ENGLISH,
		JAPANESE,
		CHINESE,
	}
	
	/**
	 * Values for mainIdx. onProcess steps from MAIN_INIT_MSG to MAIN_INIT to MAIN_APP. This class
	 * never sets MAIN_ERROR itself, and in that state only the touch controls are drawn.
	 */
	protected final static byte MAIN_INIT_MSG = 			0x00;
	protected final static byte MAIN_INIT =					0x01;
	
	protected final static byte MAIN_APP =					0x10;
	
	protected final static byte MAIN_ERROR =				0x70;
	
	protected final static String Cend = "終了";
	/**
	 * checkBackCom compares labels with this string, so a left soft key carrying this label also
	 * answers the back key.
	 */
	protected final static String Cesc = "戻る";
	protected final static String Cmen = "メニュー";
	
	/**
	 * Slot files are named SAVE_FILE_NAME + index + SAVE_FILE_EXTENSION, so slot 2 lives in
	 * "save2.dat". The options and charges records each have a single file.
	 */
	private static final String SAVE_FILE_NAME = "save";
	private static final String SAVE_FILE_EXTENSION = ".dat";
	private static final String SAVE_OPTION_FILE_NAME = "option.dat";
	private static final String SAVE_CHARGES_FILE_NAME = "charges.dat";
	
	/** 4096で1周期のサインテーブル(4096倍) */
	private static int[] SIN_TBL = new int[4096];
	/** 署名のダイジェスト(プレースホルダー) */
	private static final byte[] SYRONOR_SIGNATURE;
	
	/** AppBaseサブクラスconstructor
	 * @param c コンテキスト
	 */
	public AppBase(Context c) {
		super(c, 480);
		
		context = c;
		
		PackageManager pm = c.getPackageManager();
		try {
			// isDebug gates the DebugOut and DebugError logging.
			isDebug = (pm.getApplicationInfo(c.getPackageName(), 0).flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			isDebug = false;
		}
		
		calcRect = new Rect();
		sb = new StringBuilder();
		
		// clrKey primes the edge and repeat state so no key reads as newly pressed before the
		// first frame.
		clrKey();
		
		Locale l = Locale.getDefault();
		// Matching is exact. A Japanese locale with no country, or with another country, is not
		// equal to Locale.JAPAN and falls to English; the same holds for Chinese and Locale.CHINA.
		if (Locale.JAPAN.equals(l)) {
			lang = Language.JAPANESE;
		} else if (Locale.CHINA.equals(l)) {
			lang = Language.CHINESE;
		} else {
			lang = Language.ENGLISH;
		}
		
		// Starting in MAIN_INIT_MSG makes the first frame only advance the state, so the loading
		// message is on screen before initMain runs.
		mainIdx = MAIN_INIT_MSG;
		cntr = 0;
	}
	
	static {
		// Entry i is sin(i * 2π / 4096) scaled by 4096 and truncated, so index 1024 gives 4096,
		// 2048 gives 0 and 3072 gives -4096.
		for (int i = 0; i < SIN_TBL.length; i++) {
			SIN_TBL[i] = (int)(Math.sin(Math.PI * (i / 2048.0)) * 4096.0);
		}
		SYRONOR_SIGNATURE = new byte[32];
	}
	
	/**
	 * 署名証明書のSHA-256ダイジェストを取得します。
	 * @param c コンテキスト
	 * @return ダイジェスト(取得できない場合はnull)
	 */
	private byte[] getSignature(Context c) {
		byte[] digest = null;
		try {
			PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
			String sig = packageInfo.signatures.length > 0 ? packageInfo.signatures[0].toCharsString() : "";
			digest = MessageDigest.getInstance("SHA-256").digest(sig.getBytes());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digest;
	}
	
	/**
	 * デバッグ可能なビルドかを取得します。
	 * @param c コンテキスト
	 * @return デバッグ可能な場合true
	 */
	private boolean isDebug(Context c) {
		ApplicationInfo info;
		try {
			info = c.getPackageManager().getApplicationInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 2;
	}
	
	/**
	 * 絶対値を求めます
	 * @param num 絶対値を求める整数
	 * @return numの絶対値
	 */
	protected static int ABS(int num){
		return num < 0 ? -num : num;
	}
	
	/**
	 * 4096で1周期のコサインを求めます
	 * @param num 角度
	 * @return コサイン4096の値
	 */
	protected static int COS(int num){
		// Adding a quarter turn (1024 of 4096) shifts sine to cosine, so COS(0) reads
		// SIN_TBL[1024], which is 4096.
		return SIN(num + 1024);
	}
	
	/**
	 * 最大値を求めます
	 * @param l 数値1
	 * @param r 数値2
	 * @return 大きい数値
	 */
	protected static int MAX(int l, int r){
		return (l <= r) ? r : l;
	}
	
	/**
	 * 最小値を求めます
	 * @param l 数値1
	 * @param r 数値2
	 * @return 小さい数値
	 */
	protected static int MIN(int l, int r){
		return (l >= r) ? r : l;
	}
	
	/**
	 * nをk乗した数を求めます。
	 * @param n 底
	 * @param k 指数
	 * @return n^k (kが負の場合は0)
	 */
	protected static long POW(long n, long k){
		long num = 1;
		// Multiplies k times. A negative exponent yields 0 rather than a fraction, so POW(2, -1)
		// is 0, and POW(3, 4) is 81.
		if(k>0) for(long i = 0;i < k;i++) num *= n; else if(k == 0) num = 1; else num = 0;
		return num;
	}
	
	/**
	 * 12bitで1周期のサインを求めます
	 * @param num 角度
	 * @return サイン4096の値
	 */
	protected static int SIN(int num){
		// Reduces any int to 0..4095: % keeps the sign, adding 4096 makes the value positive, and
		// the mask wraps values up to 8191. SIN(-1) reads entry 4095 and SIN(4097) reads entry 1.
		return SIN_TBL[((num % 4096) + 4096) & 4095];
	}
	
	/**
	 * 平方根をニュートン法で求めます。(最大31回反復)
	 * @param n 数値
	 * @return nの平方根(nが0以下の場合は0)
	 */
	protected static long SQRT(long n){
		if(n <= 0) return 0;
		long x = 1;
		// Integer Newton step x = (n/x + x)/2, starting from 1. For n = 10 it goes 5, 3, 3 and
		// stops at 3. For n = 8 it settles into 3, 2, 3, 2..., never repeating a value twice in a
		// row, so the 31-step cap ends the loop and returns 2.
		for(int i = 0; ; i++) {
			long prev = x;
			x = (n / x + x) / 2;
			if(x == prev || i >= 30) break;
		}
		return x;
	}
	
	/**
	 * 2つの線分が交差するかを判定します。
	 */
	protected static boolean checkCollisionLine(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		// The first two terms test the bounding boxes on x and on y. The last two use cross
		// products, whose product is ≤ 0 when one segment's endpoints lie on opposite sides of the
		// other's line or on it, so touching endpoints count as crossing.
		return (x1 >= x2 ? (x1 >= x3 || x1 >= x4) && (x2 <= x3 || x2 <= x4)
				: (x2 >= x3 || x2 >= x4) && (x1 <= x3 || x1 <= x4))
				&& (y1 >= y2 ? (y1 >= y3 || y1 >= y4) && (y2 <= y3 || y2 <= y4)
				: (y2 >= y3 || y2 >= y4) && (y1 <= y3 || y1 <= y4))
				&& ((x1 - x2) * (y3 - y1) + (y1 - y2) * (x1 - x3)) * ((x1 - x2) * (y4 - y1) + (y1 - y2) * (x1 - x4)) <= 0
				&& ((x3 - x4) * (y1 - y3) + (y3 - y4) * (x3 - x1)) * ((x3 - x4) * (y2 - y3) + (y3 - y4) * (x3 - x2)) <= 0;
	}
	
	/**
	 * 2つの円が重なるかを判定します。
	 */
	protected static boolean checkCollisionOval(int x1, int y1, int r1, int x2, int y2, int r2) {
		// Compares the squared distance with the squared radius sum, so no root is needed. Circles
		// that just touch count as overlapping, e.g. centres 10 apart with radii 4 and 6.
		return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1) <= (r1 + r2) * (r1 + r2);
	}
	
	/**
	 * 2つの矩形が重なるかを判定します。
	 */
	protected static boolean checkCollisionRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Edges are inclusive, so rectangles that only share a border overlap: (0,0,10,10) and
		// (10,0,5,5) give true.
		return x2 <= x1 + w1 && x1 <= x2 + w2 && y2 <= y1 + h1 && y1 <= y2 + h2;
	}

	/**
	 * One static generator shared by every instance; srand makes rnd sequences repeatable.
	 */
	private static Random random = new Random();
	/**
	 * 乱数のシードを設定します。
	 * @param seed シード設定値
	 */
	protected static void srand(long seed) {
		random.setSeed(seed);
	}
	
	/**
	 * 乱数整数を返します。(マイナス、0も含む)
	 * @return 乱数
	 */
	protected static int rnd() {
		return random.nextInt();
	}
	
	/**
	 * 乱数整数を返します。
	 * @param n 最大値
	 * @return 乱数
	 */
	protected static int rnd(int n) {
		// The unsigned shift clears the sign bit, so the remainder is never negative. For positive
		// n the result is 0..n-1, and n = 0 returns 0 instead of dividing by zero.
		return n == 0 ? 0 : (random.nextInt() >>> 1) % n;
	}
	

	/**
	 * n桁の数値の文字列を返します。
	 * @param n 数値
	 * @param d 桁数
	 * @return 指定の桁の数値の文字列
	 */
	protected String numCut(int n, int d)
	{
		sb.setLength(0);
		// Ten zeros are prefixed, then all but the last d characters are removed. numCut(42, 5)
		// gives "00042", and numCut(123456, 3) keeps the low digits "456". d may be at most the
		// built length.
		sb.append("0000000000");
		sb.append(n);
		sb.delete(0, sb.length() - d);
		return sb.toString();
	}
	
	/**
	 * n桁の数値の文字列を返します。
	 * @param n 数値
	 * @param d 桁数
	 * @return 文字列
	 */
	protected String numCutS(int n, int d)
	{
		sb.setLength(0);
		// Same as numCut but right-aligned with spaces: numCutS(42, 5) gives "   42".
		sb.append("          ");
		sb.append(n);
		sb.delete(0, sb.length() - d);
		return sb.toString();
	}
	
	/**
	 * n桁の数値の文字列を返します。
	 * @param n 数値
	 * @param d 桁数
	 * @return 文字列
	 */
	protected String numCutSB(int n, int d)
	{
		sb.setLength(0);
		// Left-aligned: the number comes first and the trailing spaces are cut at d, so
		// numCutSB(42, 5) gives "42   ". A number longer than d keeps its leading digits.
		sb.append(n);
		sb.append("          ");
		sb.delete(d, sb.length());
		return sb.toString();
	}
	
	/**
	 * 指定の個数のスペースの文字列を返します。
	 * @param n 個数
	 * @return 文字列
	 */
	protected String getSpace(int n)
	{
		sb.setLength(0);
		for(int i = 0; i < n; i++)
			sb.append(' ');
		return sb.toString();
	}

	/**
	 * スレッド停止用プロセスです。
	 */
	@Override
	protected synchronized void onStopThread() {
		// Play time stops accumulating while the drawing thread is stopped; onStartThread starts a
		// new stretch.
		pausePlayTime();
	}

	/**
	 * スレッド開始用プロセスです。
	 */
	@Override
	protected synchronized void onStartThread() {
		resumePlayTime();
	}
	
	/**
	 * アクティビティを中断する際に呼び出されます。
	 */
	@Override
	protected synchronized void onPauseProcess(){
		
		// Touch selections are cleared first so a finger down at pause time does not stay pressed
		// on return.
		pauseTouchControl();
		pauseSound();
		pauseApp();
	}
	
	/**
	 * アクティビティを再開する際に呼び出されます。
	 */
	@Override
	protected synchronized void onResumeProcess(){
		
		resumeSound();
		resumeApp();
		
		// Keys are cleared after resuming so keys held or released while paused do not show up as
		// presses.
		clrKey();
	}
	
	/**
	 * アクティビティを中断する際に呼び出されます。
	 */
	private void pauseTouchControl() {
		if(tcm != null)
			tcm.clearSelect();
	}
	
	/**
	 * アクティビティを中断する際に呼び出されます。
	 */
	private void pauseSound(){
		
		// Effects and voices are stopped, not resumed later; only BGM keeps its position.
		stopSoundSE();
		stopSoundVoice();
		
        if(bgmPlayer != null){
        	// The position is saved only on the first pause of a playing track, so a second pause
        	// before a resume keeps the original position.
        	if(isBGMPlaying && !isBGMPause) {
				isBGMPause = true;
				try {
					bgmPausePosition = bgmPlayer.getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
					bgmPausePosition = 0;
				}
			}
        	if(bgmPlayer.isPlaying()) {
				try {
					// After stop the player must be prepared again, which resumeSound does through
					// setSoundBGM before seeking.
					bgmPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				isBGMPlaying = false;
			}
        }
	}
	
	/**
	 * アクティビティを再開する際に呼び出されます。
	 */
	private void resumeSound(){
		stopSoundSE();
		stopSoundVoice();
		
        // Resuming reloads the same source, then seekTo triggers onSeekComplete, which starts
        // playback if the window has focus. If no source was recorded, the BGM state is just
        // reset.
        if(bgmPlayer != null && isBGMPause){
        	isBGMPause = false;
        	
        	if(bgmCurrentID != -1){
        		setSoundBGM(bgmCurrentID);
        		try {
        			bgmPlayer.seekTo(bgmPausePosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	} else if(bgmCurrentFileName != null) {
        		setSoundBGM(bgmCurrentFileName);
        		try {
					bgmPlayer.seekTo(bgmPausePosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	} else {
        		stopSoundBGM();
        	}
        }
	}
	
	/**
	 * アクティビティをデストロイする際に呼び出されます。
	 */
	@Override
	public synchronized void onDestroy(){
		
		// Clears the keep-screen-on flag before teardown; setKeepScreen posts the change to the UI
		// thread.
		setKeepScreen(false);
		
		super.onDestroy();
		
		// プレイヤーを解放
		if(bgmPlayer != null) bgmPlayer.release();
		// The players are released after the base class has finished its own destroy.
		if(sePlayer != null) sePlayer.release();
		for(int i = 0; i < voicePlayerSize; i++) {
			if(voicePlayer[i] != null) voicePlayer[i].release();
		}
	}
	
	/**
	 * パッケージ名からマーケットの種類を取得します。
	 * @return マーケットの種類
	 */
	protected MarketType getMarketType() {
		String packageName = this.getContext().getApplicationContext().getPackageName();
		// Any package name not ending in one of the three suffixes maps to the default market
		// type.
		if (packageName.endsWith(".teikoku")) {
			return MarketType.SYRONORMarket;
		} else if (packageName.endsWith(".ausp")) {
			return MarketType.auSmartPass;
		} else if (packageName.endsWith(".yahoo")) {
			return MarketType.YahooMarket;
		} else {
			return MarketType.GooglePlay;
		}
	}
	
	/**
	 * メモリ不足時に呼び出されます。
	 */
	@Override
	public void onLowMemory(){
	}
	
	/**
	 * タッチパネルが押された際に呼び出されます。
	 */
	@Override
	protected synchronized boolean onTouchEventTransform(MotionEvent event) {
		
		// Every touch goes to the touch manager and is consumed; game code reads touch input only
		// through the controls' bits in getKey.
		if(tcm != null)
			tcm.dispatchTouchEvent(event.getAction(), event.getX(), event.getY());
		
		return true;
	}
	
	/**
	 * キーが押された際に呼び出されます。
	 */
	@Override
	public synchronized boolean onKeyDown(int keyCode, KeyEvent event) {

		// Unmapped key codes convert to 0 and leave both masks unchanged.
		int keyIdx = convertKeyCode(keyCode);
		
		// keyEvt tracks the keys held now. keyEvtBuf keeps the bit until the next frame, so a key
		// pressed and released between two frames is still seen once.
		keyEvt |= keyIdx;
		keyEvtBuf |= keyIdx;
		
		// バック、メニューキーはここで消費する
		if(event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
			// Returning true keeps back and menu from reaching default handling, which for back
			// would close the activity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * キーを離した際に呼び出されます。
	 */
	@Override
	public synchronized boolean onKeyUp(int keyCode, KeyEvent event) {
		
		int keyIdx = convertKeyCode(keyCode);

		// Only keyEvt is cleared; keyEvtBuf keeps the press until getKey has read it.
		keyEvt &= ~keyIdx;
		
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * トラックボールイベントが発生した際に呼び出されます。
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		
		// Trackball events are consumed and produce no key bits.
		return true;
	}
	
	/**
	 * 描画する際に呼び出されます。
	 */
	@Override
	protected synchronized void onDraw(Graphics g) {
		// Both init states show the loading string centred vertically; MAIN_ERROR draws nothing
		// here.
		switch(mainIdx) {
		case MAIN_INIT_MSG:
		case MAIN_INIT:
			fillAll(g, 0x000000);
			setCol(g, 0xFFFFFF);
			drawStrC(g, getResourceString(R.string.init_msg), dispCY);
			break;
			
		case MAIN_APP:
			drawApp(g);
			break;
		}
		// Touch controls are drawn after the app so they stay on top in every state.
		drawTouchControl(g);
	}
	
	@SuppressLint("WrongCall")
	private void drawTouchControl(Graphics g) {
		if(tcm != null)
			tcm.onDraw(g);
	}
	
	/**
	 * フレームごとの処理です。cntrを増加させ、キーを更新したのち状態ごとの処理を行います。
	 */
	@Override
	protected synchronized void onProcess(){
		
		// cntr counts every frame from construction, including the two init frames, so it is
		// already 3 on the first procApp call.
		cntr++;

		if(tcm != null)
			tcm.process(getDeltaTime());
		
		// Touch controls are processed before getKey so their state for this frame reaches the key
		// masks.
		getKey();
		
		switch(mainIdx) {
		case MAIN_INIT_MSG:
			// One frame is spent here so the loading message can be drawn before the slower
			// initMain.
			mainIdx = MAIN_INIT;
			break;
			
		case MAIN_INIT:
			initMain();
			break;
			
		case MAIN_APP:
			procApp();
			break;
			
		case MAIN_ERROR:	// ERROR
			break;
		}
	}
	
	/**
	 * BGMのフェードと効果音キューの処理を行います。
	 */
	@Override
	protected synchronized void onProcessAsyncDraw(){
		
		// The volume follows the fade linearly. With bgmFadeFrame 30 and bgmFadeVolume 80, frame
		// 15 gives 40 in either direction. When the count reaches bgmFadeFrame, a fade-out stops
		// the BGM, and either way bgmVolume returns to bgmFadeVolume so the next play uses the
		// full level.
		if(bgmFadeFrame > 0) {
			if(++bgmFadeFrameNow < bgmFadeFrame) {
				bgmVolume = MIN(MAX((bgmFadeIn ? bgmFadeFrameNow : (bgmFadeFrame - bgmFadeFrameNow)) * bgmFadeVolume / bgmFadeFrame, 0), 100);
				setVolumeBGM();
			} else {
				bgmFadeFrame = 0;
				if(!bgmFadeIn)
					stopSoundBGM();
				bgmVolume = bgmFadeVolume;
				if(bgmFadeIn)
					setVolumeBGM();
			}
		}
		
		// At most one queued effect starts per call, and only once SE_INTERVAL ms have passed
		// since the last start.
		if(seQueue != null && !seQueue.isEmpty()) {
		    long curTime = System.currentTimeMillis();
			if(curTime - seLastPlayTime >= SE_INTERVAL) {
	            SEQueue seq = seQueue.poll();
	        	seq.play();
				seLastPlayTime = curTime;
	        }
		}
	}
	
	/**
	 * 画面が初期化された際に呼び出されます。
	 */
	@Override
	protected synchronized void onScreenInitialized(int dispX, int dispY) {
		
		// The image buffer and Graphics come from the base view here, so the font and image
		// helpers only work after this has run.
		ib = getImageBuffer();
		gwws = getGraphics();
		if (gwws != null) {
			// The loading string is cached now because onDraw shows it before initMain adds the
			// ASCII set.
			setFont(gwws, 0, FONT_SIZE_MEDIUM);
			gwws.addFontCache(getResourceString(R.string.init_msg));
			if (lang != Language.JAPANESE) {
				gwws.setDrawStringOffsetY(-2.0f);
			}
		}
		
		dispHeight = dispY;
		dispWidth	= dispX;
		
		// The game screen is set to the full display, so offsetX and offsetY are 0 here. With a
		// smaller screen the formulas centre it: display width 800 and screen width 480 give
		// offsetX 160.
		screenWidth = dispWidth;
		screenHeight = dispHeight;

		offsetX	= (dispWidth - screenWidth) >> 1;
		offsetY	= (dispHeight - screenHeight) >> 1;
		
		dispCX		= screenWidth >> 1;
		dispCY		= screenHeight >> 1;
		
		// タッチコントロール初期化
		initTouchControl();
		
		// initTouchControl has just made sure the manager exists. Controls are created on the
		// first call and only repositioned on later ones.
		addTouchControl();
	}
	
	/**
	 * 使用するに当たってまず初期化します。
	 * AppBase.onProcessでMAIN_INITの時に呼び出されます。
	 */
	protected void initMain() {
		
		String charset = null;
		try {
			// The asset's characters are added to the font cache so ASCII text is ready before the
			// app draws.
			charset = new String(getAssetData("charset-ascii"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		if (charset != null) {	
			gwws.addFontCache(charset);
		}
		
		// サウンド初期化
		initSound();
		
		// 振動初期化
		initVibration();
		
		// セーブデータ領域の初期化
		initSaveData();
		
		// プレイ時間計測の開始
		resetPlayTime();
		
		// 各アプリごとのデータを初期化する
		initApp();
		
		// The state switches only after sound, vibration, save files and play time are set up, so
		// initApp may use any of them, and procApp starts on the next frame.
		mainIdx = MAIN_APP;
	}
	
	/**
	 * アプリごとのデータを初期化します。
	 * initMainから呼び出されます。
	 */
	protected abstract void initApp();
	
	/**
	 * 描画する際に呼び出されます。
	 * AppBase.onDrawでMAIN_APPの時に呼び出されます。
	 * @param g Graphicsインスタンス
	 */
	protected abstract void drawApp(Graphics g);
	
	/**
	 * ランタイム用のデータ処理をします。
	 * AppBase.onProcessでMAIN_APPの時に呼び出されます。
	 */
	protected abstract void procApp();
	
	/**
	 * アクティビティを中断する際に呼び出されます。
	 */
	protected abstract void pauseApp();
	
	/**
	 * アクティビティを再開する際に呼び出されます。
	 */
	protected abstract void resumeApp();
	
	/**
	 * アプリを停止します。
	 */
	protected abstract void stopApp();
	
	/**
	 * 再生が終了した際に呼び出されます。
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only the BGM player loops; for a voice player, completion just clears its playing flag.
		if(bgmPlayer != null && mp.equals(bgmPlayer)) {
			isBGMPlaying = false;
			// With bgmLoopCount 2 the track restarts twice more; with -1 it restarts forever.
			// Restarting reloads the source through setSoundBGM, then seekTo(0) starts it again
			// via onSeekComplete. A paused player is not restarted here.
			if(bgmLoopCount > 0 || bgmLoopCount == -1) {
				// ループ中
				if(!isBGMPause) {
					// ポーズしていない
					if(bgmLoopCount > 0)
						bgmLoopCount--;
					if(bgmCurrentID != -1) {
						setSoundBGM(bgmCurrentID);
					} else if(bgmCurrentFileName != null) {
						setSoundBGM(bgmCurrentFileName);
					}
					
					// A subclass can return false from onSoundBGMCompleted to stop at the loop
					// point; the source has already been reloaded by then.
					if(onSoundBGMCompleted(mp)) {
						try {
							bgmPlayer.seekTo(0);
						} catch (Exception e) {}
					} else
						stopSoundBGM();
				}
			}
		} else {
			for(int i = 0; i < voicePlayerSize; i++) {
				if(voicePlayer[i] != null && mp.equals(voicePlayer[i])) {
					isVoicePlaying[i] = false;
				}
			}
		}
	}

	/**
	 * BGMをループ再生する際に呼び出されます。falseを返すと停止します。
	 */
	protected boolean onSoundBGMCompleted(MediaPlayer mp) {
		return true;
	}
	
	/**
	 * 再生の準備が完了した際に呼び出されます。
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Voices are prepared asynchronously, so playback starts here; the flag is set even if
		// start throws.
		for(int i = 0; i < voicePlayerSize; i++) {
			if(voicePlayer[i] != null && mp.equals(voicePlayer[i])) {
				try {
					if(!voicePlayer[i].isPlaying()){
						voicePlayer[i].start();
					}
				} catch (Exception e) {
				}
				isVoicePlaying[i] = true;
			}
		}
	}
	
	/**
	 * シークが完了した際に呼び出されます。
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if(bgmPlayer != null && mp.equals(bgmPlayer)) {
			// A seek starts playback only while the window has focus. Otherwise the BGM is marked
			// paused with its position, so resumeSound can restart it later.
			if(hasWindowFocus()) {
				try {
					if(!bgmPlayer.isPlaying())
						bgmPlayer.start();
				} catch (Exception e) {
				}
				isBGMPlaying = true;
			} else if(!isBGMPause) {
				isBGMPause = true;
				try {
					bgmPausePosition = bgmPlayer.getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
					bgmPausePosition = 0;
				}
			}
		}
	}

	/**
	 * ゲームの終了をします。
	 */
	protected void quit(){
		// Does nothing when the context is not an Activity.
		if(context instanceof Activity){
			((Activity)context).finish();
		}
	}
	
	private void getKey(){
		
		// Order matters: key must hold keyEvt before getTouchControlSoftKey runs, because that
		// method reads key to map X, L, Y, R and back onto the soft keys.
		key = keyEvt;
		key |= getTouchControlKey();
		key |= getTouchControlSoftKey();
		
		key |= getUserKey();
		
		if(isFullScreenTouchFire && isTouchFullScreen())
			key |= KEYB_FIRE;

		
		// keyEvtBuf is merged and then reset to the held keys, so a key tapped within one frame
		// shows for exactly that frame.
		key |= keyEvtBuf;

		if(keyEvtBuf != keyEvt) keyEvtBuf = keyEvt;
		
		// ker fires on a key's first frame, is masked while the key stays held, then fires after
		// KEY_FRAMES_FIRST frames and every KEY_FRAMES frames after that. Holding up from frame 0
		// gives frames 0, 5, 7, 9 and so on. A key newly added to a held combination fires at
		// once, since it was not in kbf.
		ker = key;
		if((ker & kbf) != 0){
			ker &= ~kbf;
			kbf = key;
			kwait++;
			if(kfirst){
				if(kwait >= KEY_FRAMES_FIRST) {
					ker = key;
					kwait = 0;
					kfirst = false;
				}
			} else {
				if(kwait >= KEY_FRAMES) {
					ker = key;
					kwait = 0;
				}
			}
		} else {
			kbf = ker;
			kwait = 0;
			kfirst = true;
		}

		// kes keeps only bits that were not down last frame, so holding fire sets it in kes on the
		// first frame only.
		kes = key & (~kbf2);
		kbf2 = key;
		
		// kee fires on the first frame and then every KEY_FRAMES_EQUAL frames, giving frames 0, 5,
		// 10 for a held key.
		kee = key;
		if((kee & kbf3) != 0){
			kee &= ~kbf3;
			kbf3 = key;
			kwait2++;
			if(kwait2 >= KEY_FRAMES_EQUAL) {
				kee = key;
				kwait2 = 0;
			}
		} else {
			kbf3 = kee;
			kwait2 = 0;
		}
	}
	
	private int getTouchControlSoftKey() {
		int ret = 0;
		
		// Soft keys count only while the bar is enabled. Each key also needs its own enable flag,
		// which setComL and setComR set and ersComL and ersComR clear.
		if(tcbs != null && tcbs.isEnable()) {
			// 左ソフトキー: タッチ、X/Lキー、またはラベルが「戻る」の場合のバックキー
			if(tcbs.isEnable(KEYB_A) && (tcbs.isChecked(KEYB_A) || checkKey(key, KEYB_X | KEYB_L) || checkBackCom(tcbs.getLabel(KEYB_A)) && checkKey(key, KEYB_BACK))) {
				ret |= KEYB_A;
			}
			
			// 右ソフトキー: タッチ、Y/Rキー
			if(tcbs.isEnable(KEYB_B) && (tcbs.isChecked(KEYB_B) || checkKey(key, KEYB_Y | KEYB_R))) {
				ret |= KEYB_B;
			}
		}
		
		return ret;
	}
	
	private int getTouchControlKey() {
		// On two device models, while the navigation bar is shown, direction-pad and fire-button
		// input is ignored.
		if(Build.MODEL.startsWith("R800") || Build.MODEL.startsWith("SO-01D")){
			if(isNavigationHiddenNo()) {
				return 0;
			}
		}
		
		int ret = 0;
		// Each direction is tested separately, so a diagonal can set two bits.
		if (tcd != null && tcd.isEnable()) {
			if (tcd.checkResult(TouchControlDirection.UP))
				ret |= KEYB_UP;
			if (tcd.checkResult(TouchControlDirection.DOWN))
				ret |= KEYB_DOWN;
			if (tcd.checkResult(TouchControlDirection.LEFT))
				ret |= KEYB_LEFT;
			if (tcd.checkResult(TouchControlDirection.RIGHT))
				ret |= KEYB_RIGHT;
		}
		if(tcbc != null && tcbc.isEnable()) {
			if(tcbc.isChecked(KEYB_FIRE))
				ret |= KEYB_FIRE;
		}
		
		return ret;
	}
	
	/**
	 * サブクラス独自のキー入力を返します。
	 * @return キーの状態
	 */
	protected int getUserKey(){
		// Override to add extra input; the value is ORed into key every frame before the repeat
		// and edge processing.
		return 0;
	}
	
	/**
	 * Androidのキーコードをフレームワークのキーに変換します。
	 * @param keyCode コード
	 * @return 変換後のキー
	 */
	private int convertKeyCode(int keyCode){
		
		int keyIdx = 0;
		
		switch(keyCode){
		case KeyEvent.KEYCODE_HOME:
			keyIdx |= KEYB_HOME;
			break;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_DEL:
			keyIdx |= KEYB_BACK;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			keyIdx |= KEYB_SEARCH;
			break;
		case KeyEvent.KEYCODE_MENU:
			keyIdx |= KEYB_MENU;
			break;
			
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_F:
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_ENTER:
			keyIdx |= KEYB_FIRE;
			break;
			
		case KeyEvent.KEYCODE_0:
			keyIdx |= KEYB_0;
			break;
		case KeyEvent.KEYCODE_1:
			keyIdx |= KEYB_1;
			break;
		case KeyEvent.KEYCODE_2:
			keyIdx |= KEYB_2;
			break;
		case KeyEvent.KEYCODE_3:
			keyIdx |= KEYB_3;
			break;
		case KeyEvent.KEYCODE_4:
			keyIdx |= KEYB_4;
			break;
		case KeyEvent.KEYCODE_5:
			keyIdx |= KEYB_5;
			break;
		case KeyEvent.KEYCODE_6:
			keyIdx |= KEYB_6;
			break;
		case KeyEvent.KEYCODE_7:
			keyIdx |= KEYB_7;
			break;
		case KeyEvent.KEYCODE_8:
			keyIdx |= KEYB_8;
			break;
		case KeyEvent.KEYCODE_9:
			keyIdx |= KEYB_9;
			break;
		case KeyEvent.KEYCODE_STAR:
			keyIdx |= KEYB_S;
			break;
		case KeyEvent.KEYCODE_POUND:
			keyIdx |= KEYB_P;
			break;
			
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_W:
			keyIdx |= KEYB_UP;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_S:
			keyIdx |= KEYB_DOWN;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_A:
			keyIdx |= KEYB_LEFT;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_D:
			keyIdx |= KEYB_RIGHT;
			break;
			
		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_Q:
			keyIdx |= KEYB_X;
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
		case KeyEvent.KEYCODE_E:
			keyIdx |= KEYB_Y;
			break;
		case KeyEvent.KEYCODE_BUTTON_L1:
			keyIdx |= KEYB_L;
			break;
		case KeyEvent.KEYCODE_BUTTON_R1:
			keyIdx |= KEYB_R;
			break;
		case KeyEvent.KEYCODE_BUTTON_START:
			keyIdx |= KEYB_START;
			break;
		case KeyEvent.KEYCODE_BUTTON_SELECT:
			keyIdx |= KEYB_SELECT;
			break;
		}
		
		return keyIdx;
	}
	
	protected void clrKey()
	{
		keyEvt = 0;
		
		keyEvtBuf = key = ker = kes = kee = kbf = kwait = 0;
		kfirst = true;
		// All-ones previous states make keys held through a clear look already down. kes stays 0
		// for them, and kee first fires after KEY_FRAMES_EQUAL frames.
		kbf2 = 0xFFFFFFFF;
		kbf3 = 0xFFFFFFFF;
		kwait2 = 0;
	}
	
	private void initSaveData(){
		
		// Buffers are allocated once and kept if initialisation runs again.
		if(saveDataSingleBuffer == null) saveDataSingleBuffer = new DataBuffer(SAVE_FILE_SIZE);
		if(saveDataOptionBuffer == null) saveDataOptionBuffer = new DataBuffer(SAVE_FILE_OPTION_SIZE);
		if(saveDataChargesBuffer == null) saveDataChargesBuffer = new DataBuffer(SAVE_FILE_CHARGES_SIZE);
		
		// Every slot file and the two single files are created or padded before any read, so later
		// reads find each file with at least its expected size.
		for(int i = 0; i < SAVE_FILE_MAX; i++) {
			sb.setLength(0);
			sb.append(SAVE_FILE_NAME);
			sb.append(i);
			sb.append(SAVE_FILE_EXTENSION);
			checkFileExistAndSize(sb.toString(), SAVE_FILE_SIZE);
		}
		checkFileExistAndSize(SAVE_OPTION_FILE_NAME, SAVE_FILE_OPTION_SIZE);
		checkFileExistAndSize(SAVE_CHARGES_FILE_NAME, SAVE_FILE_CHARGES_SIZE);
	}
	
	private void checkFileExistAndSize(String fileName, int size){
		File file = getContext().getFileStreamPath(fileName);
		// A missing file, or one shorter than size, is rewritten at size: existing bytes are kept
		// and the rest is zero. Files of size or longer are untouched. A fresh install therefore
		// starts with every flag byte 0, meaning no record.
		if(!file.exists() || file.length() < size){		// ファイルが存在しないか小さい場合は指定サイズで作り直す
			byte[] data = new byte[size];
			Arrays.fill(data, (byte)0);
			if(file.exists() && file.length() > 0){
				InputStream is = null;
				try{
					is = getContext().openFileInput(fileName);
					// The old content is read in one call; anything not read stays zero.
					is.read(data,0,Math.min((int)file.length(),size));
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if(is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
			}
			OutputStream os = null;
			try{
				// The file is replaced, not appended.
				os = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
				os.write(data);
				os.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	/**
	 * いずれかのスロットにセーブデータがあるかを取得します。
	 * @return セーブデータがある場合にtrueを返す
	 */
	protected boolean isSaveData(){
		// Checks SAVE_MAX slots; readSaveData returns false for any index not below SAVE_FILE_MAX.
		for(int i = 0; i < SAVE_MAX; i++) {
			if (isSaveData(i)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * プレイ時間の計測を一時停止します。
	 */
	private void pausePlayTime(){
		int t = getTimeSecond();
		// If the clock went backwards, nothing is added.
		if(t >= playTimeStart){
			playTimeTotal += t - playTimeStart;
			playTimeStart = t;
		}
	}
	
	/**
	 * プレイ時間の計測を再開します。
	 */
	private void resumePlayTime(){
		// Time spent paused is skipped because the stretch restarts at the resume second.
		playTimeStart = getTimeSecond();
	}
	
	/**
	 * プレイ時間をリセットして計測を開始します。
	 */
	protected void resetPlayTime(){
		playTimeTotal = 0;
		playTimeStart = getTimeSecond();
	}
	
	protected int getPlayTime() {
		int t = getTimeSecond();
		// A clock set backwards restarts the stretch and returns only the banked total, so the
		// reported time does not drop below it.
		if (t >= playTimeStart) {
			return playTimeTotal + (t - playTimeStart);
		} else {
			playTimeStart = t;
			return playTimeTotal;
		}
	}
	
	protected int getTimeSecond() {
		// Epoch seconds truncated to int.
		return (int)(System.currentTimeMillis() / 1000L);
	}
	
	
	private boolean readSaveData(int index){
		// The index must be 0..SAVE_FILE_MAX-1 and initSaveData must have run; otherwise false is
		// returned without touching files.
		if(index < 0 || index >= SAVE_FILE_MAX || saveDataSingleBuffer == null) return false;
		boolean ret = false;
		InputStream is = null;
		try{
			sb.setLength(0);
			sb.append(SAVE_FILE_NAME);
			sb.append(index);
			sb.append(SAVE_FILE_EXTENSION);
			is = getContext().openFileInput(sb.toString());
			// Reads up to the buffer's capacity in one call. The read pointer is reset in finally
			// whether or not the read worked.
			is.read(saveDataSingleBuffer.getBuffer(), 0, saveDataSingleBuffer.capacity());
		
			ret = true;
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
				is = null;
			}
			saveDataSingleBuffer.resetPtr();
		}
		
		return ret;
	}
	
	/**
	 * Writes the whole capacity and replaces the file, so each slot file keeps a fixed size.
	 */
	private boolean writeSaveData(int index){
		if(index < 0 || index >= SAVE_FILE_MAX || saveDataSingleBuffer == null) return false;
		boolean ret = false;
		OutputStream os = null;
		try{
			sb.setLength(0);
			sb.append(SAVE_FILE_NAME);
			sb.append(index);
			sb.append(SAVE_FILE_EXTENSION);
			os = getContext().openFileOutput(sb.toString(), Context.MODE_PRIVATE);
			os.write(saveDataSingleBuffer.getBuffer(), 0, saveDataSingleBuffer.capacity());
			os.flush();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
				os = null;
			}
		}
		
		return ret;
	}
	
	private boolean readChargesSaveData(){
		if(saveDataChargesBuffer == null) return false;
		boolean ret = false;
		InputStream is = null;
		try {
			is = getContext().openFileInput(SAVE_CHARGES_FILE_NAME);
			// The charges and options records are read and written as the whole array returned by
			// getBuffer.
			is.read(saveDataChargesBuffer.getBuffer());
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
				is = null;
			}
			saveDataChargesBuffer.resetPtr();
		}
		
		return ret;
	}
	
	private boolean writeChargesSaveData(){
		if(saveDataChargesBuffer == null) return false;
		boolean ret = false;
		OutputStream os = null;
		try{
			os = getContext().openFileOutput(SAVE_CHARGES_FILE_NAME, Context.MODE_PRIVATE);
			os.write(saveDataChargesBuffer.getBuffer());
			os.flush();
			
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
				os = null;
			}
		}
		
		return ret;
	}
	
	private boolean readOptionSaveData(){
		if(saveDataOptionBuffer == null) return false;
		boolean ret = false;
		InputStream is = null;
		try{
			is = getContext().openFileInput(SAVE_OPTION_FILE_NAME);
			is.read(saveDataOptionBuffer.getBuffer());
			
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
				is = null;
			}
			saveDataOptionBuffer.resetPtr();
		}
		
		return ret;
	}
	
	private boolean writeOptionSaveData(){
		if(saveDataOptionBuffer == null) return false;
		boolean ret = false;
		OutputStream os = null;
		try{
			os = getContext().openFileOutput(SAVE_OPTION_FILE_NAME, Context.MODE_PRIVATE);
			os.write(saveDataOptionBuffer.getBuffer());
			os.flush();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
				os = null;
			}
		}
		
		return ret;
	}
	
	
	/**
	 * The subclass is told which slot comes next before the read. Only a slot whose flag byte is
	 * non-zero reaches loadInfoApp, with its stored play time. An empty slot returns true and an
	 * unreadable one false.
	 */
	protected boolean loadInfo(int index) {
		boolean ret = true;

		initLoadInfoApp(index);
		if (readSaveData(index)) {
			saveDataSingleBuffer.resetPtr();
			// Record layout: byte 0 is the used flag, then an int of play seconds, then the
			// subclass's data.
			if (saveDataSingleBuffer.readByte() != 0x00) {
				ret = loadInfoApp(index, saveDataSingleBuffer, saveDataSingleBuffer.readInt());
			}
		} else {
			ret = false;
		}
		
		return ret;
	}

	/**
	 * 指定スロットにセーブデータがあるかを取得します。
	 * 0～4のインデックスをサポートします
	 * @return セーブデータがある場合にtrueを返す
	 */
	protected boolean isSaveData(int index){
		if(readSaveData(index)){
			saveDataSingleBuffer.resetPtr();
			if(saveDataSingleBuffer.readByte() != 0x00){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 指定スロットのセーブデータを削除します。
	 * 0～4のインデックスをサポートします
	 * @return 書き込みに成功したか
	 */
	protected boolean delSaveData(int index){
		// Only the flag byte is zeroed; the rest of the buffer is written as it last stood, and
		// isSaveData then reports the slot empty.
		saveDataSingleBuffer.resetPtr();
		saveDataSingleBuffer.writeByte(0x00);
		return writeSaveData(index);
	}
	
	/**
	 * Stops at the first slot that cannot be read or whose loadInfoApp fails and returns false;
	 * slots after it get no initLoadInfoApp call.
	 */
	protected boolean loadInfo() {
		for (int i = 0; i < SAVE_MAX; i++) {
			initLoadInfoApp(i);
			if (readSaveData(i)) {
				saveDataSingleBuffer.resetPtr();
				if (saveDataSingleBuffer.readByte() != 0x00) {
					if (!loadInfoApp(i, saveDataSingleBuffer, saveDataSingleBuffer.readInt())) {
						return false;
					}
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * オプションのロードをします。
	 * 実際のロード処理はloadOptionApp関数にて各アプリごとに実装を必要とします。
	 * @return
	 */
	protected boolean loadOption(){
		boolean ret = false;
		
		if(readOptionSaveData()){
			saveDataOptionBuffer.resetPtr();
			// A zero flag means options were never saved, as in a fresh zero-filled file, so
			// initOptionApp sets defaults. A failed read returns false without calling either
			// method.
			ret = saveDataOptionBuffer.readByte() != 0x00 ? loadOptionApp(saveDataOptionBuffer) : initOptionApp();
		}
		
		return ret;
	}
	
	/**
	 * オプションセーブ処理をします。
	 * 実際のセーブ処理はsaveOptionApp関数にて各アプリごとに実装を必要とします。
	 * @return
	 */
	protected boolean saveOption(){
		// The record is rebuilt from scratch: cleared, flag 1, then the subclass's data. The file
		// is written only if saveOptionApp returns true.
		saveDataOptionBuffer.clearBuffer();
		saveDataOptionBuffer.resetPtr();
		
		saveDataOptionBuffer.writeByte(0x01);
		
		boolean ret = saveOptionApp(saveDataOptionBuffer) && writeOptionSaveData();
		
		return ret;
	}
	
	/**
	 * 課金データのロードをします。
	 * 実際のロードはloadChargesApp関数にて各アプリごとに実装を必要とします。
	 * @return
	 */
	protected boolean loadCharges(){
		boolean ret = false;
		
		if(readChargesSaveData()){
			saveDataChargesBuffer.resetPtr();
			// Same rule as options: a zero flag calls initChargesApp and a non-zero flag calls
			// loadChargesApp.
			ret = saveDataChargesBuffer.readByte() != 0x00 ? loadChargesApp(saveDataChargesBuffer) : initChargesApp();
		}
		
		return ret;
	}
	
	/**
	 * 課金データのセーブをします。
	 * 実際のセーブはsaveChargesApp関数にて各アプリごとに実装を必要とします。
	 * @return
	 */
	protected boolean saveCharges(){
		saveDataChargesBuffer.clearBuffer();
		saveDataChargesBuffer.resetPtr();
		
		saveDataChargesBuffer.writeByte(0x01);
		
		// Nothing is written when saveChargesApp returns false.
		boolean ret = saveChargesApp(saveDataChargesBuffer) ? writeChargesSaveData() : false;
		
		return ret;
	}
	
	/**
	 * 指定のセーブデータを読み込みます。
	 * 実際のロードはloadApp関数にて各アプリごとに実装を必要とします。
	 * @param index セーブのインデックス
	 * @return ロードに成功したか
	 */
	protected boolean load(int index){
		boolean ret = false;

		if(readSaveData(index)){
			saveDataSingleBuffer.resetPtr();
			// Loading a slot restores the banked play time and starts the current stretch now. An
			// empty slot returns true without calling loadApp.
			if(saveDataSingleBuffer.readByte() != 0x00){
				playTimeTotal = saveDataSingleBuffer.readInt();
				playTimeStart = getTimeSecond();
				ret = loadApp(saveDataSingleBuffer);
				if(!ret) {
					return false;
				}
			}
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * 指定のセーブデータを書き込みます。
	 * 実際の処理はsaveApp関数にて各アプリごとに実装を必要とします。
	 * @param index セーブのインデックス
	 * @return セーブに成功したか
	 */
	protected boolean save(int index){
		saveDataSingleBuffer.clearBuffer();
		saveDataSingleBuffer.resetPtr();
		
		saveDataSingleBuffer.writeByte(0x01);
		// The current play time, including the running stretch, is stored after the flag, matching
		// the layout that load reads.
		saveDataSingleBuffer.writeInt(getPlayTime());
		boolean ret = saveApp(saveDataSingleBuffer);
		
		if(ret) {
			// The file is written only when saveApp succeeds, so a failed save leaves the old file
			// in place.
			ret = writeSaveData(index);
		}
		
		return ret;
	}
	
	
	/**
	 * Each channel moves linearly from start towards end over n entries, and the last entry stops
	 * one step short of endColor. With 0xFF0000 to 0x0000FF and n = 4, entry 1 is 0xC0003F.
	 */
	protected int[] makeGradation(int startColor, int endColor, int n){
		
		int[] buf = new int[n];
		
		int sr,sg,sb;
		int er,eg,eb;
		
		sr = (startColor >> 16) & 255;
		sg = (startColor >> 8) & 255;
		sb = startColor & 255;
		
		er = (endColor >> 16) & 255;
		eg = (endColor >> 8) & 255;
		eb = endColor & 255;
		
		for(int i = 0; i < n; i++){
			buf[i] = ((sr - ((sr - er) * i / n)) << 16 & 0xFF0000) | ((sg - ((sg - eg) * i / n)) << 8 & 0xFF00) | (sb - ((sb - eb) * i / n) & 0xFF);
		}
		
		return buf;
	}
	
	protected int makeRGB(int r, int g, int b) {
		// Each channel is masked to 8 bits after shifting, so out-of-range inputs wrap; r = 256
		// gives no red.
		return r << 16 & 0xFF0000 | g << 8 & 0xFF00 | b & 0xFF;
	}
	
	/**
	 * ビット要素を取得します。
	 * @param n ビット
	 * @param idx ビットのインデックス
	 * @return ビットの状態
	 */
	protected static boolean getBitFlag(byte n, int idx) {
		
		// Only the low 3 bits of idx are used, so idx 9 reads bit 1.
		return (n & (1 << (idx & 0x07))) != 0;
	}
	
	/**
	 * ビット要素を取得します。
	 * @param n ビットの配列
	 * @param idx ビットのインデックス
	 * @return ビットの状態
	 */
	protected static boolean getBitFlag(byte[] n, int idx) {
		
		// idx >> 3 picks the byte and idx & 7 the bit, so idx 10 reads bit 2 of n[1].
		return (n[idx >> 3] & (1 << (idx & 0x07))) != 0;
	}
	
	/**
	 * ビット要素を取得します。
	 * @param n ビット
	 * @param idx ビットのインデックス
	 * @return ビットの状態
	 */
	protected static boolean getBitFlagShort(short n, int idx) {
		
		// idx wraps at 16 here, and at 32 in getBitFlagInt.
		return (n & (1 << (idx & 0x0F))) != 0;
	}
	
	/**
	 * ビット要素を取得します。
	 * @param n ビット
	 * @param idx ビットのインデックス
	 * @return ビットの状態
	 */
	protected static boolean getBitFlagInt(int n, int idx) {
		
		return (n & (1 << (idx & 0x1F))) != 0;
	}
	
	/**
	 * ビット要素を設定します。
	 * @param n ビット
	 * @param idx ビットのインデックス
	 * @param flg ビットの状態
	 * @return 設定後のビットを返します
	 */
	protected static byte setBitFlag(byte n, int idx, boolean flg) {
		
		// Sets or clears the bit and returns the new value; the caller must store it.
		return (byte)(flg ? n | (1 << (idx & 0x07)) : n & ~(1 << (idx & 0x07)));
	}
	
	/**
	 * ビット要素を設定します。
	 * @param n ビットの配列
	 * @param idx ビットのインデックス
	 * @param flg ビットの状態
	 */
	protected static void setBitFlag(byte[] n, int idx, boolean flg) {
		
		// Writes in place in byte idx >> 3, so the array needs at least idx / 8 + 1 bytes.
		n[idx >> 3] = (byte)(flg ? (n[idx >> 3] | (1 << (idx & 0x07))) : (n[idx >> 3] & ~(1 << (idx & 0x07))));
	}
	
	
	/**
	 * ビット要素を設定します。
	 * @param n ビット
	 * @param idx ビットのインデックス
	 * @param flg ビットの状態
	 * @return 設定後のビットを返します
	 */
	protected static short setBitFlagShort(short n, int idx, boolean flg) {
		
		return (short)(flg ? n | (1 << (idx & 0x0F)) : n & ~(1 << (idx & 0x0F)));
	}
	
	/**
	 * ビット要素を設定します。
	 * @param n ビット
	 * @param idx ビットのインデックス
	 * @param flg ビットの状態
	 * @return 設定後のビットを返します
	 */
	protected static int setBitFlagInt(int n, int idx, boolean flg) {
		
		return flg ? n | (1 << (idx & 0x1F)) : n & ~(1 << (idx & 0x1F));
	}
	
	/**
	 * バイト配列をbitsizeビットごとに区切った要素に値を設定します。
	 * @param datas バイト配列
	 * @param bitsize　要素のビット数
	 * @param index　要素のインデックス
	 * @param value　設定する値
	 */
	protected static void setByteData(byte[] datas, int bitsize, int index, int value) {
		
		// bitsize must divide 8 (1, 2, 4 or 8). Elements fill each byte from the low bits: with
		// bitsize 2, index 5 is byte 1 at bit offset 2 with mask 0x0C. Value bits beyond the
		// element width are dropped.
		int dindex = index / (8 / bitsize);
		int bindex = (index % (8 / bitsize)) * bitsize;
		
		byte mask = (byte)((byte)(0xFF >> (8 - bitsize)) << bindex);
		
		datas[dindex] = (byte)(datas[dindex] & ~mask | (value << bindex) & mask);
	}
	
	/**
	 * バイト配列をbitsizeビットごとに区切った要素の値を取得します。
	 * @param datas バイト配列
	 * @param bitsize　要素のビット数
	 * @param index　要素のインデックス
	 * @return 要素の値
	 */
	protected static int getByteData(byte[] datas, int bitsize, int index) {
		
		int dindex = index / (8 / bitsize);
		int bindex = (index % (8 / bitsize)) * bitsize;
		
		// Shifting a signed byte can bring in sign bits, but the mask keeps only bitsize bits, so
		// the result is 0..2^bitsize - 1.
		return datas[dindex] >> bindex & (0xFF >> (8 - bitsize));
	}
	
	/**
	 * bitsizeビットの要素をcount個格納するのに必要なバイト数を取得します。
	 * @param bitsize　要素のビット数
	 * @param count　要素の数
	 */
	protected static int getByteSize(int bitsize, int count){
		// Rounds up: bitsize 2 with count 5 needs 2 bytes.
		return count / (8 / bitsize) + (count % (8 / bitsize) == 0 ? 0 : 1);
	}
	
	/**
	 * count個のビットを格納するのに必要なバイト数を取得します。
	 * @param count　ビットの数
	 */
	protected static int getBitFlagSize(int count){
		// Rounds up: 9 flags need 2 bytes.
		return (count >> 3) + ((count & 7) == 0 ? 0 : 1);
	}
	
	/**
	 * 符号なしのバイト値を取得します。
	 */
	protected static int getUByte(byte b) {
		return b & 0xFF;
	}
	
	/**
	 * startとendの間を往復するカウンターを取得します。
	 * @param count カウンターの数値
	 * @param start 始点
	 * @param end 終点
	 * @param w 増分
	 */
	protected static int getCycleCounter(int count, int start, int end, int w) {
		// The counter runs s, s+w, ... up to e and back down, with period 2c where c = (e - s) /
		// w. With start 0, end 10 and w 2, count 3 gives 6, count 5 gives 10 and count 7 gives 6.
		// A range smaller than w returns 0.
		int s = MIN(start, end);
		int e = MAX(start, end);
		int c = (e - s) / w;
		
		if (c != 0) {
			count = count % (c * 2);
			if (count < c) {
				return MIN(s + count * w, e);
			} else {
				return MAX(e - (count - c) * w, s);
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * フォントの各情報を更新します。setFontやsetFontSizeから呼ばれます。
	 */
	private void resetFontInfo() {
		if (gwws == null)
			return;
		
		// The width of "@" stands for every character, which fits the monospace typeface that
		// setFont applies. The half height is half the ascent, rounded.
		fontSmallWidth = gwws.stringWidth("@");
		fontSmallHeight = gwws.stringHeight();
		fontSmallHeightHalf = (int)(Math.abs(gwws.getFontMetrics().ascent) / 2.0f + 0.5f);
	}
	
	protected int fontSmallWidth;
	protected int fontSmallHeight;
	protected int fontSmallHeightHalf;
	
	static final int FONT_STYLE_PLAIN = Typeface.NORMAL;
	static final int FONT_STYLE_BOLD = Typeface.BOLD;
	static final int FONT_STYLE_ITALIC = Typeface.ITALIC;
	
	/**
	 * フォント設定
	 * @param style		Typeface各定数
	 * @param size		フォントのサイズ
	 */
	protected void setFont(int style, float size) {
		setFont(gwws, style, size);
	}
	
	/**
	 * フォント設定
	 * @param graphics	Graphics
	 * @param style		Typeface各定数
	 * @param size		フォントのサイズ
	 */
	protected void setFont(Graphics graphics, int style, float size) {
		try {
			// Falls back to the default typeface of the same style if creating the monospace one
			// throws.
			fontSmall = Typeface.create(Typeface.MONOSPACE, style);
		} catch (Exception e) {
			fontSmall = Typeface.defaultFromStyle(style);
		}
		// Metrics are refreshed after every change, so stringHeight and drawStr2 use the current
		// font.
		if (graphics != null) {
			graphics.getPaint().setTypeface(fontSmall);
			graphics.setFontSize(size);
			resetFontInfo();
		}
	}
	
	/**
	 * デフォルトフォント設定
	 */
	protected void setFontDefault() {
		setFontDefault(gwws);
	}
	
	/**
	 * デフォルトフォント設定
	 * @param graphics	Graphics
	 */
	protected void setFontDefault(Graphics graphics) {
		fontSmall = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		if (graphics != null) {
			graphics.getPaint().setTypeface(fontSmall);
			resetFontInfo();
		}
	}
	
	static final float FONT_SIZE_SMALL = 15.0f; 
	static final float FONT_SIZE_MEDIUM = 20.0f;
	static final float FONT_SIZE_LARGE = 30.0f;
	
	/**
	 * フォントのサイズを変更します。
	 * @param size フォントサイズ
	 */
	protected void setFontSize(float size) {
		setFontSize(gwws, size);
	}
	
	/**
	 * フォントのサイズを変更します。
	 * @param graphics	Graphics
	 * @param size フォントサイズ
	 */
	protected void setFontSize(Graphics graphics, float size) {
		if (graphics != null) {
			graphics.setFontSize(size);
			resetFontInfo();
		}
	}
	
	/**
	 * 指定幅内に収まるようにフォントをサイズダウンさせます。
	 * @param text 収めるテキスト
	 * @param width 幅
	 */
	protected void setFontSizeFit(String text, float width) {
		setFontSizeFit(text, width, FONT_SIZE_MEDIUM);
	}
	
	/**
	 * 指定幅内に収まるようにフォントをサイズダウンさせます。
	 * @param text 収めるテキスト
	 * @param width 幅
	 * @param dftSize デフォルトフォントサイズ
	 */
	protected void setFontSizeFit(String text, float width, float dftSize) {
		if (text == null || dftSize <= 0.0f || width <= 0.0f) {
			return;
		}
		
		// Starts at dftSize; if the text is too wide, retries with the size scaled by width /
		// textWidth. Text 150 px wide at 20 for a 100 px width retries at about 13.3, and this
		// repeats while it still overflows. gwws is left at the chosen size.
		setFontSize(gwws, dftSize);
		float textWidth = gwws.getPaint().measureText(text);
		if (textWidth > width && textWidth != 0.0f) {
			setFontSizeFit(text, width, width / textWidth * dftSize);
		}
	}
	
	/**
	 * 変形を指定して画像を描画します。
	 * @param g Graphics
	 * @param transform TRANS_*
	 */
	protected void drawImg(Graphics g, ImageBuffer.Image img, int x, int y, int transform){
		
		if (img == null) {
			return;
		} else {
			// The whole image is drawn with the transform, its destination shifted by the game
			// screen offset.
			g.drawRegion(img, 0, 0, img.width, img.height, offsetX + x, offsetY + y, transform);
		}
	}
	
	/** 図形矩形塗りつぶし
	 * @param g Graphics
	 * @param x X座標
	 * @param y Y座標
	 * @param w 幅
	 * @param h 高さ
	 */
	protected void fRect(Graphics g, int x, int y, int w, int h) {
		// The shape helpers add offsetX and offsetY, so callers pass game-screen coordinates.
		g.fillRect(x + offsetX, y + offsetY, w, h);
	}
	
	/** 図形矩形塗りつぶしカラーセットあり
	 * @param g Graphics
	 * @param x X座標
	 * @param y Y座標
	 * @param w 幅
	 * @param h 高さ
	 * @param color 色
	 */
	protected void fRect(Graphics g, int x, int y, int w, int h, int color) {
		
		g.setColor(color);
		g.fillRect(x + offsetX, y + offsetY, w, h);
	}
	
	/**
	 * 透明度つき
	 * @param g Graphics
	 * @param x X座標
	 * @param y Y座標
	 * @param w 幅
	 * @param h 高さ
	 * @param color 色
	 * @param alpha 透明度 0-255(0:完全透明)
	 */
	protected void fRect(Graphics g, int x, int y, int w, int h, int color, int alpha) {
		
		g.setColor(color);
		// The alpha stays set on g after the call.
		g.setAlpha(alpha);
		g.fillRect(x + offsetX, y + offsetY, w, h);
	}
	
	protected void fRectA(Graphics g, int x, int y, int w, int h, int color, int blendMode) {
		
		startBlendMode(g, blendMode);
		g.setColor(color);
		fRect(g, x, y, w, h);
		endBlendMode(g);
	}
	
	/** 矩形の枠を描画
	 * @param g Graphics
	 * @param x X座標
	 * @param y Y座標
	 * @param w 幅
	 * @param h 高さ
	 */
	protected void dRect(Graphics g, int x, int y, int w, int h) {
		g.drawRect(x + offsetX, y + offsetY, w, h);
	}
	
	/** 矩形の枠を描画、カラーセットあり
	 * @param g Graphics
	 * @param x X座標
	 * @param y Y座標
	 * @param w 幅
	 * @param h 高さ
	 * @param color 色
	 */
	protected void dRect(Graphics g, int x, int y, int w, int h, int color) {
		g.setColor(color);
		g.drawRect(x + offsetX, y + offsetY, w, h);
	}
	
	
	/**
	 * 楕円を描画、カラーセット
	 * @param g Graphics
	 * @param x Center X座標
	 * @param y Center Y座標
	 * @param w X軸方向の半径
	 * @param h Y軸方向の半径
	 * @param color 色
	 */
	protected void fEllipse(Graphics g, int x,int y,int w,int h,int color){
		
		g.setColor(color);
		fEllipse(g, x, y, w, h);
	}
	
	/**
	 * 楕円を描画
	 * @param g Graphics
	 * @param x Center X座標
	 * @param y Center Y座標
	 * @param w X軸方向の半径
	 * @param h Y軸方向の半径
	 */
	protected void fEllipse(Graphics g, int x,int y,int w,int h){
		
		// x and y are the centre and w and h the radii, so the arc's box is twice each radius.
		g.fillArc(x + offsetX - w, y + offsetY - h, w << 1, h << 1, 0, 360);
	}
	
	/**
	 * 楕円を描画、ブレンドモード設定
	 * @param g Graphics
	 * @param x Center X座標
	 * @param y Center Y座標
	 * @param w X軸方向の半径
	 * @param h Y軸方向の半径
	 * @param color 色
	 * @param blendMode ブレンドモード
	 */
	protected void fEllipseA(Graphics g, int x,int y,int w,int h, int color, int blendMode){
		
		startBlendMode(g, blendMode);
		g.setColor(color);
		fEllipse(g, x, y, w, h);
		endBlendMode(g);
	}
	
	protected void fOval(Graphics g,int x,int y,int r){

		// Circle of radius r around x, y.
		g.fillArc(x + offsetX - r, y + offsetY - r, r << 1, r << 1, 0, 360);
	}
	
	protected void fOval(Graphics g,int x,int y,int r,int startAngle,int arcAngle){

		g.fillArc(x + offsetX - r, y + offsetY - r, r << 1, r << 1, startAngle, arcAngle);
	}
	
	protected void fOval(Graphics g,int x,int y,int r,int color) {
		g.setColor(color);
		fOval(g, x, y, r);
	}
	
	protected void fOval(Graphics g,int x,int y,int r,int startAngle,int arcAngle, int color) {
		g.setColor(color);
		fOval(g, x, y, r, startAngle, arcAngle);
	}
	
	protected void fOvalA(Graphics g,int x,int y,int r,int color,int blendMode) {
		startBlendMode(g, blendMode);
		g.setColor(color);
		fOval(g, x, y, r);
		endBlendMode(g);
	}
	
	protected void fArc(Graphics g,int x, int y, int w, int h, int startAngle, int arc){
		
		// Unlike fOval, fArc takes the top-left corner and full size rather than a centre and
		// radius.
		g.fillArc(x + offsetX, y + offsetY, w, h, startAngle, arc);
	}
	
	protected void fArc(Graphics g,int x, int y, int w, int h, int startAngle, int arc, int color){
		
		g.setColor(color);
		g.fillArc(x + offsetX, y + offsetY, w, h, startAngle, arc);
	}
	
	/**
	 * 三角形を描画
	 * @param g Graphics
	 * @param x1 三角形点座標1
	 * @param y1 三角形点座標1
	 * @param x2 三角形点座標2
	 * @param y2 三角形点座標2
	 * @param x3 三角形点座標3
	 * @param y3 三角形点座標3
	 * @param color 色
	 */
	protected void fTriangle(Graphics g,int x1,int y1,int x2,int y2,int x3,int y3,int color){
		
		g.setColor(color);
		fTriangle(g, x1, y1, x2, y2, x3, y3);
	}
	
	/**
	 * 三角形を描画
	 * @param g Graphics
	 * @param x1 三角形点座標1
	 * @param y1 三角形点座標1
	 * @param x2 三角形点座標2
	 * @param y2 三角形点座標2
	 * @param x3 三角形点座標3
	 * @param y3 三角形点座標3
	 */
	protected void fTriangle(Graphics g,int x1,int y1,int x2,int y2,int x3,int y3){
		
		g.fillTriangle(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY, x3 + offsetX, y3 + offsetY);
	}
	
	/**
	 * 三角形をブレンドモードつきで描画
	 * @param g Graphics
	 * @param x1 三角形点座標1
	 * @param y1 三角形点座標1
	 * @param x2 三角形点座標2
	 * @param y2 三角形点座標2
	 * @param x3 三角形点座標3
	 * @param y3 三角形点座標3
	 * @param color 色
	 * @param blendMode ブレンドモード
	 */
	protected void fTriangleA(Graphics g,int x1,int y1,int x2,int y2,int x3,int y3,int color,int blendMode){
		
		startBlendMode(g, blendMode);
		g.setColor(color);
		fTriangle(g, x1, y1, x2, y2, x3, y3);
		endBlendMode(g);
	}
	
	/**
	 * 線を描画
	 * @param g Graphics
	 * @param x1 始点
	 * @param y1 始点
	 * @param x2 終点
	 * @param y2 終点
	 * @param color 色
	 */
	protected void dLine(Graphics g,int x1,int y1,int x2,int y2,int color){
		
		g.setColor(color);
		dLine(g, x1, y1, x2, y2);
	}

	/**
	 * 線を描画
	 * @param g Graphics
	 * @param x1 始点
	 * @param y1 始点
	 * @param x2 終点
	 * @param y2 終点
	 */
	protected void dLine(Graphics g,int x1,int y1,int x2,int y2){
		
		g.drawLine(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY);
	}
	
	/**
	 * 線をブレンドモードつきで描画
	 * @param g Graphics
	 * @param x1 始点
	 * @param y1 始点
	 * @param x2 終点
	 * @param y2 終点
	 * @param color 色
	 * @param blendMode ブレンドモード
	 */
	protected void dLineA(Graphics g,int x1,int y1,int x2,int y2,int color,int blendMode){
		
		startBlendMode(g, blendMode);
		g.setColor(color);
		dLine(g, x1, y1, x2, y2);
		endBlendMode(g);
	}
	
	/**
	 * 色配列でグラデーションを描画します。
	 * @param g Graphics
	 * @param colors 色配列
	 * @param n 色数
	 * @param x X座標
	 * @param y Y座標
	 * @param w 幅
	 * @param h 高さ
	 * @param vertical trueで縦方向
	 * @param reverse trueで色配列を逆順に使用
	 */
	protected void drawGradation(Graphics g, int[] colors, int n, int x, int y, int w, int h, boolean vertical, boolean reverse) {
		if (colors == null)
			return;
		if (vertical) {
			// The band count is the smaller of colour count and height, so no band is under one
			// pixel. Band i spans h*i/steps to h*(i+1)/steps, so the bands tile h exactly: n = 3
			// and h = 10 give rows 0-3, 3-6 and 6-10. With more colours than rows, colours are
			// sampled; n = 10 and h = 4 use colours 0, 2, 5 and 7.
			int steps = MIN(n, h);
			for (int i = 0; i < steps; i++) {
				int c = n * i / steps;
				int top = h * i / steps;
				int bh = (i + 1) * h / steps - top;
				if (reverse)
					c = n - c - 1;
				fRect(g, x, y + top, w, bh, colors[c]);
			}
			return;
		}
		// Same banding across the width.
		int steps = MIN(n, w);
		for (int i = 0; i < steps; i++) {
			int c = n * i / steps;
			int left = w * i / steps;
			int bw = (i + 1) * w / steps - left;
			if (reverse)
				c = n - c - 1;
			fRect(g, x + left, y, bw, h, colors[c]);
		}
	}
	
	/**
	 * 単色で透明度のグラデーションを描画します。
	 * @param g Graphics
	 * @param n 分割数
	 * @param x X座標
	 * @param y Y座標
	 * @param w 幅
	 * @param h 高さ
	 * @param color 色
	 * @param alpha 最大の透明度
	 * @param vertical trueで縦方向
	 * @param reverse trueで透明から不透明へ
	 */
	protected void drawGradationAlpha(Graphics g, int n, int x, int y, int w, int h, int color, int alpha, boolean vertical, boolean reverse) {
		setCol(g, color);
		if (vertical) {
			int steps = MIN(n, h);
			for (int i = 0; i < steps; i++) {
				int top = h * i / steps;
				int bh = (i + 1) * h / steps - top;
				// Alpha steps from the full value down towards 0, or up from 0 with reverse. The
				// last band never reaches the far end, and g keeps the last alpha after the call.
				setAlpha(g, reverse ? alpha * i / steps : alpha - alpha * i / steps);
				fRect(g, x, y + top, w, bh);
			}
			return;
		}
		int steps = MIN(n, w);
		for (int i = 0; i < steps; i++) {
			int left = w * i / steps;
			int bw = (i + 1) * w / steps - left;
			setAlpha(g, reverse ? alpha * i / steps : alpha - alpha * i / steps);
			fRect(g, x + left, y, bw, h);
		}
	}
	
	/**
	 * 色配列でグラデーションをブレンドモードつきで描画します。
	 * @param g Graphics
	 * @param colors 色配列
	 * @param n 色数
	 * @param x X座標
	 * @param y Y座標
	 * @param w 幅
	 * @param h 高さ
	 * @param vertical trueで縦方向
	 * @param reverse trueで色配列を逆順に使用
	 * @param blendMode ブレンドモード
	 */
	protected void drawGradationAlpha(Graphics g, int[] colors, int n, int x, int y, int w, int h, boolean vertical, boolean reverse, int blendMode) {
		if (colors == null)
			return;
		// Same banding as drawGradation, with one blend mode for the whole gradient.
		startBlendMode(g, blendMode);
		if (vertical) {
			int steps = MIN(n, h);
			for (int i = 0; i < steps; i++) {
				int c = n * i / steps;
				int top = h * i / steps;
				int bh = (i + 1) * h / steps - top;
				if (reverse)
					c = n - c - 1;
				fRect(g, x, y + top, w, bh, colors[c]);
			}
		} else {
			int steps = MIN(n, w);
			for (int i = 0; i < steps; i++) {
				int c = n * i / steps;
				int left = w * i / steps;
				int bw = (i + 1) * w / steps - left;
				if (reverse)
					c = n - c - 1;
				fRect(g, x + left, y, bw, h, colors[c]);
			}
		}
		endBlendMode(g);
	}
	
	/**
	 * 描画色を設定します。
	 * @param g Graphics
	 * @param color 色
	 */
	protected void setCol(Graphics g, int color) {

		g.setColor(color);
	}
	
	/**
	 * 透明度を設定します。
	 * @param g Graphics
	 * @param alpha 透明度
	 */
	protected void setAlpha(Graphics g, int alpha){
		
		g.setAlpha(alpha);
	}
	
	/**
	 * ブレンドモードを開始します。BLEND_HALFの場合は通常合成でアルファを半分にします。
	 * @param g Graphics
	 * @param bm ブレンドモード
	 */
	protected void startBlendMode(Graphics g, int bm) {
		// BLEND_HALF draws normally at half the current alpha (255 becomes 127) and saves the old
		// alpha for endBlendMode. Only one level is kept, so a second start before the matching
		// end replaces the saved values.
		if (bm == BLEND_HALF) {
			prevAlpha = g.getAlpha();
			g.setBlendMode(BLEND_NORMAL);
			g.setAlpha((prevAlpha * 128) >> 8);
		} else {
			g.setBlendMode(bm);
		}
		prevBlend = bm;
	}
	
	/**
	 * ブレンドモードを元に戻します。ブレンドモードはBLEND_NORMALに戻ります。
	 * @param g Graphics
	 */
	protected void endBlendMode(Graphics g) {
		// Always returns to BLEND_NORMAL, not to whatever mode was set before startBlendMode.
		if (prevBlend == BLEND_HALF) {
			g.setAlpha(prevAlpha);
		}
		g.setBlendMode(BLEND_NORMAL);
	}

	/**
	 * 画像の高さを取得します。
	 * @param image Image クラス
	 * @return 画像の高さ
	 */
	protected int getImgHeight(ImageBuffer.Image image) {
		return image != null ? image.height : 0;
	}

	/**
	 * 画像の幅を取得します。
	 * @param image Image クラス
	 * @return 画像の幅
	 */
	protected int getImgWidth(ImageBuffer.Image image) {
		return image != null ? image.width : 0;
	}
		
	/**
	 * 画像リソースから画像を取得します。
	 * @param id 画像ID
	 * @return Bitmap image
	 */
	protected ImageBuffer.Image getResourceBitmap(int id) {
		
		// Each call adds a new image to the buffer; releaseImage removes it.
		ImageBuffer.ResourceBitmapSource source = new ImageBuffer.ResourceBitmapSource(getResources(), id);

		return ib.add(source);
	}

	/**
	 * 画像リソースから画像を取得します。
	 * @param name 画像名
	 * @return Bitmap image
	 */
	protected ImageBuffer.Image getResourceBitmap(String name) {

		Resources res = getResources();
		// The name is looked up as a drawable under the package of the runtime class.
		ImageBuffer.ResourceBitmapSource source = new ImageBuffer.ResourceBitmapSource(res,
				res.getIdentifier(name, "drawable", getClass().getPackage().getName()));

		return ib.add(source);
	}
	
	protected void releaseImage(ImageBuffer.Image image) {
		if (image != null)
			ib.remove(image);
	}
	
	/**
	 * 文字列リソースを取得します。
	 * @param id 文字列ID
	 * @return 文字列
	 */
	protected String getResourceString(int id){
		
		return getResources().getString(id);
	}
	
	/**
	 * 文字列リソースを取得します。
	 * @param name 文字列リソース名
	 * @return 文字列
	 */
	protected String getResourceString(String name){
		
		int id;
		Resources res = getResources();
		// getIdentifier returns 0 for an unknown name, and getString then throws.
		id = res.getIdentifier(name, "string", getClass().getPackage().getName());
		
		return res.getString(id);
	}
	
	protected int getResourceID(String name){
		return getResourceID(name, "raw");
	}
	
	/**
	 * リソースデータのID取得
	 * @param name
	 * @return リソースデータのID
	 */
	protected int getResourceID(String name, String defType) {
		Resources res = getResources();
		return res.getIdentifier(name, defType, getClass().getPackage().getName());
	}
	
	protected byte[] getResourceData(String name){
		return getResourceData(name, "raw");
	}
	
	protected byte[] getResourceData(String name, String defType) {
		return getResourceData(getResources().getIdentifier(name, defType, getClass().getPackage().getName()));
	}
	
	/**
	 * リソースからバイトデータを取得します。
	 * @param id リソースID
	 * @return リソースデータのバイト形式
	 */
	protected byte[] getResourceData(int id){
		
		byte[] buffer = null;
		AssetFileDescriptor afd = null;
		
		try {
			// Reads the whole raw resource through its file descriptor. Any failure gives null,
			// and the descriptor is closed in every case.
			afd = getResources().openRawResourceFd(id);
		} catch (Exception e) {
			afd = null;
			e.printStackTrace();
			DebugOut(e.toString());
		}
		
		if(afd != null){
			FileInputStream fis = null;
			buffer = new byte[(int)afd.getLength()];
			try {
				fis = afd.createInputStream();
				fis.read(buffer, 0, buffer.length);
			} catch (Exception e) {
				buffer = null;
			} finally {
				if(fis != null){
					try {
						fis.close();
					} catch (Exception e) {
					}
					fis = null;
				}
			}
		}
		
		if (afd != null) {
			try {
				afd.close();
			} catch (Exception e) {
			}
			afd = null;
		}
		
		return buffer;
	}
	
	/**
	 * アセットからバイトデータを取得します。
	 * @param fileName ファイル名
	 * @return データ(失敗時はnull)
	 */
	protected byte[] getAssetData(String fileName) {
		byte[] data;
		InputStream is = null;
		try {
			is = getResources().getAssets().open(fileName);
			// The array is sized from available() and filled by one read; any exception returns
			// null.
			data = new byte[is.available()];
			is.read(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return data;
	}
	
	/**
	 * アセットが存在し、中身があるかを取得します。
	 * @param fileName ファイル名
	 * @return 存在する場合true
	 */
	protected boolean getAssetExist(String fileName) {
		boolean ret = false;
		InputStream is = null;
		try {
			is = getResources().getAssets().open(fileName);
			// True only when the asset opens and reports data; a missing asset gives false without
			// throwing.
			ret = is.available() > 0;
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}
	
	/**
	 * バイト配列からビットマップ画像を取得します。
	 * @param data バイトデータ
	 * @return 生成したBitmapImageクラス
	 */
	protected ImageBuffer.Image getImage(byte[] data){
		
		ImageBuffer.ByteArrayBitmapSource source = new ImageBuffer.ByteArrayBitmapSource(data, 0, data.length);
		
		return ib.add(source);
	}
	
	/**
	 * パレットを適用した画像データから画像を取得します。
	 * @param data 画像データ
	 * @param palette パレットデータ
	 * @return 生成したBitmapImageクラス
	 */
	protected ImageBuffer.Image getImage(byte[] data, byte[] palette){
		return getImage(makePaletteImageData(data, palette));
	}
	
	/**
	 * 画像データにパレットを適用します。(このクラスではデータをそのまま返します)
	 * @param src 画像データ
	 * @param palette パレットデータ
	 * @return 画像データ
	 */
	protected byte[] makePaletteImageData(byte[] src, byte[] palette){
		// Override to apply a palette; the returned bytes go straight to getImage.
		return src;
	}
	
	/**
	 * 画像をグレースケール化し、色ごとの倍率をかけた画像を取得します。
	 * @param data 元画像
	 * @param scaleR 赤色の倍率(0-256)
	 * @param scaleG 緑色の倍率(0-256)
	 * @param scaleB 青色の倍率(0-256)
	 */
	protected ImageBuffer.Image getImageGray(byte[] data, int scaleR, int scaleG, int scaleB){
		
		Bitmap bitmap;
		
		int x, y;
		int width, height;
		int color;
		int buffer[];
		byte[] outbuf = null;
		
		// Steps: decode, make the bitmap mutable if needed, edit the pixels, re-encode as PNG, and
		// register the PNG as a new image. The bitmaps are recycled along the way.
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// 変更不可の場合は変更可能なコピーを作る
		if(!bitmap.isMutable()){
			Bitmap tmpBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			bitmap.recycle();
			bitmap = tmpBmp;
		}
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		
		buffer = new int[width * height];
		bitmap.getPixels(buffer, 0, width, 0, 0, width, height);
		for (y = 0; y < height; y++) {
			for (x = 0; x < width; x++) {
				color = buffer[x + y * width];
				
				// The weights 77 + 150 + 29 sum to 256, so >> 8 gives a 0..255 luminance. Each
				// scale is out of 256, so 256 keeps the grey and 128 halves that channel. Alpha is
				// kept.
				int grayValue = ((Color.red(color)*77 + Color.green(color)*150 + Color.blue(color)*29) >> 8) & 0xFF;
				buffer[x + y * width] = Color.argb(Color.alpha(color),
												(grayValue * scaleR >> 8) & 0xFF,
												(grayValue * scaleG >> 8) & 0xFF,
												(grayValue * scaleB >> 8) & 0xFF);
			}
		}
		
		bitmap.setPixels(buffer, 0, width, 0, 0, width, height);
		// PNGに変換する
        ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
        bitmap.recycle();
        try {
			outputStream.flush();
			outbuf = outputStream.toByteArray();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            outbuf = null;
        }
		
		return outbuf != null ? getImage(outbuf) : null;
	}
	
	/**
	 * 画像の各色を半分にした画像を取得します。
	 * @param data 元画像
	 * @return 生成したBitmapImageクラス
	 */
	protected ImageBuffer.Image getImageSubtractHalf(byte[] data){
		
		Bitmap bitmap;
		
		int x, y;
		int width, height;
		int color;
		int buffer[];
		byte[] outbuf = null;
		
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// 変更不可の場合は変更可能なコピーを作る
		if(!bitmap.isMutable()){
			Bitmap tmpBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			bitmap.recycle();
			bitmap = tmpBmp;
		}
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		
		buffer = new int[width * height];
		bitmap.getPixels(buffer, 0, width, 0, 0, width, height);
		for (y = 0; y < height; y++) {
			for (x = 0; x < width; x++) {
				color = buffer[x + y * width];
				
				// Clearing the low bit before the shift halves each channel, so 0xFF becomes 0x7F;
				// alpha is kept.
				buffer[x + y * width] = Color.argb(Color.alpha(color),
												(((Color.red(color) & 0xFE) >>> 1) ),
												(((Color.green(color) & 0xFE) >>> 1) ),
												(((Color.blue(color) & 0xFE) >>> 1) ));
			}
		}
		
		bitmap.setPixels(buffer, 0, width, 0, 0, width, height);
		// PNGに変換する
        ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
        bitmap.recycle();
        try {
			outputStream.flush();
			outbuf = outputStream.toByteArray();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            outbuf = null;
        }
        
		return outbuf != null ? getImage(outbuf) : null;
	}
	
	/**
	 * ビットマップ画像の色を反転します。
	 * @param data 元画像
	 * @return 生成したBitmapImageクラス
	 */
	protected ImageBuffer.Image getImageReverse(byte[] data){
		
		Bitmap bitmap;
		
		int x, y;
		int width, height;
		int color;
		int buffer[];
		byte[] outbuf = null;
		
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// 変更不可の場合は変更可能なコピーを作る
		if(!bitmap.isMutable()){
			Bitmap tmpBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			bitmap.recycle();
			bitmap = tmpBmp;
		}
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		
		buffer = new int[width * height];
		bitmap.getPixels(buffer, 0, width, 0, 0, width, height);
		for (y = 0; y < height; y++) {
			for (x = 0; x < width; x++) {
				color = buffer[x + y * width];
				
				// Each colour channel is inverted within 8 bits; alpha is kept.
				buffer[x + y * width] = Color.argb(Color.alpha(color),
												~Color.red(color) & 0xFF,
												~Color.green(color) & 0xFF,
												~Color.blue(color) & 0xFF);
			}
		}
		
		bitmap.setPixels(buffer, 0, width, 0, 0, width, height);
		// PNGに変換する
        ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
        bitmap.recycle();
        try {
			outputStream.flush();
			outbuf = outputStream.toByteArray();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            outbuf = null;
        }
        
		return outbuf != null ? getImage(outbuf) : null;
	}
	
	/**
	 * 文字列の横幅を取得します。
	 * @param str 文字列
	 * @return 文字列の横幅
	 */
	protected int stringWidth(String str) {
		return gwws.stringWidth(str);
	}
	
	/**
	 * 文字列の縦幅を取得します。
	 * @param str 文字列
	 * @return 文字列の縦幅
	 */
	protected int stringHeight(String str) {
		// Returns the cached font height; str is not used.
		return fontSmallHeight;
	}
	
	/**
	 * 文字列の縦幅の半分を取得します。
	 * @param str 文字列
	 * @return 文字列の縦幅の半分
	 */
	protected int stringHeightHalf(String str) {
		return fontSmallHeightHalf;
	}
	
	/**
	 * 文字列の範囲を取得します。
	 * @param str 文字列
	 * @return 範囲
	 */
	protected Rect stringBounds(String str) {
		Rect rect = new Rect();
		// The bounds are relative to a baseline at the origin.
		gwws.getPaint().getTextBounds(str, 0, str.length(), rect);
		return rect;
	}
	
	/**
	 * 指定幅で折り返した文字列の範囲を取得します。
	 * @param str 文字列
	 * @param w 折り返し幅
	 * @return 範囲
	 */
	protected Rect stringBounds(String str, int w) {
		Rect rect = new Rect();
		int len;
		// breakText gives how many characters fit in w. The width is the widest line, and the
		// height is the first line's bounds plus each later line's bounds height.
		for (int pos = 0; pos < str.length(); pos += len) {
			len = gwws.getPaint().breakText(str.substring(pos), true, w, null);
			gwws.getPaint().getTextBounds(str, pos, pos + len, calcRect);
			rect.right = MAX(rect.right, (int) gwws.getPaint().measureText(str, pos, pos + len));
			if (pos == 0) {
				rect.top = calcRect.top;
				rect.bottom = calcRect.bottom;
			} else {
				rect.bottom += calcRect.height();
			}
		}
		return rect;
	}
	
	/**
	 * クリッピング領域全解除
	 */
	protected void clearClip(Graphics g) {
		g.clearClip();
	}
	
	/**
	 * クリッピング領域設定
	 * @param x 矩形左上のx座標
	 * @param y 矩形左上のy座標
	 * @param w 矩形の幅
	 * @param h 矩形の高さ
	 */
	protected void setClip(Graphics g,int x,int y,int w,int h){
		
		// The clip is given in game-screen coordinates.
		g.setClip(x + offsetX, y + offsetY, w, h);
	}
	
	/**
	 * 画像の全体描画を行います。
	 * @param g Graphics
	 * @param image Image
	 * @param x 描画x座標
	 * @param y 描画y座標
	 */
	protected void drawImg(Graphics g, ImageBuffer.Image image, int x, int y){
		
		if(image != null)
			g.drawImage(image, x + offsetX, y + offsetY);
	}
	
	/**
	 * 画像の一部を切り出して描画を行います。
	 * @param g Graphics
	 * @param image Image
	 * @param rect 切り出す座標と幅と高さ
	 * @param x 描画x座標
	 * @param y 描画y座標
	 */
	protected void drawImg(Graphics g, ImageBuffer.Image image, Rect rect, int x, int y){
		
		if(image != null)
			g.drawRegion(image, rect, x + offsetX, y + offsetY, TRANS_NONE);
	}
	
	/**
	 * 画像の一部を切り出して描画を行います。
	 * @param g Graphics
	 * @param image Image
	 * @param rect 切り出す座標と幅と高さ
	 * @param x 描画x座標
	 * @param y 描画y座標
	 * @param transform TRANS_*
	 */
	protected void drawImg(Graphics g, ImageBuffer.Image image, Rect rect, int x, int y, int transform){
		
		if(image != null)
			g.drawRegion(image, rect, x + offsetX, y + offsetY, transform);
	}

	/**
	 * 画像の一部を切り出して描画を行います。
	 * @param g Graphics
	 * @param image Image
	 * @param x0 切り出すx座標
	 * @param y0 切り出すy座標
	 * @param w 幅
	 * @param h 高さ
	 * @param x 描画x座標
	 * @param y 描画y座標
	 */
	protected void drawImg(Graphics g, ImageBuffer.Image image, int x0, int y0, int w, int h, int x, int y){
		
		if(image != null)
			g.drawRegion(image, x0, y0, w, h, x + offsetX, y + offsetY, TRANS_NONE);
	}
	
	/**
	 * 画像の一部を切り出して描画を行います。
	 * @param g Graphics
	 * @param image Image
	 * @param x0 切り出すx座標
	 * @param y0 切り出すy座標
	 * @param w 幅
	 * @param h 高さ
	 * @param x 描画x座標
	 * @param y 描画y座標
	 * @param transform TRANS_*
	 */
	protected void drawImg(Graphics g, ImageBuffer.Image image, int x0, int y0, int w, int h, int x, int y, int transform){
		
		if(image != null)
			g.drawRegion(image, x0, y0, w, h, x + offsetX, y + offsetY, transform);
	}
	
	protected void drawStr(Graphics g,String str,int x,int y){
		
		// y is the baseline.
		g.drawString(str, x + offsetX, y + offsetY);
	}
	
	protected void drawStr2(Graphics g,String str,int x,int y){
		
		g.getTextBounds(str, 0, str.length(), calcRect);
		// y is treated as the text's vertical centre: the baseline moves down by half the ascent.
		g.drawString(str, x + offsetX, y + offsetY + fontSmallHeightHalf);
	}
	
	protected void drawStrR(Graphics g,String str,int x,int y, int w){
		int pos = 0;
		while(pos < str.length()) {
			// Wraps to width w, drawing each line with drawStr and moving y down by that line's
			// measured height.
			int len = g.breakText(str.substring(pos), w);
			drawStr(g, str.substring(pos, pos + len), x,y);
			g.getTextBounds(str, pos, pos + len, calcRect);
			pos += len;
			y += calcRect.height();
		}
	}
	
	protected void drawStrS(Graphics g,String str,int x,int y){
		drawStrS(g, str, x, y, 0xFFFFFF, 0);
	}
	
	protected void drawStrS(Graphics g,String str,int x,int y, int fontColor){
		drawStrS(g, str, x, y, fontColor, 0);
	}
	
	protected void drawStrS(Graphics g,String str,int x,int y, int fontColor, int fontSdwColor){
		// The shadow is drawn first, one pixel right and down, then the text over it.
		g.setColor(fontSdwColor);
		drawStr(g, str,x+1,y+1);
		g.setColor(fontColor);
		drawStr(g, str,x,y);
	}
	
	protected void drawStrS2(Graphics g,String str,int x,int y){
		drawStrS2(g, str, x, y, 0xFFFFFF, 0);
	}
	
	protected void drawStrS2(Graphics g,String str,int x,int y, int fontColor){
		drawStrS2(g, str, x, y, fontColor, 0);
	}
	
	protected void drawStrS2(Graphics g,String str,int x,int y, int fontColor, int fontSdwColor){
		g.setColor(fontSdwColor);
		drawStr2(g, str,x+1,y+1);
		g.setColor(fontColor);
		drawStr2(g, str,x,y);
	}
	
	protected void drawStrSR(Graphics g,String str,int x,int y, int w){
		int pos = 0;
		while(pos < str.length()) {
			int len = g.breakText(str.substring(pos), w);
			drawStrS(g, str.substring(pos, pos + len), x,y);
			g.getTextBounds(str, pos, pos + len, calcRect);
			pos += len;
			y += calcRect.height();
		}
	}
	
	protected void drawStrSR2(Graphics g,String str,int x,int y, int w){
		int pos = 0;
		while(pos < str.length()) {
			int len = g.breakText(str.substring(pos), w);
			drawStrS2(g, str.substring(pos, pos + len), x,y);
			g.getTextBounds(str, pos, pos + len, calcRect);
			pos += len;
			y += calcRect.height();
		}
	}
	
	/**
	 * x座標を中央として文字列を描画します。
	 * @param g Graphics
	 * @param str テキスト
	 * @param x 描画位置
	 * @param y 描画位置
	 */
	protected void drawStrC2(Graphics g,String str,int x,int y){
		g.getTextBounds(str, 0, str.length(), calcRect);
		// Centred on x by subtracting half the measured width; vertical placement is as in
		// drawStr2.
		g.drawString(str, x + offsetX - (stringWidth(str) >> 1),y + offsetY + fontSmallHeightHalf);
	}
	
	protected void drawStrSC2(Graphics g,String str,int x,int y){
		drawStrSC2(g, str, x, y, 0xFFFFFF, 0);
	}
	
	protected void drawStrSC2(Graphics g,String str,int x,int y, int fontColor){
		drawStrSC2(g, str, x, y, fontColor, 0);
	}
	
	protected void drawStrSC2(Graphics g,String str,int x,int y, int fontColor, int fontSdwColor){
		g.setColor(fontSdwColor);
		drawStrC2(g, str,x+1,y+1);
		g.setColor(fontColor);
		drawStrC2(g, str,x,y);
	}

	
	/**
	 * 画面の横中央に文字列を描画します。
	 */
	protected void drawStrC(Graphics g,String str,int y){
		g.getTextBounds(str, 0, str.length(), calcRect);
		// Centred on dispCX.
		g.drawString(str, dispCX + offsetX - (stringWidth(str) >> 1),y + offsetY + fontSmallHeightHalf);
	}
	
	protected void drawStrSC(Graphics g,String str,int y){
		drawStrSC(g, str, y, 0xFFFFFF, 0);
	}
	
	protected void drawStrSC(Graphics g,String str,int y, int fontColor){
		drawStrSC(g, str, y, fontColor, 0);
	}
	
	protected void drawStrSC(Graphics g,String str,int y, int fontColor, int fontSdwColor){
		g.setColor(fontSdwColor);
		// The shadow uses drawStrC2 at dispCX + 1, so it is centred one pixel right of the text.
		drawStrC2(g, str,dispCX+1,y+1);
		g.setColor(fontColor);
		drawStrC(g, str,y);
	}
	
	protected void drawStrF(Graphics g,String str,int x,int y, int fontColor){
		// The default outline is half the text colour. Masking with 0xFEFEFE stops bits crossing
		// channels during the shift, so 0xFF8040 gives 0x7F4020.
		drawStrF(g, str, x, y, fontColor, (0xFEFEFE & fontColor) >> 1);
	}
	
	protected void drawStrF(Graphics g,String str,int x,int y, int col, int fillCol){
		int xx = x + offsetX, yy = y + offsetY;
		
		g.setColor(fillCol);
		// Four one-pixel offsets in the fill colour form the outline, then the text is drawn on
		// top.
		g.drawString(str, xx-1,yy);
		g.drawString(str, xx+1,yy);
		g.drawString(str, xx,yy-1);
		g.drawString(str, xx,yy+1);
		
		g.setColor(col);
		g.drawString(str, xx,yy);
	}
	
	protected void drawStrF2(Graphics g,String str,int x,int y, int fontColor){
		drawStrF2(g, str, x, y, fontColor, (0xFEFEFE & fontColor) >> 1);
	}
	
	protected void drawStrF2(Graphics g,String str,int x,int y, int col, int fillCol){
		gwws.getTextBounds(str, 0, str.length(), calcRect);
		// The baseline is chosen so the measured bounds are centred on y.
		int xx = x + offsetX, yy = y + offsetY + (calcRect.height() >> 1) - calcRect.bottom;
		
		g.setColor(fillCol);
		g.drawString(str, xx-1,yy);
		g.drawString(str, xx+1,yy);
		g.drawString(str, xx,yy-1);
		g.drawString(str, xx,yy+1);
		
		g.setColor(col);
		g.drawString(str, xx,yy);
	}
	
	protected void drawStrFR(Graphics g,String str,int x,int y, int w, int col, int fillCol){
		int pos = 0;
		while(pos < str.length()) {
			int len = g.breakText(str.substring(pos), w);
			drawStrF(g, str.substring(pos, pos + len), x, y, col, fillCol);
			g.getTextBounds(str, pos, pos + len, calcRect);
			pos += len;
			y += calcRect.height();
		}
	}
	
	protected void drawStrFC(Graphics g,String str,int y, int fontColor){
		drawStrFC(g, str, y, fontColor, (0xFEFEFE & fontColor) >> 1);
	}
	
	protected void drawStrFC(Graphics g,String str,int y, int col, int fillCol){
		// Centred horizontally on dispCX.
		int x = dispCX - (stringWidth(str) >> 1);
		gwws.getTextBounds(str, 0, str.length(), calcRect);
		int xx = x + offsetX, yy = y + offsetY + (calcRect.height() >> 1) - calcRect.bottom;
		
		g.setColor(fillCol);
		g.drawString(str, xx-1,yy);
		g.drawString(str, xx+1,yy);
		g.drawString(str, xx,yy-1);
		g.drawString(str, xx,yy+1);
		
		g.setColor(col);
		g.drawString(str, xx,yy);
	}
	
	protected void drawStrFC2(Graphics g,String str,int x,int y, int fontColor){
		drawStrFC2(g, str, x, y, fontColor, (0xFEFEFE & fontColor) >> 1);
	}
	
	protected void drawStrFC2(Graphics g,String str,int x,int y, int col, int fillCol){
		// x becomes the left edge including offsetX, so xx needs no further offset.
		x += (offsetX - (stringWidth(str) >> 1));
		gwws.getTextBounds(str, 0, str.length(), calcRect);
		int xx = x, yy = y + offsetY + (calcRect.height() >> 1) - calcRect.bottom;
		
		g.setColor(fillCol);
		g.drawString(str, xx-1,yy);
		g.drawString(str, xx+1,yy);
		g.drawString(str, xx,yy-1);
		g.drawString(str, xx,yy+1);
		
		g.setColor(col);
		g.drawString(str, xx,yy);
	}

	private int prevBlend;
	private int prevAlpha;
	/**
	 * ゲームスクリーン全体を指定色で塗りつぶします。
	 */
	protected void fillAll(Graphics g,int col){
		
		g.setColor(col);
		// One extra pixel on each side of the game screen.
		g.fillRect(offsetX - 1, offsetY - 1, screenWidth + 2, screenHeight + 2);
	}
	
	/**
	 * ゲームスクリーンの外側を黒で塗りつぶします。
	 * @param g Graphics
	 */
	protected void fillFra(Graphics g){
		
		g.setColor(0);
		// Fills the bars around the centred game screen; when dispHeight is odd, the bottom bar is
		// drawn one row taller.
		g.fillRect(0, 0, dispWidth, offsetY);
		if((dispHeight & 1) == 0)
			g.fillRect(0, dispHeight - offsetY, dispWidth, offsetY);
		else
			g.fillRect(0, dispHeight - offsetY - 1, dispWidth, offsetY + 1);
		g.fillRect(0, offsetY, offsetX, dispHeight - (offsetY << 1));
		g.fillRect(dispWidth - offsetX, offsetY, offsetX, dispHeight - (offsetY << 1));
	}
	
	/**
	 * 画像変形(TRANS_*)を2つ合成した結果を取得します。
	 * @param first 先に適用する変形
	 * @param second 後に適用する変形
	 * @return 合成した変形
	 */
	protected int getTransformCombine(int first, int second) {
		// A second transform of 0 keeps the first. Table rows are the first transform and columns
		// the second, each minus 1: TRANS_MIRROR (2) then TRANS_ROT180 (3) reads table[1][2] = 1,
		// TRANS_MIRROR_ROT180. A first of 0, or any out-of-range value, returns the second.
		if (second == 0) {
			return first;
		}
		// [first - 1][second - 1] の合成結果
		final int[][] table = {
			{0, 3, 2, 5, 4, 7, 6},
			{3, 0, 1, 6, 7, 4, 5},
			{2, 1, 0, 7, 6, 5, 4},
			{6, 5, 7, 0, 2, 1, 3},
			{7, 4, 6, 1, 3, 0, 2},
			{4, 7, 5, 2, 0, 3, 1},
			{5, 6, 4, 3, 1, 2, 0},
		};
		if (first >= 1 && first <= 7 && second >= 1 && second <= 7) {
			return table[first - 1][second - 1];
		}
		return second;
	}
	
	protected AppActivity getAppActivity() {
		Context c = getContext();
		// Null when the view's context is not an AppActivity.
		return c instanceof AppActivity ? (AppActivity) c : null;
	}
	
	/**
	 * フルスクリーンタッチがあったかを取得し、状態をクリアします。
	 * @return タッチがあった場合にtrueを返す
	 */
	protected boolean isTouchFullScreen(){
		
		boolean ret = false;
		
		// Reading clears the flag, so each full-screen touch is reported once.
		if(isFullScreenTouch){
			isFullScreenTouch = false;
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * キーの状態に指定のキーが含まれるかを判定します。
	 */
	protected static boolean checkKey(int keyState, int mask) {
		return (keyState & mask) != 0;
	}
	
	/**
	 * BGMをセットします。再生はplaySoundBGMで行います。
	 * @param id リソースID (R.raw.xxxx)
	 */
	protected boolean setSoundBGM(int id){
		
		// An existing player is stopped and reset before the new source is set, and the pause
		// state is dropped.
		if(bgmPlayer != null){
			try {
				if(bgmPlayer.isPlaying()) {
					bgmPlayer.stop();
				}
			} catch (Exception e) {}
			bgmPlayer.reset();
			isBGMPlaying = false;
			isBGMPause = false;
		}
		try{
			// Only a missing player is made with MediaPlayer.create, which returns it prepared.
			// Otherwise the raw resource is opened by descriptor and prepared synchronously. On
			// failure both source fields are cleared, so resume and looping have nothing to
			// reload.
			if(bgmPlayer == null){
				bgmPlayer = MediaPlayer.create(getContext(), id);
				bgmPlayer.setOnSeekCompleteListener(this);
				bgmPlayer.setOnCompletionListener(this);
			} else {
				AssetFileDescriptor afd = getResources().openRawResourceFd(id);
				bgmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				bgmPlayer.prepare();
				afd.close();
			}
			bgmCurrentID = id;
			bgmCurrentFileName = null;
		} catch(Exception e){
			bgmCurrentID = -1;
			bgmCurrentFileName = null;
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * アセットのBGMをセットします。再生はplaySoundBGMで行います。
	 * @param fileName アセットのファイル名
	 */
	protected boolean setSoundBGM(String fileName){
		
		if(bgmPlayer != null){
			try {
				if(bgmPlayer.isPlaying()) {
					bgmPlayer.stop();
				}
			} catch (Exception e) {}
			bgmPlayer.reset();
			isBGMPlaying = false;
			isBGMPause = false;
		} else {
			bgmPlayer = new MediaPlayer();
			bgmPlayer.setOnSeekCompleteListener(this);
			bgmPlayer.setOnCompletionListener(this);
		}
		
		try{
			// The asset is set by descriptor, offset and length and prepared synchronously. On
			// success the resource ID is cleared, so reloading uses this file name.
			AssetFileDescriptor afd = context.getAssets().openFd(fileName);
			bgmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			bgmPlayer.prepare();
			afd.close();
			bgmCurrentFileName = fileName;
			bgmCurrentID = -1;
		} catch(Exception e){
			bgmCurrentFileName = null;
			bgmCurrentID = -1;
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * セットされたBGMを先頭から再生します。ループ回数に0を指定すると無限ループ、1で1回のみ再生します。
	 * @param loopCount ループ回数
	 * @param fadeFrame フェードインフレーム(0で無効)
	 */
	protected boolean playSoundBGM(int loopCount, int fadeFrame){
		
		// Stopping first resets the loop count and ends any fade at its target volume, so a new
		// fade-in starts from the intended level.
		stopSoundBGM();
		
		if(bgmFadeFrame > 0) {
			bgmFadeFrame = 0;
			bgmVolume = bgmFadeVolume;
		}
		// A fade-in starts at volume 0 and rises to the previous volume over fadeFrame frames.
		if(fadeFrame > 0) {
			bgmFadeFrame = fadeFrame;
			bgmFadeFrameNow = 0;
			bgmFadeIn = true;
			bgmFadeVolume = bgmVolume;
			bgmVolume = 0;
			setVolumeBGM();
		}
		
		if(loopCount < 0)
			loopCount = 0;
		
		if(bgmPlayer != null) {
			try{
				float v = bgmVolume / 100f;
				bgmPlayer.setVolume(v, v);
				bgmPlayer.setLooping(false);
				// Playback starts in onSeekComplete after this seek, not here. loopCount 1 plays
				// once (bgmLoopCount 0) and 3 plays three times (bgmLoopCount 2); 0 or a negative
				// value gives -1, repeating forever.
				bgmPlayer.seekTo(0);
				bgmPausePosition = 0;
				bgmLoopCount = loopCount > 0 ? loopCount - 1 : -1;
			} catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * BGMの再生を停止します。
	 */
	protected boolean stopSoundBGM(){
		
		if(bgmPlayer != null){
			try {
				if(bgmPlayer.isPlaying()) {
					bgmPlayer.stop();
				}
			} catch (Exception e) {}
			isBGMPlaying = false;
			isBGMPause = false;
			// Clearing the loop count keeps a pending completion from restarting the track.
			bgmLoopCount = 0;
			if(bgmFadeFrame > 0) {
				bgmFadeFrame = 0;
				bgmVolume = bgmFadeVolume;
			}
			
		} else
			return false;
		
		return true;
	}
	
	/**
	 * フェードアウトしてBGMを停止します。
	 */
	protected boolean stopSoundBGM(int fadeFrame) {
		if(fadeFrame <= 0) {
			return stopSoundBGM();
		} else {
			if(bgmFadeFrame > 0) {
				bgmFadeFrame = 0;
				bgmVolume = bgmFadeVolume;
			}
			// The fade runs in onProcessAsyncDraw, which stops the BGM when it ends. This returns
			// true even when no BGM is set.
			bgmFadeFrame = fadeFrame;
			bgmFadeFrameNow = 0;
			bgmFadeIn = false;
			bgmFadeVolume = bgmVolume;
		}
		
		return true;
	}
	
	/**
	 * BGMが再生中かを取得します。
	 * @return 再生中か
	 */
	protected boolean isSoundBGMPlaying(){
		
		return isBGMPlaying;
	}
	
	/**
	 * すべてのサウンドを停止します。
	 */
	protected void stopSoundAll() {
		stopSoundBGM();
		stopSoundSE();
		stopSoundVoice();
	}
	
	/**
	 * アセットのファイルを効果音としてロードします。
	 * @param filename ファイルパス
	 * @return 格納されたID
	 */
	protected int setSoundSE(String filename){
		int soundID = -1;
		if (sePlayer != null) {
			try {
				AssetFileDescriptor afd = context.getAssets().openFd(filename);
				// The ID from SoundPool.load is recorded, and playSoundSE ignores any ID not
				// recorded here. On failure -1 is returned and nothing is recorded.
				soundID = sePlayer.load(afd, 1);
				afd.close();
				seID.add(soundID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return soundID;
	}
	
	/**
	 * リソースを効果音としてロードします。
	 * @param id リソースID (R.raw.*)
	 * @return 格納されたID
	 */
	protected int setSoundSE(int id){
		int soundID = -1;
		if (sePlayer != null) {
			soundID = sePlayer.load(context, id, 1);
			seID.add(soundID);
		}
		return soundID;
	}
	
	/**
	 * BGMのボリュームを設定します。0～100
	 * @param volume ボリューム
	 */
	protected void setVolumeBGM(int volume){
		
		// Clamped to 0..100. During a fade the new value becomes the fade target, and the current
		// volume is recomputed at the fade's present step.
		bgmVolume = MIN(MAX(volume, 0), 100);
		if(bgmFadeFrame > 0) {
			bgmFadeVolume = bgmVolume;
			bgmVolume = MIN(MAX((bgmFadeIn ? bgmFadeFrameNow : (bgmFadeFrame - bgmFadeFrameNow)) * bgmFadeVolume / bgmFadeFrame, 0), 100);
		}
		
		setVolumeBGM();
	}
	
	private void setVolumeBGM() {
		if(bgmPlayer != null) {
			float v = bgmVolume / 100f;
			// The 0..100 volume maps to 0.0..1.0 on both channels.
			bgmPlayer.setVolume(v, v);
		}
	}
	
	/**
	 * 効果音のボリュームを設定します。
	 * @param volume ボリューム
	 */
	protected void setVolumeSE(int volume){
		
		// The stored volume applies to later plays even when no effect is loaded yet.
		seVolume = MIN(MAX(volume, 0), 100);
		if(sePlayer == null || seID == null || seID.isEmpty()) return;
		float fv = seVolume / 100f;
		// Only one effect sounds at a time, so the last stream is the one playing.
		sePlayer.setVolume(seStreamID, fv, fv);
	}
	
	protected void setPanpotSE(int panpot) {
	}
	
	protected void setPanpotSEDefault() {
	}
	
	/**
	 * A deferred effect play with its volume already scaled; play records its stream ID just as a
	 * direct play does.
	 */
	private final class SEQueue {
		private int soundID;
		private float volume;
		private int priority;
		private float rate;
		
		public SEQueue(int soundID, float volume, int priority, float rate) {
			this.soundID = soundID;
			this.volume = volume;
			this.priority = priority;
			this.rate = rate;
		}
		
		public boolean play() {
			if (sePlayer == null) return false;
			// SoundPool.play returns 0 when it fails, so false means nothing started.
			return (seStreamID = sePlayer.play(soundID, volume, volume, priority, 0, rate)) != 0;
		}
	}
	
	/**
	 * 効果音を再生します。
	 * @param id 効果音のID
	 */
	protected boolean playSoundSE(int id){
		
		return playSoundSE(id, 0, 1.0f);
	}
	
	/**
	 * 効果音を再生します。前回の再生から間隔が短い場合はキューに入れます。
	 * @param id 効果音のID
	 * @param pri 優先順位
	 * @param rate 再生速度
	 */
	protected boolean playSoundSE(int id, int pri, float rate){
		// Plays at once only when nothing is queued and SE_INTERVAL ms have passed. Otherwise the
		// expected wait is the time since the last play or, with a queue, 100 ms per entry, and
		// the effect is queued only if that wait is at most SE_DELAY_LIMIT. With 100 and 150 ms
		// the queue holds at most two entries; a third request is dropped and true is still
		// returned.
		if (sePlayer != null && seID != null && seID.contains(id)) {
			float volumeRate = seVolume / 100.0f;
		    long curTime = System.currentTimeMillis();
		    long delay = curTime - seLastPlayTime;
		    
			if (seQueue.isEmpty() && delay >= SE_INTERVAL) {
				seStreamID = sePlayer.play(id, volumeRate, volumeRate, pri, 0, rate);
				seLastPlayTime = curTime;
			} else {
				if (!seQueue.isEmpty()) {
					delay = seQueue.size() * SE_INTERVAL;
				}
				if (delay <= SE_DELAY_LIMIT) {
					seQueue.offer(new SEQueue(id, volumeRate, pri, rate));
				}
			}
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * 効果音を停止します。
	 */
	protected boolean stopSoundSE(){
		
		if(sePlayer == null || seID == null) return true;
		// Stops only the last started stream.
		sePlayer.stop(seStreamID);
		
		return true;
	}
	
	/**
	 * 効果音をアンロードします。
	 * @param id 効果音のID
	 */
	protected boolean unloadSoundSE(int id){
		
		if(sePlayer == null || seID == null || !seID.contains(id)) return false;
		
		// Unloads from the pool, then removes the ID from the list by value rather than by index,
		// through the Integer cast.
		sePlayer.unload(id);
		seID.remove((Integer)id);
		
		return true;
	}
	
	/**
	 * 効果音をすべてアンロードします。
	 */
	protected void unloadSoundSEAll(){
		
		if(sePlayer == null || seID == null) return;
		
		// Every loaded effect is discarded; their IDs must be loaded again.
		sePlayer.release();
		// A released pool plays nothing, so later loads go to a new one.
		sePlayer = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		seID.clear();
	}
	
	
	/**
	 * 効果音が再生中かを取得します。(常にfalse)
	 * @return
	 */
	protected boolean isSoundSEPlaying(){
		
		// Always false in this class.
		return false;
	}
	
	/**
	 * リソースのボイスを再生します。
	 * @param id リソースID (R.raw.xxxx)
	 * @param priority 優先順位
	 */
	protected boolean playSoundVoice(int id, int priority){
		
		boolean ret = false;
		
		AssetFileDescriptor afd = null;
		try {
			// Opens the raw resource by descriptor and closes it after handing it to the player.
			afd = getResources().openRawResourceFd(id);
			ret = playSoundVoice(afd, priority);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (afd != null) {
				try {
					afd.close();
				} catch (Exception e) {
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 空いているプレイヤー、なければ優先度の低いプレイヤーを使ってボイスを再生します。
	 * @param afd ファイルディスクリプタ
	 * @param priority 優先順位
	 */
	private boolean playSoundVoice(AssetFileDescriptor afd, int priority){
		
		// The first free or unused player is taken. If all are busy, a playing one may be replaced
		// when its priority value is not below the new one; the largest value wins, and among
		// equal values the one furthest into playback. New priority 2 with busy slots (1, 500 ms),
		// (3, 200 ms), (3, 900 ms) replaces the third. If every busy slot has a lower value,
		// nothing plays and false is returned.
		if(voicePlayer == null || voicePlayerSize <= 0) return false;
		
		boolean ret = false;
		int stop = -1;
		int i = 0;
		int highPrio = priority;
		int highTime = 0;
		
		for(i = 0; i < voicePlayerSize; i++){
			try {
				if(voicePlayer[i] == null || !voicePlayer[i].isPlaying()){
					stop = i;
					break;
				} else {
					if(voicePriority[i] > highPrio){
						highTime = voicePlayer[i].getCurrentPosition();
						highPrio = voicePriority[i];
						stop = i;
					} else if(voicePriority[i] == highPrio) {	// 同じ優先度の場合は再生位置が進んでいるもの
						int time = voicePlayer[i].getCurrentPosition();
						if(time > highTime){
							highTime = time;
							highPrio = voicePriority[i];
							stop = i;
						}
					}
				}
			} catch (Exception e) {
			}
		}
		
		if(stop != -1){
			try {
				if(voicePlayer[stop] != null){
					if(voicePlayer[stop].isPlaying()) voicePlayer[stop].stop();
					voicePlayer[stop].reset();
				} else {
					// Players are created lazily per slot and register this class for the prepared
					// and completion events.
					voicePlayer[stop] = new MediaPlayer();
					voicePlayer[stop].setOnPreparedListener(this);
					voicePlayer[stop].setOnCompletionListener(this);
				}
				isVoicePlaying[stop] = false;
				
				float v = voiceVolume / 100f;
				voicePlayer[stop].setVolume(v, v);
				voicePlayer[stop].setLooping(false);
				voicePlayer[stop].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// Preparation is asynchronous; onPrepared starts playback and sets the playing
				// flag.
				voicePlayer[stop].prepareAsync();
				voicePriority[stop] = priority;
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * アセットのボイスを再生します。
	 * @param fileName ファイル名
	 * @param priority 優先順位
	 */
	protected boolean playSoundVoice(String fileName, int priority){
		
		boolean ret = false;
		
		AssetFileDescriptor afd = null;
		try {
			afd = context.getAssets().openFd(fileName);
			ret = playSoundVoice(afd, priority);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (afd != null) {
				try {
					afd.close();
				} catch (Exception e) {
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * ボイスのボリュームを設定します。0～100
	 * @param volume ボリューム
	 */
	protected void setVolumeVoice(int volume){

		// Clamped and applied to every existing voice player; a player set up later takes it in
		// playSoundVoice.
		voiceVolume = MIN(MAX(volume, 0), 100);
		if(voicePlayer == null) return;
		
		float v = voiceVolume / 100f;
		
		for(int i = 0; i < voicePlayerSize; i++) {
			if(voicePlayer[i] != null) voicePlayer[i].setVolume(v, v);
		}
		
	}
	
	/**
	 * ボイスを停止します。
	 */
	protected boolean stopSoundVoice(){
		
		boolean ret = true;
		int i;
		
		// Stops every slot. The first exception ends the loop and returns false, and slots after
		// it are not stopped.
		for(i = 0; i < voicePlayerSize; i++) {
			try{
				// A stopped player sends no completion, so its flag is cleared here.
				isVoicePlaying[i] = false;
				voicePlayer[i].stop();
			} catch(Exception e){
				ret = false;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * ボイスが再生中かを取得します。
	 * @return 再生中か
	 */
	protected boolean isSoundVoicePlaying() {
		
		for(int i = 0; i < voicePlayerSize; i++) {
			if(isVoicePlaying[i]) return true;
		}
		
		return false;
	}
	
	/**
	 * 振動を開始します。
	 */
	protected void onVibration(int millisec) {
		// Vibrates only when initVibration obtained a vibrator and vibration is enabled.
		if(vibrator != null && isVibrateEnable) vibrator.vibrate(millisec);
	}
	
	/**
	 * 振動を停止します。
	 */
	protected void offVibration(){
		
		if(vibrator != null) vibrator.cancel();
	}
	
	/**
	 * 画面の常時点灯を設定します。
	 * @param isOn trueで常時点灯
	 */
	protected void setKeepScreen(final boolean isOn) {
		// The context must be an Activity; the window flag is changed on its UI thread.
		final Activity activity = (Activity) getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isOn) {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	/**
	 * 文字列が「戻る」かを判断します。
	 * @param str 文字列
	 * @return 「戻る」の場合true
	 */
	protected boolean checkBackCom(String str) {
		
		// Exact match with Cesc.
		return str.compareTo(Cesc) == 0;
	}
	
	/**
	 * 入力ダイアログで入力された文字列を取得します。
	 */
	protected String getInputNativeText() {
		return inputNativeText;
	}
	
	/**
	 * 文字列入力ダイアログを表示します。入力中はprocInputNativeがtrueを返します。
	 */
	protected boolean initInputNative(String text, String title, String okButtonText, String cancelButtonText, int width, boolean acceptEmpty) {
		// The given text is the default, and it is returned unchanged if the dialog is cancelled
		// or an empty entry is refused.
		inputNativeText = text != null ? text : "";
		inputNativeTitle = title;
		inputNativeOkButtonText = okButtonText;
		inputNativeCancelButtonText = cancelButtonText;
		inputNativeWidth = width;
		inputNativeAcceptEmpty = acceptEmpty;
		// Callers poll procInputNative each frame until it turns false, then read
		// getInputNativeText.
		inputNativeProcess = true;

		((Activity)getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
			inputNativeEditText = new EditText(context);
			inputNativeEditText.setText(inputNativeText);
			new AlertDialog.Builder(context)
			.setTitle(inputNativeTitle)
			.setView(inputNativeEditText)
			.setPositiveButton(inputNativeOkButtonText, new DialogInterface.OnClickListener() {
				@Override 
				public void onClick(DialogInterface dialog, int which) {
					// Line breaks are removed. A non-empty result is then cut to what fits in
					// inputNativeWidth pixels with gwws's current font, and an empty one is stored
					// only if inputNativeAcceptEmpty.
					if (inputNativeEditText.getText().toString() != null) {
						StringBuilder text = new StringBuilder(inputNativeEditText.getText().toString());
						int pos;
						// 改行を取り除く
						while ((pos = text.indexOf("\n")) != -1 || (pos = text.indexOf("\r")) != -1) {
							text.deleteCharAt(pos);
						}
						String t = text.toString();
						if (t != null && (t.length() > 0 || inputNativeAcceptEmpty)) {
							if (t.length() > 0) {
								inputNativeText = t.substring(0, gwws.breakText(t, inputNativeWidth));
							} else {
								inputNativeText = t;
							}
						}
					}
					// Every way out of the dialog clears the keys, so the touch that closed it is
					// not read by the game.
					clrKey();
					inputNativeProcess = false;
				}
			})
			.setNegativeButton(inputNativeCancelButtonText, new DialogInterface.OnClickListener() {
				@Override 
				public void onClick(DialogInterface dialog, int which) {
					clrKey();
					inputNativeProcess = false;
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					clrKey();
					inputNativeProcess = false;
				}
			})
			.show();
		}});
	
		return true;
	}
	
	protected boolean procInputNative() {
		return inputNativeProcess;
	}

	/**
	 * ナビゲーションが表示されている状態かを取得します。
	 * @return Configuration.navigationHiddenがNAVIGATIONHIDDEN_NOの場合true
	 */
	protected boolean isNavigationHiddenNo() {
		
		// The reflective lookup runs once. If it fails, configuration and the field stay null, and
		// the method returns false from then on.
		if(!isNavigationHiddenInit) {
			try {
				configuration = getResources().getConfiguration();
				Class<?> cls = configuration.getClass();
				navigationHidden = cls.getField("navigationHidden");
				navigationHiddenNo = cls.getField("NAVIGATIONHIDDEN_NO").getInt(null);
			} catch (Exception e) {
				configuration = null;
				navigationHidden = null;
			}
			isNavigationHiddenInit = true;
		}
		
		if(configuration != null && navigationHidden != null) {
			try {
				// Compares the field's value with the NAVIGATIONHIDDEN_NO constant read during the
				// lookup.
				return navigationHidden.getInt(configuration) == navigationHiddenNo;
			} catch (Exception e) {
			}
		}
		
		return false;
	}
	
	protected void setTouchDirectionEnable(boolean en, boolean diffCenter, float adjDist) {
		if (tcd != null) {
			// With diffCenter false the pad is fixed at the bottom left with 20 px margins; width
			// 200 on a 480-high display centres it at (120, 360).
			if (en) {
				tcd.setCenterUpdateMode(diffCenter);
				if (!diffCenter) {
					tcd.setCenter(20.0f + tcd.getWidth() * 0.5f, dispHeight - 20 - tcd.getWidth() * 0.5f);
				}
				tcd.setFirstDistanceRate(adjDist);
			}
			tcd.setEnable(en);
			tcd.setVisible(en);
			// Changing the touch controls drops any pending full-screen touch.
			isFullScreenTouch = false;
		}
	}
	
	protected void setTouchFireButtonEnable(boolean en) {
		if (tcbc != null) {
			tcbc.setEnable(en);
			tcbc.setVisible(en);
			isFullScreenTouch = false;
		}
	}
	
	protected void setTouchControlSoftKeyEnable(boolean en) {
		if (tcbs != null) {
			tcbs.setEnable(en);
			tcbs.setVisible(en);
		}
	}
	
	protected void setTouchFullScreenFire(boolean en) {
		isFullScreenTouchFire = en;
	}
	
	protected void clearTouchControl() {
		if (tcm != null) {
			tcm.clear();
		}
	}
	
	protected boolean removeTouchControl(int index) {
		// False when the manager does not exist yet.
		return tcm != null && tcm.remove(index);
	}
	
	protected boolean removeTouchControl(TouchControlBase tcb) {
		return tcm != null && tcm.remove(tcb);
	}
	
	protected int addTouchControl(TouchControlBase tcb) {
		if (tcm != null && tcb != null) {
			int ret = tcm.add(tcb);
			
			// Returns the manager's index, or -1 when the manager or control is missing.
			isFullScreenTouch = false;
			
			return ret;
		}
		
		return -1;
	}
	
	protected void setTouchFireButtonDrawCallback(TouchControlButton.DrawCallback cb) {
		if (tcbc != null) {
			tcbc.setDrawCallback(cb);
		}
	}
	
	/**
	 * 左ソフトキーを設定して表示します。
	 */
	protected void setComL(String label) {
		if (tcbs != null) {
			tcbs.setLabel(KEYB_A, label);
			tcbs.setEnable(KEYB_A, true);
			tcbs.setVisible(KEYB_A, true);
		}
		// The label is remembered even when the soft-key bar does not exist yet, so rstComL can
		// show it later.
		mcL = label;
	}
	
	/**
	 * 右ソフトキーを設定して表示します。
	 */
	protected void setComR(String label) {
		if (tcbs != null) {
			tcbs.setLabel(KEYB_B, label);
			tcbs.setEnable(KEYB_B, true);
			tcbs.setVisible(KEYB_B, true);
		}
		mcR = label;
	}
	
	/**
	 * 左ソフトキーを消去します。
	 */
	protected void ersComL() {
		if (tcbs != null) {
			// The saved label survives one erase so rstComL can restore it; erasing an already
			// cleared key forgets it.
			if (tcbs.getLabel(KEYB_A) == null) {
				mcL = null;
			}
			tcbs.setLabel(KEYB_A, null);
			tcbs.setEnable(KEYB_A, false);
			tcbs.setVisible(KEYB_A, false);
		}
	}
	
	/**
	 * 右ソフトキーを消去します。
	 */
	protected void ersComR() {
		if (tcbs != null) {
			if (tcbs.getLabel(KEYB_B) == null) {
				mcR = null;
			}
			tcbs.setLabel(KEYB_B, null);
			tcbs.setEnable(KEYB_B, false);
			tcbs.setVisible(KEYB_B, false);
		}
	}
	
	/**
	 * 左ソフトキーを保持しているラベルで再表示します。
	 */
	protected void rstComL() {
		if (tcbs != null && mcL != null) {
			tcbs.setLabel(KEYB_A, mcL);
			tcbs.setEnable(KEYB_A, true);
			tcbs.setVisible(KEYB_A, true);
		}
	}
	
	/**
	 * 右ソフトキーを保持しているラベルで再表示します。
	 */
	protected void rstComR() {
		if (tcbs != null && mcR != null) {
			tcbs.setLabel(KEYB_B, mcR);
			tcbs.setEnable(KEYB_B, true);
			tcbs.setVisible(KEYB_B, true);
		}
	}
	
	protected void DebugError(String s) {
		// Logs only in debuggable builds.
		if(isDebug)
			Log.e(getClass().getSimpleName(), s);
	}
	
	protected void DebugOut(String s) {
		if(isDebug)
			Log.d(getClass().getSimpleName(), s);
	}
	
	protected int STRLEN(String s) {
		return s.length();
	}
	
	protected int STRCMP(String s1, String s2) {
		return s1.compareTo(s2);
	}
	
    private void initSound(){
		// SoundPool、MediaPlayerの初期化
		bgmPlayer = new MediaPlayer();
		// The BGM player starts without a source; setSoundBGM gives it one.
		bgmPlayer.setOnSeekCompleteListener(this);
		bgmPlayer.setOnCompletionListener(this);
		bgmCurrentID = -1;
		bgmCurrentFileName = null;
		isBGMPlaying = false;
		bgmLoopCount = 0;
		isBGMPause = false;
		bgmPausePosition = 0;
		// One effect stream at a time, with the list tracking loaded effect IDs.
		sePlayer = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		seID = new ArrayList<Integer>(256);
		seLastPlayTime = 0;
		seQueue = new LinkedList<SEQueue>();
		// Three voice players are allowed, each created when first needed.
		voicePlayerSize = 3;
		if(voicePlayerSize > 0){
			voicePlayer = new MediaPlayer[voicePlayerSize];
			voicePriority = new int[voicePlayerSize];
			isVoicePlaying = new boolean[voicePlayerSize];
			
			for(int i = 0; i < voicePlayerSize; i++){
				voicePlayer[i] = null;
				voicePriority[i] = 0;
				isVoicePlaying[i] = false;
			}
		}
		
		// Every volume starts at full, and bgmFadeVolume matches so no fade is pending.
		bgmVolume = 100;
		seVolume = 100;
		voiceVolume = 100;
		bgmFadeFrame = 0;
		bgmFadeFrameNow = 0;
		bgmFadeIn = true;
		bgmFadeVolume = bgmVolume;
	}
	
	private void initVibration() {
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		isVibrateEnable = true;
	}

	private void initTouchControl() {
		if (tcm == null) {
			tcm = new TouchControlManager(context);
			tcm.setPeriod(250, 2500);
			tcm.setCallback(new TouchControlManager.Callback() {
				@Override
				public boolean onTouchFullScreen(TouchControlManager.Event event, TouchControlManager.Face face, float x, float y) {
					// The back face goes to procTouchFullScreenBack, and a front selection sets
					// the full-screen touch flag. Other front events are accepted and other faces
					// are refused.
					if (face == TouchControlManager.Face.BACK) {
						return procTouchFullScreenBack(event, x, y);
					} else if (event == TouchControlManager.Event.SELECTED && face == TouchControlManager.Face.FRONT) {
							isFullScreenTouch = true;
					} else if (face != TouchControlManager.Face.FRONT) {
						return false;
					}
					return true;
				}
			});
		}
		// Reinitialising the screen clears any pending full-screen touch and turns off
		// fire-by-touch.
		isFullScreenTouch = false;
		isFullScreenTouchFire = false;
	}

	private void addTouchControl() {
			{
				// The pad is created hidden and disabled, and setTouchDirectionEnable shows it. On
				// later calls only its centre moves to match the new height.
				if (tcd == null) {
					tcd = new TouchControlDirection();
					tcm.add(tcd);
					tcd.setDirectionImage(ib.add(new ImageBuffer.AssetBitmapSource(getResources(), "dirkey.png")), 0.73f);
					tcd.setCenter(tcd.getWidth() * 0.5f + 20.0f, dispHeight - 20 - tcd.getWidth() * 0.5f);
					tcd.setPointerImage(ib.add(new ImageBuffer.AssetBitmapSource(getResources(), "pointer.png")));
					tcd.setEnable(false);
					tcd.setVisible(false);
					tcd.setFirstDistanceRate(0.5f);
				} else {
					tcd.setCenter(tcd.getWidth() * 0.5f + 20.0f, dispHeight - 20 - tcd.getWidth() * 0.5f);
				}
			}
			{
				// Created hidden and disabled like the pad; later calls only move it to the new
				// bottom-right corner.
				if (tcbc == null) {
					if (tcbcimg == null) {
						tcbcimg = new ImageBuffer.Image[2];
						tcbcimg[0] = ib.add(new ImageBuffer.AssetBitmapSource(getResources(), "firekey1.png"));
						tcbcimg[1] = ib.add(new ImageBuffer.AssetBitmapSource(getResources(), "firekey2.png"));
					}
					tcbc = new TouchControlButton();
					tcbc.setDrawCallback(new TouchControlButton.DrawCallback() {
						@Override
						public void onDrawButton(Graphics g, int id, int left, int top, int width, int height, Rect area, String label, ImageBuffer.Image icon, int alpha, boolean enable, boolean checked) {
							// On the two device models with navigation shown, the fire button is
							// not drawn, matching getTouchControlKey ignoring its input.
							if ((Build.MODEL.startsWith("R800") || Build.MODEL.startsWith("SO-01D")) && isNavigationHiddenNo()) {
								return;
							}
							
							// alpha 0 to 255 maps to 64 to 191; 255 gives 127 + 64 = 191.
							g.setAlpha(((alpha & 0xFE) >> 1 & 0xFF) + 64);
							g.drawImage(tcbcimg[checked ? 1 : 0], left, top);
							g.setAlpha(0xFF);
						}
					});
					tcm.add(tcbc);
					// The fire button sits at the bottom right with a 30 px margin, sized to its
					// image.
					tcbc.add(KEYB_FIRE, dispWidth - tcbcimg[0].width - 30, dispHeight - tcbcimg[0].height - 30, tcbcimg[0].width, tcbcimg[0].height, "", null, true);
					tcbc.setEnable(false);
					tcbc.setVisible(false);
				} else {
					tcbc.setRect(KEYB_FIRE, dispWidth - tcbcimg[0].width - 30, dispHeight - tcbcimg[0].height - 30, tcbcimg[0].width, tcbcimg[0].height);
				}
			}
			
			addTouchControlSoftkey();
	}

	private void addTouchControlSoftkey() {
		if (tcbs == null) {
			if (tcbsimg == null) {
				tcbsimg = new ImageBuffer.Image[2];
				tcbsimg[0] = ib.add(new ImageBuffer.AssetBitmapSource(getResources(), "softkey1.png"));
				tcbsimg[1] = ib.add(new ImageBuffer.AssetBitmapSource(getResources(), "softkey2.png"));
			}
			tcbs = new TouchControlButton();
			tcbs.setDrawCallback(new TouchControlButton.DrawCallback() {
				@Override
				public void onDrawButton(Graphics g, int id, int left, int top, int width, int height, Rect area, String label, ImageBuffer.Image icon, int alpha, boolean enable, boolean checked) {
					// On those models with navigation shown, the soft keys are drawn fully opaque
					// instead.
					if ((Build.MODEL.startsWith("R800") || Build.MODEL.startsWith("SO-01D")) && isNavigationHiddenNo()) {
						alpha = 0xFF;
					}

					g.setAlpha(((alpha & 0xFE) >> 1 & 0xFF) + 64);
					g.drawImage(tcbsimg[checked ? 1 : 0], left, top);
					if (label != null && label.length() > 0) {
						// The label is fitted to the button width less 20 px, which leaves gwws at
						// the fitted size. area is in display coordinates, so the offsets are
						// subtracted before drawStrSC2 adds them back.
						setFontSizeFit(label, width - 20);
						drawStrSC2(g, label, area.centerX() - offsetX, area.centerY() - offsetY, checked ? 0xFFFF7F : 0xFFFFFF);
					}
					g.setAlpha(0xFF);
				}
			});
			tcm.add(tcbs);
			// The left key sits at the top left and the right key at the top right, both disabled
			// until setComL or setComR. Later calls move only the right key, since the left key's
			// place does not depend on the width.
			tcbs.add(KEYB_A, 0, 0, tcbsimg[0].width, tcbsimg[0].height, "", null, false);
			tcbs.add(KEYB_B, dispWidth - tcbsimg[0].width, 0, tcbsimg[0].width, tcbsimg[0].height, "", null, false);
			tcbs.setEnable(KEYB_A, false);
			tcbs.setEnable(KEYB_B, false);
			tcbs.setEnable(false);
			tcbs.setVisible(false);
		} else {
			tcbs.setRect(KEYB_B, dispWidth - tcbsimg[0].width, 0, tcbsimg[0].width, tcbsimg[0].height);
		}
	}
	
	protected boolean procTouchFullScreenBack(TouchControlManager.Event e, float x, float y) {
		// Override to handle back-face touches; return true to accept one.
		return false;
	}

	protected String getVersionName() {
		String v = null;

		try {
			final Context c = getContext();
			PackageInfo p = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES);
			v = p.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Null if the package info cannot be read.
		return v;
	}

	/**
	 * セーブデータ情報の読み込み前に呼び出されます。
	 * @param index セーブのインデックス
	 */
	protected abstract void initLoadInfoApp(int index);
	
	/**
	 * セーブデータのロード処理
	 * @return 正しくロードできたか
	 */
	protected abstract boolean loadApp(DataBuffer buffer);
	
	/**
	 * セーブデータ情報のロード処理
	 * @return 正しくロードできたか
	 */
	protected abstract boolean loadInfoApp(int index, DataBuffer buffer, int playTime);
	

	/**
	 * オプションのロード処理
	 * @return
	 */
	protected abstract boolean loadOptionApp(DataBuffer buffer);
	
	/**
	 * 課金データのロード処理
	 * @return
	 */
	protected abstract boolean loadChargesApp(DataBuffer buffer);
	
	/**
	 * セーブデータの書き込み処理
	 * @return 書き込みを続けるか
	 */
	protected abstract boolean saveApp(DataBuffer buffer);
	
	/**
	 * オプションの書き込み処理
	 * @return 書き込みを続けるか
	 */
	protected abstract boolean saveOptionApp(DataBuffer buffer);
	
	/**
	 * 課金データの書き込み処理
	 * @return 書き込みを続けるか
	 */
	protected abstract boolean saveChargesApp(DataBuffer buffer);
	
	/**
	 * オプションが未保存の場合の初期化処理
	 * @return
	 */
	protected abstract boolean initOptionApp();
	
	/**
	 * 課金データが未保存の場合の初期化処理
	 * @return
	 */
	protected abstract boolean initChargesApp();
	
	protected boolean isCrackedApp() {
		return false;
	}
	
	/**
	 * URL遷移
	 * @param uri 遷移先URL
	 * @return 遷移できたか
	 */
	protected boolean openBrowser(String uri) {
		
		boolean ret = false;
		
		if (uri != null) {
			// Opens the URI with a view intent. Returns false if uri is null or starting the
			// activity throws, e.g. when nothing can handle it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			
			try {
				context.startActivity(intent);
				ret = true;
			} catch (Exception e) {
			}
		}
		
		return ret;
	}
	
	/**
	 * お問い合わせフォームを開きます。
	 * マーケットごとのユーザーID(SYRONOR: SyronorID、au: UUID、GooglePlay: 保存済みUUID、その他: 空)を添えて送ります。
	 * @param appID アプリID
	 */
	protected void openContactAs(final String appID) {
		((Activity)getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Context c = getContext();
				String cID;
				// Runs on the UI thread. The contact ID depends on the market type read from the
				// package name, and markets without a source send an empty string.
				switch (getMarketType()) {
				case SYRONORMarket:
					cID = SyronorContainer.getSyronorID(c.getApplicationContext());
					break;
					
				case auSmartPass:
					cID = c.getSharedPreferences("PAYLIB_KEY", Context.MODE_PRIVATE).getString("UUID_KEY", "");
					break;
					
				case GooglePlay:
					savePreData savepredata = new savePreData(c, c.getPackageName());
					cID = savepredata.resUuid();
					break;
		
				case YahooMarket:
				default:
					cID = "";
					break;
				}
		
				SendMail.otoiawase(getHandler(), c, appID, cID);
			}
		});
	}
}
