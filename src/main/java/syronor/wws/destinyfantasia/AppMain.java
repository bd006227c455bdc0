package syronor.wws.destinyfantasia;

import android.content.Context;
import android.util.Log;

import com.norvano.graphicsgl.Graphics;

/**
 * ゲーム本体です。AppActivityがリフレクションで生成します。
 * ScriptVMのホストとしてゲームスクリプトを実行します。
 */
public class AppMain extends AppBase implements AppConst, ScriptVM.Function {

	private static final String TAG = "AppMain";

	/** フレームレート */
	private static final int FRAME_RATE = 30;

	/** フラグ数(CLEAR_NEW_FLAGを含む) */
	private static final int FLAG_SIZE = 512;
	/** グローバル変数の数 */
	private static final int GLOBAL_SIZE = 256;

	/** ゲームスクリプトのアセット */
	private static final String SCRIPT_FILE = "script/main.bin";
	/** メッセージテキストのアセット */
	private static final String MESSAGE_FILE = "script/message.txt";

	/** スクリプト待ちの種類 */
	private static final int WAIT_NONE = 0;
	private static final int WAIT_TALK = 1;
	private static final int WAIT_KEY = 2;
	private static final int WAIT_FRAME = 3;
	private static final int WAIT_NAME = 4;

	/** メッセージウィンドウ */
	private static final int TALK_H = 120;
	private static final int TALK_MARGIN = 16;

	protected ScriptVM vm;
	protected int codeID;
	protected StringList messages;
	protected boolean isScriptRunning;

	private int waitMode;
	private int waitFrame;
	private int nameGlobal;

	protected String talkText;
	protected String talkName;

	public AppMain(Context c) {
		super(c);
		setFrameRate(FRAME_RATE);
	}

	@Override
	protected void initApp() {
		loadOption();
		loadCharges();

		setTouchFireButtonEnable(true);

		messages = new StringList();
		messages.setNewLineMark("\n");
		messages.append(getResources(), MESSAGE_FILE, "UTF-8");

		vm = new ScriptVM(this, FLAG_SIZE, GLOBAL_SIZE);
		codeID = vm.loadCode(new DataBuffer(getAssetData(SCRIPT_FILE)));
		waitMode = WAIT_NONE;
		isScriptRunning = true;
	}

	@Override
	protected void procApp() {
		if (procWait()) {
			return;
		}
		if (isScriptRunning) {
			vm.execute(codeID);
		}
	}

	/**
	 * スクリプトの待ちを処理します。
	 * @return 待ち続ける場合true
	 */
	private boolean procWait() {
		int ret = 0;
		switch (waitMode) {
		case WAIT_NONE:
			return false;
		case WAIT_TALK:
			if (!checkKey(kes, KEYB_FIRE)) {
				return true;
			}
			break;
		case WAIT_KEY:
			if (kes == 0) {
				return true;
			}
			ret = kes;
			break;
		case WAIT_FRAME:
			if (--waitFrame > 0) {
				return true;
			}
			break;
		case WAIT_NAME:
			if (procInputNative()) {
				return true;
			}
			vm.setGlobal(nameGlobal, getInputNativeText());
			break;
		}
		waitMode = WAIT_NONE;
		vm.setEscapeReturn(codeID, ret);
		return false;
	}

	/**
	 * スクリプトを待たせます。
	 */
	private int startWait(int mode) {
		waitMode = mode;
		return RET_ESCAPE;
	}

	@Override
	protected void drawApp(Graphics g) {
		fillAll(g, 0x000000);
		if (talkText != null) {
			int y = screenHeight - TALK_H - TALK_MARGIN;
			fRect(g, TALK_MARGIN, y, screenWidth - TALK_MARGIN * 2, TALK_H, 0x202050);
			dRect(g, TALK_MARGIN, y, screenWidth - TALK_MARGIN * 2, TALK_H, 0xFFFFFF);
			if (talkName != null) {
				drawStrS(g, talkName, TALK_MARGIN * 2, y - fontSmallHeight - 4);
			}
			setCol(g, 0xFFFFFF);
			String[] lines = talkText.split("\n");
			for (int i = 0; i < lines.length; i++) {
				drawStr(g, lines[i], TALK_MARGIN * 2, y + 8 + i * (stringHeight(lines[i]) + 4));
			}
		}
	}

	@Override
	protected void pauseApp() {
	}

	@Override
	protected void resumeApp() {
	}

	@Override
	protected void stopApp() {
	}

	/**
	 * 表示する文字列をフォントキャッシュに加えます。
	 */
	private String cache(String s) {
		if (s != null) {
			gwws.addFontCache(s);
		}
		return s;
	}

	/**
	 * サウンドファイル名を返します。
	 */
	private static String soundFile(int index) {
		return SOUND_FILE_LIST[index] + "." + SOUND_FILE_EXTENSION;
	}

	/**************************************************************************************************
	 * ScriptVM.Function
	 **************************************************************************************************/
	@Override
	public void vmError(String message) {
		Log.e(TAG, message);
	}

	@Override
	public String vmGetString(int id) {
		return messages.get(String.valueOf(id));
	}

	@Override
	public void vmExecuteEnd(ScriptVM.Code code) {
		isScriptRunning = false;
	}

	@Override
	public int vmFunction(ScriptVM.Code code, int id, ScriptVM.Code.Arg args) {
		switch (id) {
		// メッセージ
		case VM_FUNC_Talk_V:
			talkText = cache(args.getStringAll(0));
			Log.i(TAG, (talkName != null ? talkName + ": " : "") + talkText);
			return startWait(WAIT_TALK);
		case VM_FUNC_TalkClr_0:
			talkText = null;
			return 0;
		case VM_FUNC_Name_1:
			talkName = cache(args.getString(0));
			return 0;
		case VM_FUNC_Name_0:
			talkName = null;
			return 0;

		// ウェイト
		case VM_FUNC_Wait_0:
			return startWait(WAIT_KEY);
		case VM_FUNC_Wait_1:
			waitFrame = args.getInt(0);
			return waitFrame > 0 ? startWait(WAIT_FRAME) : 0;

		// フラグ、グローバル
		case VM_FUNC_FlagOn_1:
			return vm.setFlag(args.getInt(0), true) ? 1 : 0;
		case VM_FUNC_FlagOff_1:
			return vm.setFlag(args.getInt(0), false) ? 1 : 0;
		case VM_FUNC_FlagSet_2:
			return vm.setFlag(args.getInt(0), args.getBool(1)) ? 1 : 0;
		case VM_FUNC_FlagGet_1:
			return vm.getFlag(args.getInt(0)) ? 1 : 0;
		case VM_FUNC_GlobalSet_2:
			if (args.isString(1)) {
				return vm.setGlobal(args.getInt(0), args.getString(1)) ? 1 : 0;
			}
			return vm.setGlobal(args.getInt(0), args.getInt(1)) ? 1 : 0;
		case VM_FUNC_GlobalGet_1:
			return vm.getGlobalValue(args.getInt(0));

		// 画面、キー
		case VM_FUNC_ScreenWidth_0:
			return screenWidth;
		case VM_FUNC_ScreenHeight_0:
			return screenHeight;
		case VM_FUNC_DispCX_0:
			return dispCX;
		case VM_FUNC_DispCY_0:
			return dispCY;
		case VM_FUNC_KeyCheck_1:
			return checkKey(key, args.getInt(0)) ? 1 : 0;
		case VM_FUNC_KerCheck_1:
			return checkKey(ker, args.getInt(0)) ? 1 : 0;
		case VM_FUNC_KesCheck_1:
			return checkKey(kes, args.getInt(0)) ? 1 : 0;

		// 乱数、システム
		case VM_FUNC_Rand_0:
			return rnd();
		case VM_FUNC_Rand_1:
			return rnd(args.getInt(0));
		case VM_FUNC_RandSeed_1:
			srand(args.getInt(0));
			return 0;
		case VM_FUNC_Language_0:
			return lang.ordinal();
		case VM_FUNC_Print_V:
			DebugOut(args.getStringAll(0));
			return 0;

		// サウンド
		case VM_FUNC_BGMSet_1:
			return setSoundBGM(soundFile(args.getInt(0))) ? 1 : 0;
		case VM_FUNC_BGMPlay_0:
			return playSoundBGM(0, 0) ? 1 : 0;
		case VM_FUNC_BGMPlay_1:
			return playSoundBGM(args.getInt(0), 0) ? 1 : 0;
		case VM_FUNC_BGMStop_0:
			return stopSoundBGM() ? 1 : 0;
		case VM_FUNC_BGMFadeIn_1:
			return playSoundBGM(0, args.getInt(0)) ? 1 : 0;
		case VM_FUNC_BGMFadeOut_1:
			return stopSoundBGM(args.getInt(0)) ? 1 : 0;
		case VM_FUNC_SE_1:
			return playSoundSE(setSoundSE(soundFile(SE_IDX + args.getInt(0)))) ? 1 : 0;

		// 端末
		case VM_FUNC_Vibration_2:
			if (args.getBool(1)) {
				onVibration(args.getInt(0));
			} else {
				offVibration();
			}
			return 0;
		case VM_FUNC_PCNameInput_1:
			nameGlobal = args.getInt(0);
			String name = vm.getGlobalString(nameGlobal);
			initInputNative(name, cache(vmGetString(MSG_NAME_TITLE)), "OK", Cesc, screenWidth / 2, false);
			return startWait(WAIT_NAME);
		case VM_FUNC_Review_0:
			return openBrowser("market://details?id=" + getContext().getPackageName()) ? 1 : 0;
		case VM_FUNC_AutoSave_0:
			return save(SAVE_AUTO) ? 1 : 0;
		}
		vmError("unsupported function 0x" + Integer.toHexString(id));
		return 0;
	}

	/** 名前入力ダイアログのタイトル */
	private static final int MSG_NAME_TITLE = 1000;

	/**************************************************************************************************
	 * セーブデータ
	 **************************************************************************************************/
	@Override
	protected void initLoadInfoApp(int index) {
	}

	@Override
	protected boolean loadInfoApp(int index, DataBuffer buffer, int playTime) {
		return true;
	}

	@Override
	protected boolean loadApp(DataBuffer buffer) {
		return true;
	}

	@Override
	protected boolean saveApp(DataBuffer buffer) {
		return vm.save(buffer);
	}

	@Override
	protected boolean loadOptionApp(DataBuffer buffer) {
		return true;
	}

	@Override
	protected boolean saveOptionApp(DataBuffer buffer) {
		return true;
	}

	@Override
	protected boolean initOptionApp() {
		return true;
	}

	@Override
	protected boolean loadChargesApp(DataBuffer buffer) {
		return true;
	}

	@Override
	protected boolean saveChargesApp(DataBuffer buffer) {
		return true;
	}

	@Override
	protected boolean initChargesApp() {
		return true;
	}
}
