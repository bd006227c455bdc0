/*
 * Keeps a list of touch controls, routes touch actions to them, and runs one shared show/fade
 * timer for drawing them. dispatchTouchEvent offers each action to enabled controls in list order,
 * with direction pads last. Actions no control takes go to an optional full-screen Callback, as
 * FRONT when no control is enabled and as BACK when none claimed it. process advances the timer
 * and each enabled, visible control's proc; onDraw turns the timer into the alpha each visible
 * control is drawn with. DOWN and MOVE actions, or activateAlpha, rewind the timer toward full
 * visibility.
 */
package com.norvano.touhei.touchcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import com.norvano.graphicsgl.Graphics;

import java.util.ArrayList;

/**
 * タッチコントロール管理
 * タッチコントロールを使える状態したり、自動的に表示フェードを管理します。
 * - addするだけでタッチコントロールが適用します。
 */
@SuppressLint("WrongCall")
public class TouchControlManager {
	/** エラー */
	public static final int ERROR = -1;

	/** デフォルトのフェード時間 */
	public static final int DEFAULT_FADE_PERIOD = 250;
	/** デフォルトの表示時間 */
	public static final int DEFAULT_VISIBLE_PERIOD = 5000;

	/**
	 * イベントタイプ
	 */
	public enum Event {
		DOWN,
		MOVE,
		UP,
		SELECTED,
	}

	/**
	 * イベント発生面
	 */
	public enum Face {
		FRONT,
		BACK,
	}

	/**
	 * イベントコールバック
	 * 画面全域のイベントを呼び出します。
	 */
	public interface Callback {
		/**
		 * 画面全域のタッチイベント
		 * @param event イベントタイプ
		 * @param face イベント発生面
		 * @param x 座標 x
		 * @param y 座標 y
		 * @return 処理の有無
		 */
		public boolean onTouchFullScreen(Event event, Face face, float x, float y);
	}

	private ArrayList<TouchControlBase> controls;
	private Context context;

	private Callback callback;

	// 状態タイマー
	// フェードイン → 表示 → フェードアウト の順に進む
	private int counter;
	/**
	 * Timer phases from setPeriod: counter below fadePeriod fades in, below visibleCount is fully
	 * shown, below fadeOutCount fades out, and beyond that alpha is 0. The defaults give bounds
	 * 250, 5250 and 5500.
	 */
	private int fadePeriod, visiblePeriod;
	private int visibleCount, fadeOutCount;

	/** 画面全域(前面)_選択中フラグ */
	private boolean frontSelected;
	/** 画面全域(背面)_選択中フラグ */
	private boolean backSelected;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public TouchControlManager(Context context) {
		this.context = context;

		setCallback(null);

		controls = new ArrayList<TouchControlBase>(4);

		setPeriod(DEFAULT_FADE_PERIOD, DEFAULT_VISIBLE_PERIOD);
		// Starts past the fade-out, so controls that use alpha are drawn at 0 until a touch or
		// activateAlpha.
		counter = fadeOutCount;

		backSelected = false;
		frontSelected = false;
	}

	public synchronized void activateAlpha() {
		// While shown, restarts the visible phase. While fading out, maps to the same offset into
		// the fade-in: with the defaults, 5400 becomes 150, alpha 153. When hidden, restarts the
		// fade-in from 0. During the fade-in, the timer is left running.
		if (counter >= fadePeriod && counter < visibleCount) {
			counter = fadePeriod;
		} else if (counter >= visibleCount && counter < fadeOutCount) {
			counter -= visibleCount;
		} else if (counter >= fadeOutCount) {
			counter = 0;
		}
	}

	/**
	 * コントロールの追加
	 * @param control 追加するコントロール
	 * @return タッチコントロールのID
	 */
	public synchronized int add(TouchControlBase control) {
		// Rejects null and duplicates with ERROR. The id returned is the list index, so removing
		// an earlier control shifts later ids.
		if (control == null || controls.contains(control)) {
			return ERROR;
		}

		control.setManager(this);
		controls.add(control);

		return controls.size() - 1;
	}

	/**
	 * コントロールを全て削除
	 */
	public synchronized void clear() {
		for (TouchControlBase control : controls) {
			control.setManager(null);
		}
		controls.clear();
		// counter 0 restarts the fade-in for controls added afterwards.
		counter = 0;
	}

	/**
	 * コントロールの選択状況を解除
	 */
	public synchronized void clearSelect() {
		if (controls.isEmpty()) {
			return;
		}

		for (TouchControlBase control : controls) {
			control.clearSelect();
		}
	}

	/**
	 * タッチイベント
	 * 登録したタッチコントロールにタッチイベントを渡します。
	 * また、画面全域を対象にコールバックします。
	 * @param action アクション値(MotionEvent)
	 * @param x 座標 x
	 * @param y 座標 y
	 * @return 処理したかのフラグ
	 */
	public synchronized boolean dispatchTouchEvent(int action, float x, float y) {
		// Returns false only here; every later path returns true, even when nothing claimed the
		// action.
		if (controls.isEmpty()) {
			return false;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Same rewind as activateAlpha, applied on DOWN and MOVE only.
			if (counter >= fadePeriod && counter < visibleCount) {
				counter = fadePeriod;
			} else if (counter >= visibleCount && counter < fadeOutCount) {
				counter -= visibleCount;
			} else if (counter >= fadeOutCount) {
				counter = 0;
			}
			break;
		}

		boolean found = false;
		for (TouchControlBase control : controls) {
			if (control.isEnable()) {
				found = true;
				break;
			}
		}

		// With no control enabled, actions go to the callback as FRONT. SELECTED follows UP only
		// if that gesture's DOWN also arrived here.
		if (!found) {
			if (callback != null) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					callback.onTouchFullScreen(Event.DOWN, Face.FRONT, x, y);
					frontSelected = true;
					break;
				case MotionEvent.ACTION_MOVE:
					callback.onTouchFullScreen(Event.MOVE, Face.FRONT, x, y);
					break;
				case MotionEvent.ACTION_UP:
					callback.onTouchFullScreen(Event.UP, Face.FRONT, x, y);
					if (frontSelected) {
						callback.onTouchFullScreen(Event.SELECTED, Face.FRONT, x, y);
					}
					frontSelected = false;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					frontSelected = false;
					break;
				}
			}

			return true;
		}

		TouchControlDirection direction = null;
		boolean selected = false;

		for (TouchControlBase control : controls) {
			if (!control.isEnable()) {
				continue;
			}

			// directionは最後に処理します。
			if (control instanceof TouchControlDirection) {
				// Only the last enabled direction pad in list order is kept, and it is tried only
				// after every other control declines. The first other control that claims the
				// action stops the loop.
				direction = (TouchControlDirection) control;
			} else if (control.dispatchTouchEvent(action, x, y)) {
				selected = true;
				break;
			}
		}

		if (direction != null && !selected) {
			if (direction.dispatchTouchEvent(action, x, y)) {
				selected = true;
			}
		}

		// Unclaimed actions go to the callback as BACK. SELECTED is sent on UP only if the DOWN
		// was unclaimed and no control claimed an action in between, because a claim clears
		// backSelected.
		if (!selected) {
			if (callback != null) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					callback.onTouchFullScreen(Event.DOWN, Face.BACK, x, y);
					backSelected = true;
					break;
				case MotionEvent.ACTION_MOVE:
					callback.onTouchFullScreen(Event.MOVE, Face.BACK, x, y);
					break;
				case MotionEvent.ACTION_UP:
					callback.onTouchFullScreen(Event.UP, Face.BACK, x, y);
					if (backSelected) {
						callback.onTouchFullScreen(Event.SELECTED, Face.BACK, x, y);
					}
					backSelected = false;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					backSelected = false;
					break;
				}
			}
			return true;
		} else {
			backSelected = false;
		}

		return true;
	}

	/**
	 * 描画する
	 * @param g 描画対象
	 */
	public void draw(Graphics g) {
		onDraw(g);
	}

	public synchronized TouchControlBase get(int id) {
		if (id < 0 || id >= controls.size()) {
			return null;
		}

		return controls.get(id);
	}

	protected Context getContext() {
		return context;
	}

	public synchronized void onDraw(Graphics g) {
		if (controls.isEmpty()) {
			return;
		}

		// Fade-in rises linearly: counter 125 of 250 gives 127. Fade-out falls: 5375 gives
		// (5500-5375)*255/250 = 127. After fadeOutCount, alpha stays 0. A zero period skips its
		// phase.
		int alpha = 0;
		if (fadePeriod != 0 && counter < fadePeriod) {
			alpha = (counter * 0xff) / fadePeriod;
		} else if (visiblePeriod != 0 && counter < visibleCount) {
			alpha = 0xff;
		} else if (fadePeriod != 0 && counter < fadeOutCount) {
			alpha = ((fadeOutCount - counter) * 0xff) / fadePeriod;
		}

		for (TouchControlBase control : controls) {
			if (control.isVisible()) {
				// Controls whose isEnableAlpha is false ignore the timer and draw at 0xff.
				control.onDraw(g, control.isEnableAlpha() ? alpha : 0xff);
			}
		}
		g.setAlpha(0xff);
	}

	/**
	 * コントロールを制御する
	 */
	public void process(int elapsedTime) {
		// The timer and each enabled, visible control advance by the same elapsed time under the
		// manager's lock.
		synchronized (this) {
			counter += elapsedTime;

			for (TouchControlBase control : controls) {
				if (control.isEnable() && control.isVisible()) {
					control.proc(elapsedTime);
				}
			}
		}
	}

	/**
	 * インデックスでコントロール削除
	 * @param id 削除するコントロールのIndex
	 * @return 成功したか
	 */
	public synchronized boolean remove(int id) {
		if (id < 0 || id >= controls.size()) {
			return false;
		}

		// Detaches the control before removing it; later controls' ids drop by one.
		controls.get(id).setManager(null);
		controls.remove(id);
		return true;
	}

	/**
	 * オブジェクトでコントロール削除
	 * @param control 削除するコントロールのInstance
	 * @return 成功したか
	 */
	public synchronized boolean remove(TouchControlBase control) {
		if (controls.contains(control)) {
			control.setManager(null);
			return controls.remove(control);
		}

		return false;
	}

	/**
	 * コールバックを設定する
	 * @param callback 設定するコールバック
	 * @return 以前のコールバック
	 */
	public synchronized Callback setCallback(Callback callback) {
		Callback ret = this.callback;
		this.callback = callback;
		return ret;
	}

	/**
	 * ステートのフェード時間を設定する
	 * @param fade フェード時間
	 * @param visible 表示時間
	 */
	public void setPeriod(int fade, int visible) {
		// Derived bounds are recomputed here: fade 250 and visible 5000 give 5250 and 5500.
		// counter is not reset, so the current phase is re-read against the new bounds.
		fadePeriod = fade;
		visiblePeriod = visible;

		visibleCount = fadePeriod + visiblePeriod;
		fadeOutCount = (fadePeriod << 1) + visiblePeriod;
	}

	public synchronized int size() {
		return controls.size();
	}
}
