/*
 * Drags and flings a scroll offset (containX, containY) over content larger than a touch
 * rectangle, and draws scrollbars for it. updateSize derives the largest offsets, endX and endY,
 * from content size minus touch area. An axis takes part in dragging, flinging, callbacks and bar
 * drawing only while its end is above zero. dispatchTouchEvent moves the offset by finger deltas,
 * and on ACTION_UP turns the last step into a fling velocity. proc, run each frame by the manager,
 * applies and decays that velocity, keeping offsets within 0..end, and Callback hears DOWN, SCROLL
 * and UP per axis.
 */
package com.norvano.touhei.touchcontrol;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.norvano.graphicsgl.Graphics;

/**
 * タッチコントロール (2軸スクロール)
 * タッチ操作によるクリッピングエリアのスクロールの実現します。
 * フリックの追従、縦横スクロールに対応。
 * - スクロール座標の取得、設定もあります。
 */
public class TouchControlScroll extends TouchControlBase {
	/**
	 * Fling velocity lost per unit of proc's delta.
	 */
	public static final float DEFAULT_DECELERATION_RATE = 0.050f;

	public enum Event {
		DOWN,
		SCROLL,
		UP
	}
	public enum Scroll {
		VERTICAL,
		HORIZONTAL
	}

	/**
	 * イベントコールバック
	 * スクロール動作を監視します。
	 */
	public interface Callback {
		/**
		 * スクロールイベント
		 * @param event イベントタイプ
		 * @param scroll スクロールタイプ
		 * @param x 座標 x
		 * @param y 座標 y
		 */
		public void onScrollEvent(Event event, Scroll scroll, float x, float y);
	}

	/**
	 * 描画コールバック
	 * スクロールバーの描画をカスタムする場合に必要です。
	 */
	public interface DrawCallback {
		/**
		 * スクロールバーを描画する
		 * @param g 描画対象
		 * @param scroll スクロールタイプ
		 * @param x 描画 x
		 * @param y 描画 y
		 * @param width 描画サイズ 横幅
		 * @param height 描画サイズ 縦長
		 * @param alpha 不透明度
		 * @param selected 選択時
		 */
		public void onDrawScrollBar(Graphics g, Scroll scroll, int x, int y, int width, int height, int alpha, boolean selected);
	}

	private Callback callback;
	private DrawCallback drawCallback;

	/** タッチエリア */
	protected RectF touchArea;

	/** コンテンツ全体正味 */
	protected RectF containSize;
	/** スクロール座標 */
	protected float containX, containY;
	/** 選択判定 */
	protected boolean touched;

	/** スクロール座標の加速度(Y) */
	protected float accelerationY;
	/**
	 * Fling velocity per axis: the amount added to the offset on each proc call, positive toward
	 * the end.
	 */
	protected float accelerationX;

	/** スクロール座標(一時) */
	protected float prevStockY;
	/**
	 * Latest finger position on this axis; copied into prevX at the start of the next MOVE.
	 */
	protected float prevStockX;

	/** スクロール座標(前回) */
	protected float prevY;
	/**
	 * Finger position before the latest MOVE; ACTION_UP takes the fling from it.
	 */
	protected float prevX;

	/** スクロール座標の終点(Y) */
	protected float endY;
	/**
	 * Largest offset per axis, content minus touch area and never below 0; 0 disables the axis.
	 */
	protected float endX;

	/** 減速量 */
	private float decelerationRate;

	/** スクロールバーの幅 */
	private float width;

	/**
	 * A zero-sized area and content leave both ends at 0, so this control ignores touches and
	 * draws nothing as constructed.
	 */
	public TouchControlScroll() {
		this(0, 0, 0, 0, 0, 0);
	}

	public TouchControlScroll(RectF touch, float contentWidth, float contentHeight) {
		this(touch.left, touch.top, touch.width(), touch.height(), contentWidth, contentHeight);
	}

	public TouchControlScroll(float x, float y, float width, float height, float contentWidth, float contentHeight) {
		setCallback(null);
		setDrawCallback(null);

		touchArea = new RectF(x, y, x + width, y + height);

		containX = 0;
		containY = 0;
		containSize = new RectF(0, 0, contentWidth, contentHeight);
		touched = false;
		accelerationY = 0;
		accelerationX = 0;
		prevStockY = 0;
		prevStockX = 0;
		prevY = 0;
		prevX = 0;
		decelerationRate = DEFAULT_DECELERATION_RATE;
		// Scrollbar thickness passed to the draw callback; fixed here.
		this.width = 6;

		// Computes endX and endY from the sizes just set; without it both stay 0 and nothing
		// scrolls.
		updateSize();
	}

	/**
	 * Releases a held drag: UP callbacks go out for each scrollable axis. No fling follows,
	 * because DOWN and MOVE keep both velocities at 0.
	 */
	@Override
	protected void clearSelect() {
		if (touched) {
			synchronized (this) {
				touched = false;
				if (endX > 0 && callback != null) {
					callback.onScrollEvent(Event.UP, Scroll.HORIZONTAL, containX, containY);
				}
				if (endY > 0 && callback != null) {
					callback.onScrollEvent(Event.UP, Scroll.VERTICAL, containX, containY);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(int action, float x, float y) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A drag starts only inside the touch area. DOWN also stops any running fling by
			// zeroing both velocities.
			if (touchArea.contains(x, y)) {
				synchronized (this) {
					if (endX > 0) {
						prevX = prevStockX = x;
					}
					if (endY > 0) {
						prevY = prevStockY = y;
					}
					accelerationY = 0;
					accelerationX = 0;
					touched = true;
					if (callback != null) {
						if (endX > 0) {
							callback.onScrollEvent(Event.DOWN, Scroll.HORIZONTAL, containX, containY);
						}
						if (endY > 0) {
							callback.onScrollEvent(Event.DOWN, Scroll.VERTICAL, containX, containY);
						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (touched) {
				synchronized (this) {
					// The offset moves opposite to the finger: dragging from 300 to 280 adds 20 to
					// containX, clamped to 0..endX.
					if (endX > 0) {
						prevX = prevStockX;
						containX += prevX - x;
						containX = Math.max(Math.min(containX, endX), 0);
						prevStockX = x;
						accelerationX = 0;

						if (callback != null) {
							callback.onScrollEvent(Event.SCROLL, Scroll.HORIZONTAL, containX, containY);
						}
					}

					if (endY > 0) {
						prevY = prevStockY;
						containY += prevY - y;
						containY = Math.max(Math.min(containY, endY), 0);
						prevStockY = y;
						accelerationY = 0;

						if (callback != null) {
							callback.onScrollEvent(Event.SCROLL, Scroll.VERTICAL, containX, containY);
						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touched) {
				synchronized (this) {
					touched = false;
					if (endX > 0) {
						// Fling velocity is the distance from the sample before the last MOVE to
						// the release point. For example, moves at 300 then 280, released at 280,
						// give 20.
						accelerationX = prevX - x;
						if (callback != null) {
							callback.onScrollEvent(Event.UP, Scroll.HORIZONTAL, containX, containY);
						}
					}
					if (endY > 0) {
						accelerationY = prevY - y;
						if (callback != null) {
							callback.onScrollEvent(Event.UP, Scroll.VERTICAL, containX, containY);
						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			// Cancel ends the drag with no fling and no UP callback.
			touched = false;
			break;
		}

		// touched tells the manager whether this control claims the action.
		return touched;
	}

	public synchronized float getScrollX() {
		return containX;
	}

	public synchronized int getScrollXInt() {
		return (int) containX;
	}

	public synchronized float getScrollY() {
		return containY;
	}

	public synchronized int getScrollYInt() {
		return (int) containY;
	}

	public RectF getTouchArea() {
		return touchArea;
	}

	@Override
	public synchronized void onDraw(Graphics g, int alpha) {
		// Nothing is drawn at alpha 0, such as after the manager's fade-out.
		if (drawCallback == null || alpha <= 0) {
			return;
		}

		// Bar length and position scale the area by area/content. A 300 wide area over 900 of
		// content gives a 100 long bar, and containX 600 (its end) puts the bar at left+200,
		// ending at the right edge. The vertical bar starts at touchArea.right.
		final int length = (int) width;

		if (endX > 0) {
			drawCallback.onDrawScrollBar(
							g,
							Scroll.HORIZONTAL,
							(int) (touchArea.left + ((containX * touchArea.width()) / containSize.width())),
							(int) (touchArea.bottom - length),
							(int) ((touchArea.width() * touchArea.width()) / containSize.width()),
							length,
							alpha,
							touched);
		}
		if (endY > 0) {
			drawCallback.onDrawScrollBar(
							g,
							Scroll.VERTICAL,
							(int) touchArea.right,
							(int) (touchArea.top + ((containY * touchArea.height()) / containSize.height())),
							length,
							(int) ((touchArea.height() * touchArea.height()) / containSize.height()),
							alpha,
							touched);
		}
	}

	@Override
	protected synchronized void proc(long delta) {
		// Deceleration scales with delta, but each call adds the full velocity once. With the
		// default rate and delta 16, power is 0.8, so velocity 20 adds 20, 19.2 ... 0.8: about 260
		// over 25 calls, unless an end stops it first.
		final float power = delta * decelerationRate;

		if (accelerationX != 0) {
			if (accelerationX > 0) {
				containX += accelerationX;
				// Passing either end clamps the offset and stops the fling at once.
				if (containX > endX) {
					containX = endX;
					accelerationX = 0;
				} else {
					accelerationX -= power;
					if (accelerationX <= 0) {
						accelerationX = 0;
					}
				}
			} else {
				containX += accelerationX;
				if (containX < 0) {
					containX = 0;
					accelerationX = 0;
				} else {
					accelerationX += power;
					if (accelerationX >= 0) {
						accelerationX = 0;
					}
				}
			}

			// A SCROLL callback follows every call in which this axis had velocity, including the
			// call that stops it.
			if (callback != null) {
				callback.onScrollEvent(Event.SCROLL, Scroll.HORIZONTAL, containX, containY);
			}
		}

		if (accelerationY != 0) {
			if (accelerationY > 0) {
				containY += accelerationY;
				if (containY > endY) {
					containY = endY;
					accelerationY = 0;
				} else {
					accelerationY -= power;
					if (accelerationY <= 0) {
						accelerationY = 0;
					}
				}
			} else {
				containY += accelerationY;
				if (containY < 0) {
					containY = 0;
					accelerationY = 0;
				} else {
					accelerationY += power;
					if (accelerationY >= 0) {
						accelerationY = 0;
					}
				}
			}

			if (callback != null) {
				callback.onScrollEvent(Event.SCROLL, Scroll.VERTICAL, containX, containY);
			}
		}
	}

	/**
	 * Neither stops a running fling nor notifies the callback.
	 */
	public synchronized void resetScrollPos() {
		containY = 0;
		containX = 0;
	}

	public Callback setCallback(Callback callback) {
		Callback ret = this.callback;
		this.callback = callback;
		return ret;
	}

	/**
	 * コンテンツサイズを設定する
	 * @param width 設定するWidth
	 * @param height 設定するHeight
	 */
	public synchronized void setContainSize(float width, float height) {
		// Unchanged sizes skip updateSize, so the offset is not re-clamped.
		if (width != containSize.width() || height != containSize.height()) {
			containSize.set(0, 0, width, height);
			updateSize();
		}
	}
	/**
	 * 描画コールバックを設定する
	 * @param draw スクロールバーを描画するIS
	 */
	public DrawCallback setDrawCallback(DrawCallback draw) {
		DrawCallback ret = drawCallback;

		// null installs a default bar drawer, so drawCallback is non-null after construction; the
		// previous callback is returned either way.
		if (draw != null) {
			drawCallback = draw;
		} else {
			drawCallback = new DrawCallback() {
				@Override
				public void onDrawScrollBar(Graphics g, Scroll type, int x, int y, int width, int height, int alpha, boolean selected) {
					if (selected) {
						// The fill uses two thirds of the given alpha (255 gives 170), in another
						// colour while selected; the outline uses the full alpha.
						g.setColor((alpha << 1) / 3, 0xc0, 0xff, 0x0);
					} else {
						g.setColor((alpha << 1) / 3, 0x80, 0x80, 0x80);
					}
					g.fillRect(x, y, width, height);

					g.setColor(alpha, 0x0, 0x0, 0x0);
					g.drawRect(x, y, width, height);
				}
			};
		}

		return ret;
	}

	/**
	 * スクロール座標(横)を設定する
	 * @param scrollX 設定するscrollX
	 */
	public synchronized void setScrollX(float scrollX) {
		containX = Math.max(Math.min(scrollX, endX), 0);
		// Setting either axis stops the fling on both axes. The value is clamped, so -5 becomes 0.
		accelerationY = 0;
		accelerationX = 0;

		if (callback != null) {
			callback.onScrollEvent(Event.SCROLL, Scroll.HORIZONTAL, containX, containY);
		}
	}

	/**
	 * スクロール座標(縦)を設定する
	 * @param scrollY 設定するscrollY
	 */
	public synchronized void setScrollY(float scrollY) {
		containY = Math.max(Math.min(scrollY, endY), 0);
		accelerationY = 0;
		accelerationX = 0;

		if (callback != null) {
			callback.onScrollEvent(Event.SCROLL, Scroll.VERTICAL, containX, containY);
		}
	}

	/**
	 * サイズを更新する
	 */
	protected synchronized void updateSize() {
		// 900 of content over a 300 area gives an end of 600. Content smaller than the area gives
		// 0, which disables that axis.
		endX = Math.max(containSize.width() - touchArea.width(), 0);
		endY = Math.max(containSize.height() - touchArea.height(), 0);

		containX = Math.max(Math.min(containX, endX), 0);
		containY = Math.max(Math.min(containY, endY), 0);

		// With neither axis scrollable, a drag in progress is dropped.
		if (endX <= 0 && endY <= 0) {
			touched = false;
		}
	}
}
