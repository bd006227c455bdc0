/*
 * Drives the game on AppBase's frame loop. Each procApp advances the effect, then gives the frame
 * to the first of these that applies: the open menu screen, the B or menu key, a pending script
 * wait, or ScriptVM execution. The VM calls back through vmFunction, which changes talkText,
 * talkName, effectID and other shared fields. It can also return RET_ESCAPE via startWait, so that
 * procWait later settles the wait and passes a value back with setEscapeReturn. drawApp renders
 * from the same fields. Menu screens build touch controls in openScreen and read keys in procMenu,
 * while saves, options and the point balance go through the AppBase hooks at the end.
 */
package syronor.wws.destinyfantasia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.Log;

import com.norvano.animationgl11.AnimationGL11;
import com.norvano.graphicsgl.Graphics;
import com.norvano.touhei.touchcontrol.TouchControlBase;
import com.norvano.touhei.touchcontrol.TouchControlScroll;
import com.norvano.touhei.touchcontrol.TouchControlScrollBar;
import com.norvano.touhei.touchcontrol.TouchControlScrollLegacyList;
import com.norvano.touhei.touchcontrol.TouchControlScrollList;
import com.norvano.touhei.touchcontrol.TouchControlSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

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
	/**
	 * WAIT_TALK ends on the fire key, WAIT_KEY when kes is nonzero (kes becomes the script's
	 * result), WAIT_FRAME when waitFrame counts down to zero, and WAIT_NAME when the native text
	 * input finishes; see procWait.
	 */
	private static final int WAIT_TALK = 1;
	private static final int WAIT_KEY = 2;
	private static final int WAIT_FRAME = 3;
	private static final int WAIT_NAME = 4;

	/** メッセージウィンドウ */
	private static final int TALK_H = 120;
	/**
	 * Gap between the message window and the left, right and bottom screen edges; the text and
	 * speaker name are inset by twice this.
	 */
	private static final int TALK_MARGIN = 16;

	/**
	 * Script interpreter created in initApp; codeID is the handle from loadCode and is passed to
	 * every execute, exit and setEscapeReturn call in this class.
	 */
	protected ScriptVM vm;
	protected int codeID;
	/**
	 * Message text keyed by the decimal string of an id; vmGetString reads from it, so it is
	 * filled first in initApp.
	 */
	protected StringList messages;
	/**
	 * Cleared by vmExecuteEnd so procApp stops calling execute; a successful load sets it again.
	 */
	protected boolean isScriptRunning;

	/** ロード済みの効果音ID(ファイル名ごと) */
	private HashMap<String, Integer> seLoaded = new HashMap<String, Integer>();

	/**
	 * Any value other than WAIT_NONE keeps procApp from executing the script until procWait resets
	 * it.
	 */
	private int waitMode;
	/**
	 * procWait decrements before testing, so a value of 3 resumes the script on the third frame
	 * after the wait began.
	 */
	private int waitFrame;
	/**
	 * Global slot that receives the entered player name; saveApp writes it and loadApp reads it
	 * back.
	 */
	private int nameGlobal;

	/**
	 * Null hides the message window; the text is split on newline characters when drawn.
	 */
	protected String talkText;
	/**
	 * Null draws no speaker name above the window.
	 */
	protected String talkName;

	/** メニューの画面 */
	protected static final int SCREEN_NONE = -1;
	/**
	 * Values 0 to 5 double as row indexes of the top menu: choosing row i opens screen i, except
	 * the contact and end rows, which act directly in procMenu.
	 */
	protected static final int SCREEN_SAVE = 0;
	protected static final int SCREEN_LOAD = 1;
	protected static final int SCREEN_OPTION = 2;
	protected static final int SCREEN_DFP = 3;
	protected static final int SCREEN_CONTACT = 4;
	protected static final int SCREEN_END = 5;
	protected static final int SCREEN_MENU = 6;

	/** メニュー項目と画面の文字列ID */
	private static final int MSG_MENU = 2000;
	/**
	 * Menu row i is labelled by MSG_MENU + i and volume row i by MSG_OPTION + i; initApp caches
	 * every id from MSG_MENU through MSG_DFP_LOADING.
	 */
	private static final int MSG_SLOT = 2010;
	private static final int MSG_SLOT_AUTO = 2011;
	private static final int MSG_SLOT_EMPTY = 2012;
	private static final int MSG_SAVED = 2013;
	private static final int MSG_OPTION = 2020;
	private static final int MSG_DFP_BALANCE = 2030;
	private static final int MSG_DFP_BOUGHT = 2031;
	private static final int MSG_DFP_NOT_BILLING = 2032;
	private static final int MSG_DFP_ERROR = 2033;
	private static final int MSG_DFP_LOADING = 2034;

	/**
	 * A list of n rows is n * (ROW_H + ROW_SPACE) pixels tall; for example, the 6 menu rows take
	 * 300.
	 */
	private static final int ROW_H = 44;
	private static final int ROW_SPACE = 6;
	/**
	 * Number of save slots visible at once; the slot list scrolls when there are more.
	 */
	private static final int SLOT_VIEW = 3;

	/**
	 * SCREEN_NONE while the game runs; otherwise it selects what procMenu, drawMenu and rowCount
	 * do.
	 */
	protected int screen = SCREEN_NONE;
	/**
	 * Highlighted row, reset to 0 by openScreen.
	 */
	private int cursor;
	/**
	 * Row chosen by touch or the fire key, or -1; procMenu acts on it once and resets it.
	 */
	private int selected = -1;
	/**
	 * Status line drawn at the bottom of the menu, cleared whenever a screen opens.
	 */
	private String menuMessage;
	/**
	 * Keeps the controls registered for the open screen so removeControls unregisters exactly
	 * these.
	 */
	private ArrayList<TouchControlBase> controls = new ArrayList<TouchControlBase>();
	private TouchControlScrollList list;
	/**
	 * Built for the save and load screens; its selection packs the top row into the upper 16 bits
	 * and the row within the view into the lower 16 (see slotOf).
	 */
	private TouchControlScrollLegacyList slotList;
	private TouchControlScrollBar slotBar;
	/**
	 * One seek bar per volume channel, built on the option screen.
	 */
	private TouchControlSeekBar[] seekBars;

	/** スロットごとの表示 */
	protected String[] slotText = new String[SAVE_MAX];

	/** 音量レベル(BGM、効果音、ボイス) */
	protected int[] volumeLevel = new int[3];

	/** DFPポイント残高 */
	protected int dfpBalance;
	/**
	 * Sorted item codes from the billing list; dfpPrice and dfpPoints hold the matching values at
	 * the same index, and all three are empty until a list arrives.
	 */
	protected String[] dfpCodes = new String[0];
	private int[] dfpPrice = new int[0];
	private int[] dfpPoints = new int[0];
	/**
	 * Extra points per item code during a sale, added on purchase and shown as +n in the item
	 * list.
	 */
	private Map<String, Integer> dfpBonus = new HashMap<String, Integer>();

	/** エフェクトの再生 */
	protected AnimationGL11 animation;
	/**
	 * Id of the one effect on screen, or 0 for none.
	 */
	protected int effectID;

	public AppMain(Context c) {
		super(c);
		setFrameRate(FRAME_RATE);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		// The first surface gets a new animation instance that reads files from assets and plays
		// sounds through playSE; later calls only invalidate its textures.
		if (animation == null) {
			animation = AnimationGL11.getInstance();
			animation.setAssetsFileLoader(new AnimationGL11.AssetsFileLoader() {
				@Override
				public byte[] getAssetsFileData(String filePath) {
					return getAssetData(filePath);
				}
			});
			animation.setSEPlayer(new AnimationGL11.SEPlayer() {
				@Override
				public void playSE(String filepath) {
					AppMain.this.playSE(filepath);
				}
			});
			animation.init();
		} else {
			animation.invalidateTexture();
		}
	}

	/**
	 * エフェクトを進めます。終了したエフェクトは破棄します。
	 */
	private void procEffect() {
		float time = getDeltaTime() / 1000.0f;
		// process returns false once the effect has ended; the effect is then unloaded and
		// effectID reset, so drawApp stops rendering it.
		if (effectID != 0 && !animation.process(effectID, time)) {
			animation.unload(effectID);
			effectID = 0;
		}
		// Particles advance every frame, even with no effect loaded.
		animation.processParticles(time);
	}

	@Override
	protected void initApp() {
		messages = new StringList();
		messages.setNewLineMark("\n");
		messages.append(getResources(), MESSAGE_FILE, "UTF-8");
		// Adds every id from MSG_MENU to MSG_DFP_LOADING inclusive to the font cache up front;
		// cache skips null results.
		for (int i = MSG_MENU; i < MSG_DFP_LOADING + 1; i++) {
			cache(vmGetString(i));
		}
		cache(Cend + Cesc + Cmen);

		loadOption();
		loadCharges();

		setTouchDirectionEnable(true, false, 0.5f);
		setTouchFireButtonEnable(true);
		setTouchControlSoftKeyEnable(true);
		setComR(Cmen);

		vm = new ScriptVM(this, FLAG_SIZE, GLOBAL_SIZE);
		// codeID is the handle that every later VM call in this class uses, and isScriptRunning
		// lets the next procApp start executing it.
		codeID = vm.loadCode(new DataBuffer(getAssetData(SCRIPT_FILE)));
		waitMode = WAIT_NONE;
		isScriptRunning = true;
	}

	@Override
	protected void procApp() {
		procEffect();
		if (screen != SCREEN_NONE) {
			procMenu();
			return;
		}
		if (checkKey(kes, KEYB_B | KEYB_MENU)) {
			openScreen(SCREEN_MENU);
			return;
		}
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
		// ret is what the suspended script call receives: kes for WAIT_KEY and 0 otherwise.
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
			// With waitFrame 2, the first call leaves 1 and keeps waiting, and the second reaches
			// 0 and resumes.
			if (--waitFrame > 0) {
				return true;
			}
			break;
		case WAIT_NAME:
			// procInputNative reports true while input is still pending; afterwards the text goes
			// into the global chosen by PCNameInput.
			if (procInputNative()) {
				return true;
			}
			vm.setGlobal(nameGlobal, getInputNativeText());
			break;
		}
		// A finished wait clears the mode and hands ret to the VM as the result of the call that
		// returned RET_ESCAPE.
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
		// The draw order is a black clear, the effect, particles, the message window, then the
		// dimmed menu over everything.
		fillAll(g, 0x000000);
		if (effectID != 0) {
			animation.render(effectID);
		}
		animation.renderParticles();
		if (talkText != null) {
			// The window sits TALK_MARGIN above the bottom edge; on a 480-pixel-high screen, y is
			// 480 - 120 - 16 = 344.
			int y = screenHeight - TALK_H - TALK_MARGIN;
			fRect(g, TALK_MARGIN, y, screenWidth - TALK_MARGIN * 2, TALK_H, 0x202050);
			dRect(g, TALK_MARGIN, y, screenWidth - TALK_MARGIN * 2, TALK_H, 0xFFFFFF);
			if (talkName != null) {
				// The name is drawn fontSmallHeight + 4 pixels above the window top.
				drawStrS(g, talkName, TALK_MARGIN * 2, y - fontSmallHeight - 4);
			}
			setCol(g, 0xFFFFFF);
			String[] lines = talkText.split("\n");
			for (int i = 0; i < lines.length; i++) {
				// Lines start 8 pixels below the window top, and each advances by its own height
				// plus 4.
				drawStr(g, lines[i], TALK_MARGIN * 2, y + 8 + i * (stringHeight(lines[i]) + 4));
			}
		}
		if (screen != SCREEN_NONE) {
			drawMenu(g);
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
		// Returns its argument so that calls can wrap an assignment; null is passed through
		// without caching.
		if (s != null) {
			gwws.addFontCache(s);
		}
		return s;
	}

	/**
	 * サウンドファイル名を返します。
	 */
	private static String soundFile(int index) {
		// index must lie within SOUND_FILE_LIST; the result is the table entry plus the extension.
		return SOUND_FILE_LIST[index] + "." + SOUND_FILE_EXTENSION;
	}

	/**
	 * アセットの効果音を再生します。ロードは最初の1回だけ行います。
	 */
	private boolean playSE(String file) {
		// A missing or non-positive stored id triggers a load, so a failed load is retried on the
		// next call; the loaded id is remembered per file name.
		Integer id = seLoaded.get(file);
		if (id == null || id <= 0) {
			id = setSoundSE(file);
			seLoaded.put(file, id);
		}
		return playSoundSE(id);
	}

	/**************************************************************************************************
	 * メニュー
	 **************************************************************************************************/
	/**
	 * 画面を開きます。メニューの各画面はタッチコントロールを持ちます。
	 */
	protected void openScreen(int s) {
		// Unregisters the previous screen's controls and resets the cursor, selection and message,
		// so each screen starts at row 0 with nothing selected.
		removeControls();
		screen = s;
		cursor = 0;
		selected = -1;
		menuMessage = null;
		// While a screen is open the right soft key is cleared and the left one offers escape;
		// closeMenu swaps them back.
		ersComR();
		setComL(Cesc);
		// Screens are 400 pixels wide and centred on dispCX.
		int x = dispCX - 200;
		switch (s) {
		case SCREEN_MENU:
		case SCREEN_DFP:
			int rows = rowCount();
			// The list is tall enough for all rows, so the menu and item list show every row at
			// once.
			list = new TouchControlScrollList(x, 60, 400, rows * (ROW_H + ROW_SPACE), TouchControlScroll.Scroll.VERTICAL, ROW_SPACE, 0);
			for (int i = 0; i < rows; i++) {
				list.add(ROW_H);
			}
			list.setCallback(new TouchControlScrollList.Callback() {
				@Override
				public void onDrawListItem(Graphics g, int index, int x, int y, int w, int h, Rect drawRect, boolean select) {
					// The highlight follows cursor rather than the list's select flag, so keys and
					// touch share one highlight.
					drawRow(g, listText(index), x, y, w, h, index == cursor);
				}

				@Override
				public void onListSelect(int index) {
					selected = index;
				}
			});
			addControl(list);
			break;
		case SCREEN_SAVE:
		case SCREEN_LOAD:
			loadInfo();
			int size = rowCount();
			// Shows SLOT_VIEW rows at a time out of size.
			slotList = new TouchControlScrollLegacyList(x, 80, 400, ROW_H, ROW_SPACE, size, SLOT_VIEW, 0);
			slotList.setCallback(new TouchControlScrollLegacyList.Callback() {
				@Override
				public void onEvent(TouchControlScrollLegacyList.Event event, int listSelect) {
					// Touch reports a packed selection; the slot number moves the scroll bar, and
					// on SELECTED it becomes the choice.
					int slot = slotOf(listSelect);
					slotBar.setPosition(slot);
					if (event == TouchControlScrollLegacyList.Event.SELECTED) {
						selected = slot;
					}
				}
			});
			slotBar = new TouchControlScrollBar(x + 410, 80, 16, SLOT_VIEW * (ROW_H + ROW_SPACE), size, SLOT_VIEW);
			slotBar.setCallback(new TouchControlScrollBar.Callback() {
				@Override
				public void onEvent(TouchControlScrollBar.Event event, int listPosition, int viewPosition) {
					// Packs the bar position back into list form; position 4 with the view at 2
					// gives (2 << 16) | 2, which slotOf turns back into 4.
					slotList.setListSelect((viewPosition << 16) | (listPosition - viewPosition));
				}
			});
			slotBar.setDrawCallback(new TouchControlScrollBar.DrawCallback() {
				@Override
				public void onDraw(Graphics g, Rect area, Rect slider, int alpha, boolean touched) {
					fRect(g, area.left - offsetX, area.top - offsetY, area.width(), area.height(), 0x404040);
					fRect(g, slider.left - offsetX, slider.top - offsetY, slider.width(), slider.height(), touched ? 0xFFFF7F : 0xC0C0C0);
				}
			});
			addControl(slotList);
			addControl(slotBar);
			break;
		case SCREEN_OPTION:
			seekBars = new TouchControlSeekBar[volumeLevel.length];
			for (int i = 0; i < seekBars.length; i++) {
				// Copied into a final local so each callback adjusts its own channel.
				final int index = i;
				seekBars[i] = new TouchControlSeekBar(x + 150, 100 + i * 80, 240, 24);
				seekBars[i].setPosition(VOLUME_MAX - 1, volumeLevel[i]);
				seekBars[i].setCallback(new TouchControlSeekBar.Callback() {
					@Override
					public void onSeekBarEvent(TouchControlSeekBar.Event event, float position) {
						// The position is scaled by VOLUME_MAX - 1 and rounded; setVolumeLevel
						// then clamps the result.
						setVolumeLevel(index, Math.round(position * (VOLUME_MAX - 1)));
					}
				});
				addControl(seekBars[i]);
			}
			break;
		}
	}

	/**
	 * 開いている画面の行数です。
	 */
	private int rowCount() {
		// Save offers slots 0 to SAVE_AUTO - 1, leaving out the slot AutoSave writes, while load
		// offers SAVE_MAX slots; any other screen gives 0, which disables cursor keys in procMenu.
		switch (screen) {
		case SCREEN_MENU:
			return SCREEN_END + 1;
		case SCREEN_DFP:
			return dfpCodes.length;
		case SCREEN_SAVE:
			return SAVE_AUTO;
		case SCREEN_LOAD:
			return SAVE_MAX;
		case SCREEN_OPTION:
			return volumeLevel.length;
		}
		return 0;
	}

	/**
	 * スロット一覧の選択値(先頭行と表示内の行)をスロット番号にします。
	 */
	private static int slotOf(int listSelect) {
		// For example, top row 3 and view row 1 arrive as (3 << 16) | 1, giving slot 4.
		return (listSelect >> 16) + (listSelect & 0xFFFF);
	}

	/**
	 * Controls added any other way would stay registered after removeControls.
	 */
	private void addControl(TouchControlBase tcb) {
		controls.add(tcb);
		addTouchControl(tcb);
	}

	private void removeControls() {
		for (TouchControlBase tcb : controls) {
			removeTouchControl(tcb);
		}
		controls.clear();
	}

	/**
	 * 開いている画面を閉じます。メニュー以外はメニューに戻ります。
	 */
	protected void closeScreen() {
		// Volume changes are persisted only when leaving the option screen; other screens return
		// to the top menu, and the top menu closes entirely.
		if (screen == SCREEN_OPTION) {
			saveOption();
		}
		if (screen != SCREEN_MENU) {
			openScreen(SCREEN_MENU);
		} else {
			closeMenu();
		}
	}

	/**
	 * Restores the in-game soft keys set in initApp: no left command, and the menu command on the
	 * right.
	 */
	private void closeMenu() {
		removeControls();
		screen = SCREEN_NONE;
		ersComL();
		setComR(Cmen);
	}

	private void procMenu() {
		// The A key backs out one level before any other input is read.
		if (checkKey(kes, KEYB_A)) {
			closeScreen();
			return;
		}
		int rows = rowCount();
		if (screen == SCREEN_SAVE || screen == SCREEN_LOAD) {
			// Save and load cursors follow the list's packed selection, so touch scrolling moves
			// the highlight.
			cursor = slotOf(slotList.getListSelect());
		} else if (screen == SCREEN_OPTION) {
			// Right and left step the highlighted volume, and the seek bar is moved to the clamped
			// level.
			int add = checkKey(ker, KEYB_RIGHT) ? 1 : checkKey(ker, KEYB_LEFT) ? -1 : 0;
			if (add != 0) {
				setVolumeLevel(cursor, volumeLevel[cursor] + add);
				seekBars[cursor].setPosition(VOLUME_MAX - 1, volumeLevel[cursor]);
			}
		}
		int old = cursor;
		if (rows > 0) {
			if (checkKey(ker, KEYB_UP)) {
				// Adding rows - 1 wraps upward without a negative remainder; from 0 with 6 rows,
				// (0 + 5) % 6 = 5.
				cursor = (cursor + rows - 1) % rows;
			} else if (checkKey(ker, KEYB_DOWN)) {
				cursor = (cursor + 1) % rows;
			} else if (checkKey(kes, KEYB_FIRE) && screen != SCREEN_OPTION) {
				selected = cursor;
			}
		}
		if (cursor != old && (screen == SCREEN_SAVE || screen == SCREEN_LOAD)) {
			// Keeps the cursor in view: top becomes at least cursor - SLOT_VIEW + 1 and at most
			// cursor; top 0 with the cursor moving to 4 gives max(0, 2) = 2.
			int top = Math.min(Math.max(slotList.getListSelect() >> 16, cursor - SLOT_VIEW + 1), cursor);
			slotList.setListSelect((top << 16) | (cursor - top));
			slotBar.set(cursor, top, rows, SLOT_VIEW);
		}
		if (selected < 0) {
			return;
		}
		// The choice is taken and selected reset before acting, so each choice runs once.
		int choice = selected;
		selected = -1;
		switch (screen) {
		case SCREEN_MENU:
			if (choice == SCREEN_CONTACT) {
				// A manifest value that cannot be read becomes an empty string via getMetaData.
				openContactAs(getMetaData("appID"));
			} else if (choice == SCREEN_END) {
				quit();
			} else {
				openScreen(choice);
				// The item screen opens at once with the current list; requestItems reopens it
				// when a new list arrives.
				if (choice == SCREEN_DFP) {
					requestItems();
				}
			}
			break;
		case SCREEN_SAVE:
			// A failed save clears the status line; the slot texts are refreshed either way.
			showMessage(save(choice) ? vmGetString(MSG_SAVED) : null);
			loadInfo();
			break;
		case SCREEN_LOAD:
			// Only a slot with data that loads successfully resets the game: the running script is
			// exited, the wait and message window are cleared, and the menu closes.
			if (isSaveData(choice) && load(choice)) {
				vm.exit(codeID);
				isScriptRunning = true;
				waitMode = WAIT_NONE;
				talkText = null;
				talkName = null;
				closeMenu();
			}
			break;
		case SCREEN_DFP:
			buy(choice);
			break;
		}
	}

	/**
	 * 画面の下にメッセージを表示します。
	 */
	private void showMessage(String message) {
		// Non-null messages are also logged; null hides the status line.
		menuMessage = message;
		if (message != null) {
			Log.i(TAG, message);
		}
	}

	/**
	 * Other screens use this for the item list: code, price, points and an optional sale bonus,
	 * such as "A  100  10 +5"; rows past the list give an empty string.
	 */
	private String listText(int index) {
		if (screen == SCREEN_MENU) {
			return index == SCREEN_END ? Cend : vmGetString(MSG_MENU + index);
		}
		if (index >= dfpCodes.length) {
			return "";
		}
		Integer bonus = dfpBonus.get(dfpCodes[index]);
		return dfpCodes[index] + "  " + dfpPrice[index] + "  " + dfpPoints[index] + (bonus != null ? " +" + bonus : "");
	}

	private void drawRow(Graphics g, String text, int x, int y, int w, int h, boolean select) {
		// Subtracts offsetX and offsetY from the given position and centres the text vertically
		// using fontSmallHeight.
		fRect(g, x - offsetX, y - offsetY, w, h, select ? 0x4060C0 : 0x203060);
		setCol(g, 0xFFFFFF);
		drawStr(g, text, x - offsetX + 12, y - offsetY + (h - fontSmallHeight) / 2);
	}

	private void drawMenu(Graphics g) {
		// Dims the whole screen at half blend before drawing the open screen.
		fRectA(g, 0, 0, screenWidth, screenHeight, 0x000000, BLEND_HALF);
		setCol(g, 0xFFFFFF);
		int x = dispCX - 200;
		switch (screen) {
		case SCREEN_MENU:
			list.drawList(g);
			break;
		case SCREEN_DFP:
			drawStr(g, vmGetString(MSG_DFP_BALANCE) + " " + dfpBalance, x, 24);
			list.drawList(g);
			break;
		case SCREEN_SAVE:
		case SCREEN_LOAD:
			int top = slotList.getListSelect() >> 16;
			// Draws the SLOT_VIEW rows from the current top, stopping after the last slot.
			for (int i = 0; i < SLOT_VIEW && top + i < rowCount(); i++) {
				drawRow(g, slotText[top + i], x, 80 + i * (ROW_H + ROW_SPACE), 400, ROW_H, top + i == cursor);
			}
			break;
		case SCREEN_OPTION:
			for (int i = 0; i < volumeLevel.length; i++) {
				drawRow(g, vmGetString(MSG_OPTION + i) + " " + volumeLevel[i], x, 90 + i * 80, 140, ROW_H, i == cursor);
			}
			break;
		}
		if (menuMessage != null) {
			drawStr(g, menuMessage, x, screenHeight - 60);
		}
	}

	/**
	 * マニフェストのメタデータを取得します。
	 */
	private String getMetaData(String name) {
		// Any exception, including a missing metaData bundle, yields an empty string; a missing
		// key yields null from Bundle.getString.
		try {
			Context c = getContext();
			return c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(name);
		} catch (Exception e) {
			return "";
		}
	}

	/**************************************************************************************************
	 * オプション
	 **************************************************************************************************/
	private void setVolumeLevel(int index, int level) {
		// Clamps to 0..VOLUME_MAX - 1, then reapplies all three channels from their tables: index
		// 0 is BGM, 1 is sound effects and 2 is voice.
		volumeLevel[index] = MIN(MAX(level, 0), VOLUME_MAX - 1);
		setVolumeBGM(VOLUME_BGM_TBL[volumeLevel[0]]);
		setVolumeSE(VOLUME_SE_TBL[volumeLevel[1]]);
		setVolumeVoice(VOLUME_VOICE_TBL[volumeLevel[2]]);
	}

	/**************************************************************************************************
	 * DFPポイント
	 **************************************************************************************************/
	private void requestItems() {
		// The item list request and the sale check run side by side; their callbacks lock this
		// object before replacing the dfp fields.
		menuMessage = vmGetString(MSG_DFP_LOADING);
		final AppActivity act = getAppActivity();
		act.getBillingItemList(new AppActivity.BillingItemListResultCallback() {
			@Override
			public void billingItemListResult(AppActivity.BillingItemListResult result) {
				synchronized (AppMain.this) {
					// On failure the previous list stays, and an error with its code is shown.
					if (result.resultCode != AppActivity.BillingItemListResultCode.Succeed) {
						showMessage(cache(vmGetString(MSG_DFP_ERROR) + " " + result.errorCode));
						return;
					}
					int n = result.itemList.size();
					// Codes are sorted so the row order is stable, and prices and points are
					// copied in the sorted order so the indexes stay aligned.
					dfpCodes = result.itemList.keySet().toArray(new String[n]);
					Arrays.sort(dfpCodes);
					dfpPrice = new int[n];
					dfpPoints = new int[n];
					for (int i = 0; i < n; i++) {
						dfpPrice[i] = result.itemList.get(dfpCodes[i]).price;
						dfpPoints[i] = result.itemList.get(dfpCodes[i]).points;
						cache(dfpCodes[i]);
					}
					// Rebuilds the open item screen so its row count matches the new list.
					if (screen == SCREEN_DFP) {
						openScreen(SCREEN_DFP);
					}
				}
			}
		});
		act.getSaleManager().getSaleCheckAsync(new SyronorSaleManager.SaleCheckResultCallback() {
			@Override
			public void saleCheckResult(SyronorSaleManager.SaleCheckResultCode code) {
				// Bonuses are fetched only when the check reports a sale; otherwise the previous
				// dfpBonus stays.
				if (code == SyronorSaleManager.SaleCheckResultCode.Sale) {
					act.getSaleManager().getSaleInfoAsync(new SyronorSaleManager.SaleInfoResultCallback() {
						@Override
						public void saleInfoResult(SyronorSaleManager.SaleInfoResult result) {
							synchronized (AppMain.this) {
								dfpBonus = result.getPointsIncreaseMap();
							}
						}
					});
				}
			}
		});
	}

	private void buy(int index) {
		// Rows past the list do nothing.
		if (index >= dfpCodes.length) {
			return;
		}
		final String code = dfpCodes[index];
		getAppActivity().startBilling(code, new AppActivity.BillingResultCallback() {
			@Override
			public void billingResult(AppActivity.BillingResult result) {
				synchronized (AppMain.this) {
					switch (result.resultCode) {
					case Succeed:
						Integer bonus = dfpBonus.get(code);
						// Adds the reported points plus any sale bonus for the code, so 100 + 20
						// gives 120, and persists the balance right away.
						dfpBalance += result.points + (bonus != null ? bonus : 0);
						saveCharges();
						showMessage(vmGetString(MSG_DFP_BOUGHT) + " " + dfpBalance);
						break;
					case NotBilling:
						showMessage(vmGetString(MSG_DFP_NOT_BILLING));
						break;
					default:
						showMessage(cache(vmGetString(MSG_DFP_ERROR) + " " + result.errorCode));
						break;
					}
				}
			}
		});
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
		// Ids are looked up by their decimal string, so 2013 is looked up as "2013".
		return messages.get(String.valueOf(id));
	}

	@Override
	public void vmExecuteEnd(ScriptVM.Code code) {
		isScriptRunning = false;
	}

	@Override
	public int vmFunction(ScriptVM.Code code, int id, ScriptVM.Code.Arg args) {
		// Each case handles one script function id and returns the script's result, with booleans
		// as 1 or 0; waiting cases return RET_ESCAPE through startWait.
		switch (id) {
		// メッセージ
		case VM_FUNC_Talk_V:
			// The message is cached for drawing, logged with the speaker name, and the script then
			// waits for the fire key.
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
			// A frame count of zero or less returns 0 at once instead of waiting.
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
			// Stores a string or an int depending on the type of the second argument.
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
			// Sound arguments index SOUND_FILE_LIST, and sound effect indexes are offset by
			// SE_IDX.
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
			return playSE(soundFile(SE_IDX + args.getInt(0))) ? 1 : 0;

		// 端末
		case VM_FUNC_Vibration_2:
			// The second argument chooses between starting vibration with the first argument and
			// stopping it.
			if (args.getBool(1)) {
				onVibration(args.getInt(0));
			} else {
				offVibration();
			}
			return 0;
		case VM_FUNC_PCNameInput_1:
			// Remembers the target global, prefills the dialog with its current string, and waits
			// until procWait stores the entry.
			nameGlobal = args.getInt(0);
			String name = vm.getGlobalString(nameGlobal);
			initInputNative(name, cache(vmGetString(MSG_NAME_TITLE)), "OK", Cesc, screenWidth / 2, false);
			return startWait(WAIT_NAME);
		case VM_FUNC_Review_0:
			return openBrowser("market://details?id=" + getContext().getPackageName()) ? 1 : 0;
		case VM_FUNC_AutoSave_0:
			return save(SAVE_AUTO) ? 1 : 0;

		// エフェクト
		case VM_FUNC_EffectDisp_3:
			// The old effect is unloaded before the new file loads; a load returning 0 is reported
			// and leaves effectID at 0, so no effect remains.
			if (effectID != 0) {
				animation.unload(effectID);
			}
			effectID = animation.load(args.getString(0));
			if (effectID == 0) {
				vmError("effect not loaded: " + args.getString(0));
				return 0;
			}
			animation.setPosition(effectID, args.getInt(1), args.getInt(2), 0);
			return effectID;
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
		// A slot without data shows its name plus the empty label.
		slotText[index] = slotName(index) + "  " + vmGetString(MSG_SLOT_EMPTY);
	}

	@Override
	protected boolean loadInfoApp(int index, DataBuffer buffer, int playTime) {
		// Reads the flags and the name global index into a throwaway BitFlag and int, which leaves
		// the buffer at the stored name.
		ScriptVM.loadFlag(buffer, new BitFlag());
		buffer.readInt();
		String name = buffer.readString();
		// Play time in seconds splits into hours, minutes and seconds; 3725 gives 1, 2 and 5, with
		// the last two passed through numCut at width 2.
		slotText[index] = cache(slotName(index) + "  " + (playTime / 3600) + ":" + numCut(playTime / 60 % 60, 2) + ":" + numCut(playTime % 60, 2) + "  " + (name != null ? name : ""));
		return true;
	}

	private String slotName(int index) {
		// Other slots are numbered from 1, so index 0 shows the slot label followed by 1.
		return index == SAVE_AUTO ? vmGetString(MSG_SLOT_AUTO) : vmGetString(MSG_SLOT) + (index + 1);
	}

	@Override
	protected boolean loadApp(DataBuffer buffer) {
		// Reads in the order saveApp writes: VM state, the name global index, then the name, which
		// is restored only when present.
		vm.load(buffer);
		nameGlobal = buffer.readInt();
		String name = buffer.readString();
		if (name != null) {
			vm.setGlobal(nameGlobal, cache(name));
		}
		return true;
	}

	@Override
	protected boolean saveApp(DataBuffer buffer) {
		// Its layout must match both loadApp and loadInfoApp.
		vm.save(buffer);
		buffer.writeInt(nameGlobal);
		buffer.writeString(vm.getGlobalString(nameGlobal));
		return true;
	}

	@Override
	protected boolean loadOptionApp(DataBuffer buffer) {
		for (int i = 0; i < volumeLevel.length; i++) {
			// One byte per channel, passed through setVolumeLevel, which clamps and applies it.
			setVolumeLevel(i, buffer.readByte());
		}
		return true;
	}

	@Override
	protected boolean saveOptionApp(DataBuffer buffer) {
		for (int i = 0; i < volumeLevel.length; i++) {
			buffer.writeByte(volumeLevel[i]);
		}
		return true;
	}

	@Override
	protected boolean initOptionApp() {
		for (int i = 0; i < volumeLevel.length; i++) {
			// Defaults every channel to the top level.
			setVolumeLevel(i, VOLUME_MAX - 1);
		}
		return true;
	}

	@Override
	protected boolean loadChargesApp(DataBuffer buffer) {
		dfpBalance = buffer.readInt();
		return true;
	}

	@Override
	protected boolean saveChargesApp(DataBuffer buffer) {
		buffer.writeInt(dfpBalance);
		return true;
	}

	@Override
	protected boolean initChargesApp() {
		dfpBalance = 0;
		return true;
	}
}
