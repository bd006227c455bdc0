/*
 * A draggable handle on a horizontal bar: a press on the handle starts a drag, each move sets the
 * handle to the finger's x clamped to the bar, and a release ends the drag. The position is kept
 * in pixels from the bar's left edge and exposed as a 0..1 fraction. Callback receives SEEK_START,
 * SEEK_CHANGE and SEEK_END with that fraction. onDraw turns the bar, the filled part and the
 * handle into integer rectangles for DrawCallback, and a built-in drawer is installed when none is
 * given.
 */
package com.norvano.touhei.touchcontrol;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.norvano.graphicsgl.Graphics;

// *************************************************************************************************
//
// TouchControlSeekBar
// 現在位置を操作するためのシークバー部品
// シンプルな見た目で、描画コールバックで見た目を差し替え可能
//
// 部品は特に→操作などをしないので引っ張る/離すの操作しか出来ない
//
// *************************************************************************************************

public class TouchControlSeekBar extends TouchControlBase {

	public enum Event {
		// イベント一覧
		SEEK_START,		// シーク開始時
		SEEK_CHANGE,	// シーク値が変更されたとき
		SEEK_END,		// シーク終了時
	}

	private RectF	rect;			// SeekBar全体の矩形 (Touch Control内)
	/**
	 * Handle width, set to 12 in the constructor.
	 */
	private float	width;			// selecterの幅
	/**
	 * Handle rectangle centred on (0,0): 12 wide and twice the bar's height tall; it is offset to
	 * the current position for hit testing and drawing.
	 */
	private RectF	positionRect;	// selecterの境界矩形
	private float	position;		// ポジション (SeekBar自身の幅の値を取る)
	private boolean	touched;		// 接触中か
	/**
	 * Restored on ACTION_CANCEL; UP and OUTSIDE keep the dragged position.
	 */
	private float	touchStart;		// 接触開始時のポジション

	// callback
	private Callback		callback;
	private DrawCallback	drawCallback;

	// draw
	private RectF	calcRect;
	private Rect	drawBarRect;		// buff
	private Rect	drawPositionRect;
	private Rect	drawSelecterRect;

	// *********************************************************************************************
	// インターフェース
	// *********************************************************************************************

	public interface Callback {
		public void onSeekBarEvent(Event event, float position);
	}

	public interface DrawCallback {
		public void onDrawSeekBar(Graphics g, Rect rect, Rect position, Rect selecter, boolean seek);
	}

	// *********************************************************************************************
	// SeekBar クラス
	// *********************************************************************************************

	// コンストラクタ (x, y, width, height)
	public TouchControlSeekBar(float x, float y, float width, float height) {
		// setDrawCallback(null) installs the default drawer, so a drawer is in place from
		// construction.
		setCallback(null);
		setDrawCallback(null);

		this.rect = new RectF(x, y, x + width, y + height);
		this.width = 12;
		float half = this.width * 0.5f;
		this.positionRect = new RectF(-half, -this.rect.height(), half, this.rect.height());
		this.position = 0.0f;
		this.touched = false;
		this.touchStart = 0.0f;

		this.calcRect = new RectF();
		this.drawBarRect = new Rect();
		this.drawPositionRect = new Rect();
		this.drawSelecterRect = new Rect();
	}

	// 親コンポーネントの同名関数をオーバーライド
	@Override
	protected void clearSelect() {
		// 選択中なら終了させる
		if (this.touched) {
			// Ends a drag and keeps the current position, unlike ACTION_CANCEL, which restores
			// touchStart.
			this.touched = false;
			if (this.callback != null) {
				this.callback.onSeekBarEvent(Event.SEEK_END, getPosition());
			}
		}
	}

	@Override
	protected boolean dispatchTouchEvent(int action, float x, float y) {
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (!this.touched) {
					this.calcRect.set(this.positionRect);
					this.calcRect.offset(this.rect.left + this.position, this.rect.centerY());
					// The negative inset grows the hit area by half its size on each side,
					// doubling it: with a bar 20 high, the 12x40 handle is hit in a 24x80 box.
					this.calcRect.inset(this.calcRect.width() * -0.5f, this.calcRect.height() * -0.5f);
					if (this.calcRect.contains(x, y)) {
						this.touched = true;
						this.touchStart = this.position;
						if (this.callback != null) {
							this.callback.onSeekBarEvent(Event.SEEK_START, getPosition());
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.touched) {
					// The handle jumps to the finger rather than moving by the drag distance: left
					// 100, width 200 and x 350 give 250, clamped to 200 and reported as 1.0.
					this.position = Math.min(Math.max(x - this.rect.left, 0), this.rect.width());
					if (this.callback != null) {
						this.callback.onSeekBarEvent(Event.SEEK_CHANGE, getPosition());
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// 開始時の位置に戻して終了
				if (this.touched) {
					this.touched = false;
					this.position = this.touchStart;
					if (this.callback != null) {
						this.callback.onSeekBarEvent(Event.SEEK_END, getPosition());
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				if (this.touched) {
					this.touched = false;
					if (this.callback != null) {
						this.callback.onSeekBarEvent(Event.SEEK_END, getPosition());
					}
				}
				break;
		}
		// Reports whether a drag is still active after this event, so it is false after a release.
		return this.touched;
	}

	// 現在位置を取得 (SeekBarの幅を1とした時の位置を返す / 0～1)
	public float getPosition() {
		// Fraction of the bar width: 50 on a 200-wide bar gives 0.25.
		return this.position / this.rect.width();
	}

	// 現在位置を任意の範囲で取得 (SeekBarの幅をbase値としたときの位置を返す / 0～range)
	public int getPosition(int range) {
		// Truncates toward zero: 0.375 with range 10 gives 3.
		return (int) ( getPosition() * range );
	}

	// 現在位置を取得 (SeekBarの幅に対した現在位置(x)を返す)
	public float getPositionReal() {
		return this.position;
	}

	// 親コンポーネントの同名関数をオーバーライド
	@Override
	protected void onDraw(Graphics g, int alpha) {
		if (this.drawCallback != null) {
			this.drawBarRect.set((int) this.rect.left, (int) this.rect.top, (int) this.rect.right, (int) this.rect.bottom);
			this.calcRect.set(this.rect);
			// The filled part runs from the bar's left edge to the handle's centre.
			this.calcRect.right = this.calcRect.left + this.position;
			this.drawPositionRect.set((int) this.calcRect.left, (int) this.calcRect.top, (int) this.calcRect.right, (int) this.calcRect.bottom);
			this.calcRect.set(this.positionRect);
			this.calcRect.offset(this.rect.left + this.position, this.rect.centerY());
			this.drawSelecterRect.set((int) this.calcRect.left, (int) this.calcRect.top, (int) this.calcRect.right, (int) this.calcRect.bottom);
			// The seek flag is true while a drag is active.
			this.drawCallback.onDrawSeekBar(g, this.drawBarRect, this.drawPositionRect, this.drawSelecterRect, this.touched);
		}
	}

	// コールバック関数のセット
	public Callback setCallback(Callback callback) {
		Callback old = this.callback;
		this.callback = callback;
		return old;
	}

	// 描画用コールバック関数のセット
	public DrawCallback setDrawCallback(DrawCallback drawCallback) {
		DrawCallback old = this.drawCallback;
		// null installs the built-in drawer instead of clearing it; the previous drawer is
		// returned either way.
		if (drawCallback != null) {
			this.drawCallback = drawCallback;
		} else {
			this.drawCallback = new DrawCallback() {
				@Override
				public void onDrawSeekBar(Graphics g, Rect rect, Rect position, Rect selecter, boolean select) {
					// 枠
					g.setColor(0x40, 0x80, 0x80, 0x80);
					g.fillRect(rect.left, rect.top, rect.width(), rect.height());
					// position枠
					if (position.width() > 0) {
						g.setColor(0x80, 0xc0, 0xff, 0x00);
						g.fillRect(position.left, position.top, position.width(), position.height());
					}
					// 枠の外形線
					g.setColor(0xff, 0x00, 0x00, 0x00);
					// The stroke width is saved and restored around the 1-pixel outlines, so the
					// shared paint is left as it was found.
					float strokeWidth = g.getPaint().getStrokeWidth();
					g.getPaint().setStrokeWidth(1.0f);
					g.drawRect(rect.left, rect.top, rect.width(), rect.height());
					// selecter
					if (select) {
						g.setColor(0x80, 0xc0, 0xff, 0x00);
					} else {
						g.setColor(0x80, 0x80, 0x80, 0x80);
					}
					g.fillRect(selecter.left, selecter.top, selecter.width(), selecter.height());
					// selecter外形線
					g.setColor(0xff, 0x00, 0x00, 0x00);
					g.drawRect(selecter.left, selecter.top, selecter.width(), selecter.height());
					g.getPaint().setStrokeWidth(strokeWidth);
				}
			};
		}
		return old;
	}

	// 現在位置を設定 (0～1のポジションを指定する / 1を超えてもMAXになる)
	public void setPosition(float pos) {
		// Clamped to 0..1, then scaled: 1.5 on a 200-wide bar gives 200 and -0.2 gives 0. No
		// callback event is sent.
		this.position = Math.min(Math.max(pos, 0.0f), 1.0f) * this.rect.width();
	}

	// 現在位置を設定 (maxを全体としたposの位置を指定する / maxが0なら何もしない)
	public void setPosition(int max, int pos) {
		// The integer ratio is computed in float: max 8 and pos 3 give 0.375, i.e. 75 on a
		// 200-wide bar; a max of 0 leaves the position unchanged.
		if (max != 0) {
			setPosition((float) pos / max);
		}
	}

}
