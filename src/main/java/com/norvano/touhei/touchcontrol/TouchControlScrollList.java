/*
 * Lays out a scrolling list of items end to end along one axis, starting at content position 0,
 * and tracks a tap on an item. add, insert, addSpace, remove and clear keep each item's rectangle
 * and the inherited containSize in step, then call updateSize so the scroll range follows. Touch
 * events go to the parent first. This class then turns a press into an item index, drops it if the
 * finger leaves the item, and reports it through Callback.onListSelect on release. drawList asks
 * the callback to draw each visible item, clipped to the touch area.
 */
package com.norvano.touhei.touchcontrol;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.norvano.graphicsgl.Graphics;

import java.util.ArrayList;

// *************************************************************************************************
// TouchControlScrollList
//
// リスト表示をするクラス。
// 各アイテムに幅、高さを持たせ、pos0からアイテムを並べていく。
//
// *************************************************************************************************

public class TouchControlScrollList extends TouchControlScroll {

	/**
	 * Returned for an out-of-range index or when no item is found; it is also the value touchItem
	 * holds while nothing is pressed.
	 */
	public final static int			ERROR						= -1;

	// パラメータ
	private float					space;
	/**
	 * Taken off each item's cross-axis size in createItem, so items leave room beside them; e.g. a
	 * 300-wide vertical list with 20 here gives 280-wide items.
	 */
	private float					scrollbarSpace;

	// list
	private TouchControlScroll.Scroll type;
	/**
	 * Item rectangles in content coordinates, ordered along the scroll axis without overlap;
	 * drawList relies on that order to treat the visible items as one contiguous run.
	 */
	private ArrayList<Item>			items						= new ArrayList<Item>(8);

	// select
	private RectF					touchItemRect;
	/**
	 * True from a press in the touched area until the finger leaves the item, is released or the
	 * gesture is cancelled.
	 */
	private boolean					selectMode;
	private int						touchItem;

	// callback
	private Callback				callback;

	// draw
	private RectF					calcRect;
	private Rect					resultRect;
	private Rect					drawRect;

	// *********************************************************************************************
	// リストアイテム
	// *********************************************************************************************

	private class Item {
		/**
		 * Content-space position: the scroll-axis offset comes from add or insert, and the cross
		 * axis starts at 0.
		 */
		private RectF	rect;

		// コンストラクタ (x, y, width, height)
		private Item(float x, float y, float w, float h) {
			rect = new RectF(x, y, x + w, y + h);
		}

		/**
		 * Shifts along the scroll axis without changing size; used to place an item and to move
		 * later items when others are inserted or removed.
		 */
		private void addX(float addX) {
			rect.left += addX;
			rect.right += addX;
		}

		private void addY(float addY) {
			rect.top += addY;
			rect.bottom += addY;
		}
	}

	// *********************************************************************************************
	// インターフェース
	// *********************************************************************************************

	public interface Callback {
		// (list, position, draw area, draw rect, select)
		public void onDrawListItem(Graphics g, int index, int x, int y, int w, int h, Rect drawRect, boolean select);

		/**
		 * Called on ACTION_UP inside the pressed item's grown rectangle, after the inherited
		 * acceleration values are set to 0.
		 */
		public void onListSelect(int index);
	}

	// コンストラクタ (contain rect, scroll type, item space, scroll bar space)
	public TouchControlScrollList(float left, float top, float width, float height, Scroll scroll, int space, int scrollbarSpace) {
		// 2つ目のパラメータのcontainSizeは親に適当な定数を渡し、後で個別に設定する (TOP/LEFTは0のまま)
		super(left, top, width, height, 0.0f, 0.0f);

		// Only the cross-axis extent is fixed here, to the full view size; the scroll-axis extent
		// starts at 0 and grows as items are added.
		type = scroll;
		switch (type) {
			case VERTICAL:
				containSize.right = width;
				break;
			default:
				containSize.bottom = height;
				break;
		}
		this.space = space;
		this.scrollbarSpace = scrollbarSpace;

		selectMode = false;
		touchItem = TouchControlScrollList.ERROR;
		touchItemRect = new RectF();

		this.calcRect = new RectF();
		this.resultRect = new Rect();
		this.drawRect = new Rect();
	}

	// コンストラクタ(rect, scroll type, item space, scroll bar space)
	public TouchControlScrollList(RectF rect, Scroll scroll, int space, int scrollbarSpace) {
		this(rect.left, rect.top, rect.width(), rect.height(), scroll, space, scrollbarSpace);
	}

	// リストに新しいアイテムを追加
	public int add(float size) {
		int index = TouchControlScrollList.ERROR;
		Item item = createItem(size);
		if (this.items.add(item)) {
			switch (this.type) {
				case VERTICAL:
					// The first item gets no leading gap. Vertical with space 4: adding 50 gives
					// 0..50 and bottom 50; adding 30 then adds the gap (54), places the item at
					// 54..84 and ends with bottom 84.
					if (this.items.size() > 1) {
						this.containSize.bottom += this.space;
					}
					item.addY(this.containSize.height());
					this.containSize.bottom += item.rect.height();
					break;
				default:
					if (this.items.size() > 1) {
						this.containSize.right += this.space;
					}
					item.addX(this.containSize.width());
					this.containSize.right += item.rect.width();
					break;
			}
			// コンテナを更新
			updateSize();

			index = this.items.size() - 1;
		}

		return index;
	}

	// リストに空白を追加
	public void addSpace(float size) {
		// Grows the content without creating an item, so the blank is not hit-testable; the next
		// add places its item after the blank, plus the usual gap only if an item already exists.
		switch (this.type) {
			case VERTICAL:
				this.containSize.bottom += size;
				break;
			default:
				this.containSize.right += size;
				break;
		}
		updateSize();
	}

	// リストを全削除
	synchronized public boolean clear() {
		// An empty list returns false and leaves any addSpace blank and the selection state as
		// they are.
		boolean r = false;
		if (!this.items.isEmpty()) {
			this.items.clear();
			switch (this.type) {
				case VERTICAL:
					// Resetting the scroll-axis end to 0 also drops blanks added by addSpace.
					this.containSize.bottom = 0;
					break;
				default:
					this.containSize.right = 0;
					break;
			}
			updateSize();
			this.selectMode = false;
			this.touchItem = TouchControlScrollList.ERROR;
			this.touchItemRect.setEmpty();

			r = true;
		}
		return r;
	}

	// 親コンポーネントの同名関数をオーバーライド
	@Override
	protected void clearSelect() {
		// Resetting selectMode here means a later ACTION_UP cannot fire onListSelect for the
		// dropped press.
		super.clearSelect();
		this.selectMode = false;
		this.touchItem = TouchControlScrollList.ERROR;
		this.touchItemRect.setEmpty();
	}

	// 親コンポーネントの同名関数をオーバーライド
	@Override
	public boolean dispatchTouchEvent(int action, float x, float y) {
		// The parent's handling runs first and its result is returned unchanged; the item logic
		// below reads the touched flag after that call.
		boolean r = super.dispatchTouchEvent(action, x, y);

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				synchronized (this) {
					if (this.touched && !this.selectMode) {
						// 項目の中に侵入したか
						this.selectMode = true;
						// Screen point to content point: e.g. touchArea.top 200, containY 60, y
						// 220 gives 80, inside an item at 54..84; its rectangle is moved back by
						// 140 to 194..224 and grown to 184..234.
						this.touchItem = getVisibilityIndex(
								this.containX + (x - this.touchArea.left),
								this.containY + (y - this.touchArea.top)
								);
						if (this.touchItem != TouchControlScrollList.ERROR) {
							this.touchItemRect.set(this.items.get(this.touchItem).rect);
							this.touchItemRect.offset(this.touchArea.left - this.containX, this.touchArea.top - this.containY);
							this.touchItemRect.inset(-10.0f, -10.0f);
						} else {
							this.touchItemRect.setEmpty();
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				synchronized (this) {
					if (this.touched && this.selectMode) {
						// A press that hit no item ends select mode on the first move.
						if (this.touchItem == TouchControlScrollList.ERROR || !this.touchItemRect.contains(x, y)) {
							// 項目外に移動したので、選択を解除
							this.selectMode = false;
							this.touchItem = TouchControlScrollList.ERROR;
							this.touchItemRect.setEmpty();
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				synchronized (this) {
					if (this.selectMode && this.touchItem != TouchControlScrollList.ERROR && this.callback != null) {
						if (this.touchItemRect.contains(x, y)) {
							// 選択終了
							this.accelerationX = 0;
							this.accelerationY = 0;
							this.callback.onListSelect(this.touchItem);
						}
					}
				}
				// The selection is cleared on every release, whether or not onListSelect fired.
				this.selectMode = false;
				this.touchItem = TouchControlScrollList.ERROR;
				this.touchItemRect.setEmpty();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// 選択を解除
				this.selectMode = false;
				this.touchItem = TouchControlScrollList.ERROR;
				this.touchItemRect.setEmpty();
				break;
		}

		return r;
	}

	/**
	 * Both coordinates start at 0; add or insert then moves the item along the scroll axis.
	 */
	private Item createItem(float size) {
		Item item = null;
		switch (this.type) {
			case VERTICAL:
				item = new Item(
						0.0f,
						0.0f,
						this.touchArea.width() - this.scrollbarSpace,
						size
						);
				break;
			default:
				item = new Item(
						0.0f,
						0.0f,
						size,
						this.touchArea.height() - this.scrollbarSpace
						);
				break;
		}
		return item;
	}

	// 見えてるアイテム数を取得 (モード気にしない)
	synchronized public int getVisibilityMax() {
		// Counts items whose content rectangle meets the viewport (containX, containY plus the
		// touch area's size); with ordered, non-overlapping items these form one run that starts
		// at getVisibilityIndex().
		int r = 0;

		this.calcRect.set(this.containX, this.containY, this.containX + this.touchArea.width(), this.containY + this.touchArea.height());
		for (int i = 0; i < this.items.size(); i++) {
			if (RectF.intersects(this.calcRect, this.items.get(i).rect)) {
				// 見えてる
				r++;
			}
		}

		return r;
	}

	// 今見えてるアイテムの先頭のインデクスを取得 (モード気にしない)
	synchronized public int getVisibilityIndex() {
		// Returns the first item meeting the viewport, or ERROR when there is none, including for
		// an empty list.
		int r = TouchControlScrollList.ERROR;

		this.calcRect.set(this.containX, this.containY, this.containX + this.touchArea.width(), this.containY + this.touchArea.height());
		for (int i = 0; i < this.items.size(); i++) {
			if (RectF.intersects(this.calcRect, this.items.get(i).rect)) {
				// 見えてたので抜ける
				r = i;
				break;
			}
		}

		return r;
	}

	// 点座標に今見えてるアイテムのインデクス(ERRORなら見えてるアイテムが無い)を取得 (モード気にしない)
	synchronized public int getVisibilityIndex(float x, float y) {
		// Takes content coordinates, not screen ones; dispatchTouchEvent converts before calling.
		// A point in a gap between items returns ERROR.
		int r = TouchControlScrollList.ERROR;

		for (int i = 0; i < this.items.size(); i++) {
			if (this.items.get(i).rect.contains(x, y)) {
				// 見えてたので抜ける
				r = i;
				break;
			}
		}

		return r;
	}

	// アイテムの位置とサイズを取得(座標は描画エリアの座標系に補正済み/次回のget～呼び出しまで保持)
	synchronized public RectF getRect(int index) {
		// Returns null for an out-of-range index.
		RectF r = null;
		if (index >= 0 && index < this.items.size()) {
			this.calcRect.set(this.items.get(index).rect);
			// 描画エリアの座標系に補正
			this.calcRect.offset(this.touchArea.left - this.containX, this.touchArea.top - this.containY);
			r = this.calcRect;
		}

		return r;
	}

	// アイテムの位置とサイズを取得(座標は描画エリアの座標系に補正済み/次回のget～呼び出しまで保持)
	synchronized public Rect getRectInt(int index) {
		Rect r = null;
		if (index >= 0 && index < this.items.size()) {
			RectF item = this.items.get(index).rect;
			// Each edge is truncated before the offset, and the offset is truncated separately, so
			// the result can be a pixel off from getRect: left 10.6 with offset 5.7 gives 15,
			// against 16.3.
			this.resultRect.set((int) item.left, (int) item.top, (int) item.right, (int) item.bottom);
			// 描画エリアの座標系に補正
			this.resultRect.offset((int) (this.touchArea.left - this.containX), (int) (this.touchArea.top - this.containY));
			r = this.resultRect;
		}

		return r;
	}

	// 途中にアイテムを挿入
	public int insert(int index, float size) {
		int r;
		// The index must name an existing item; an index equal to size() returns ERROR, so
		// appending goes through add. Vertical, space 4, items 0..50 and 54..84, inserting 20 at
		// 1: placed at 54..74, move 24, the old item shifts to 78..108 and bottom becomes 108.
		if (index >= 0 && index < this.items.size()) {
			Item item = createItem(size);
			this.items.add(index, item);
			int move = 0;
			switch (this.type) {
				case VERTICAL:
					// At index 0 the new item stays at 0 and every existing item shifts by the
					// move.
					if (index > 0) {
						item.addY(this.items.get(index - 1).rect.bottom + this.space);
					}
					// A later item always follows, so the gap before it is added too.
					move += this.space;
					move += item.rect.height();
					// 下に配置されてるアイテムを移動
					for (int i = index + 1; i < this.items.size(); i++) {
						this.items.get(i).addY(move);
					}
					this.containSize.bottom += move;
					break;
				default:
					if (index > 0) {
						item.addX(this.items.get(index - 1).rect.right + this.space);
					}
					move += this.space;
					move += item.rect.width();
					// 右に配置されてるアイテムを移動
					for (int i = index + 1; i < this.items.size(); i++) {
						this.items.get(i).addX(move);
					}
					this.containSize.right += move;
					break;
			}
			// コンテナを更新
			updateSize();

			r = index;
		} else {
			r = TouchControlScrollList.ERROR;
		}

		return r;
	}

	// 指定アイテムが表示矩形内にあるか
	synchronized public boolean isVisible(int index) {
		boolean r = false;

		if (index >= 0 && index < this.items.size()) {
			this.calcRect.set(this.items.get(index).rect);
			// 見えてる座標に直す
			this.calcRect.offset(this.touchArea.left - this.containX, this.touchArea.top - this.containY);
			// This check is done in screen coordinates against touchArea, while getVisibilityMax
			// works in content space.
			r = RectF.intersects(this.touchArea, this.calcRect);
		}

		return r;
	}

	// リストからアイテムを削除
	public boolean remove(int index) {
		boolean r = false;
		// Items 0..50 and 54..84, space 4: removing index 0 gives move -54, so the other item
		// becomes 0..30 and bottom 30; removing index 1 instead gives -34 and bottom 50.
		if (index >= 0 && index < this.items.size()) {
			Item item = this.items.remove(index);
			if (item != null) {
				int move = 0;
				switch (this.type) {
					case VERTICAL:
						// With no items left, no gap is taken off, matching add, which puts no gap
						// before the first item.
						if (this.items.size() > 0) {
							move -= this.space;
						}
						move -= item.rect.height();
						// 下に配置されてるアイテムを移動
						for (int i = index; i < this.items.size(); i++) {
							this.items.get(i).addY(move);
						}
						this.containSize.bottom += move;
						break;
					default:
						if (this.items.size() > 0) {
							move -= this.space;
						}
						move -= item.rect.width();
						// 右に配置されてるアイテムを移動
						for (int i = index; i < this.items.size(); i++) {
							this.items.get(i).addX(move);
						}
						this.containSize.right += move;
						break;
				}
				updateSize();
				r = true;
			}
		}
		return r;
	}

	// callback関数のセット
	public Callback setCallback(Callback callback) {
		// Returns the previous callback; with null, drawList draws nothing and no selection is
		// reported.
		Callback old = this.callback;
		this.callback = callback;
		return old;
	}

	// リストサイズ
	public int size() {
		return this.items.size();
	}

	// *********************************************************************************************
	// リストアイテムの描画
	// *********************************************************************************************

	synchronized public void drawList(Graphics g) {
		if (this.callback != null) {
			// The start index plus the visible count walks the contiguous visible run.
			int start = getVisibilityIndex();
			if (start != TouchControlScrollList.ERROR) {
				int max = getVisibilityMax();
				Item item;
				for (int i = 0; i < max; i++) {
					item = this.items.get(start + i);
					this.calcRect.set(item.rect);
					// 見えてる座標に直す
					this.calcRect.offset(this.touchArea.left - this.containX, this.touchArea.top - this.containY);
					// drawRect keeps the item's full, unclipped size, so the callback can lay out
					// the whole item, while the clip taken from the touch-area intersection hides
					// the parts outside the list.
					this.drawRect.set(
							(int) (this.calcRect.left),
							(int) (this.calcRect.top),
							(int) (this.calcRect.right),
							(int) (this.calcRect.bottom)
							);
					// 座標エリアを絞る
					this.calcRect.intersect(this.touchArea);
					// 描画関数を呼ぶ
					g.setClip(this.calcRect);
					// select is true only for the item under a live press.
					this.callback.onDrawListItem(g, start + i, this.drawRect.left, this.drawRect.top, this.drawRect.width(), this.drawRect.height(), this.drawRect, (this.touchItem == (start + i)));
					g.clearClip();
				}
			}
		}
	}

}
