/*
 * Keeps a set of rectangular buttons keyed by int id and turns touch actions into CHECKED,
 * UNCHECKED and SELECTED callbacks, drawing each button itself (image buttons) or through a
 * DrawCallback. Each Button holds rect for drawing, activeRect as the press area and moveRect,
 * which update() derives from activeRect and a drag must stay inside, so any change to activeRect
 * must be followed by update(). dispatchTouchEvent tries enabled buttons in ascending order, a
 * counter stamped on each add, and stops at the first one left checked. proc adds elapsed time to
 * checked buttons so ACTION_UP reports SELECTED only for presses shorter than selectLimitTime.
 */
package com.norvano.touhei.touchcontrol;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.norvano.graphicsgl.Graphics;
import com.norvano.graphicsgl.ImageBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("WrongCall")
public class TouchControlButton extends TouchControlBase {

	/**
	 * Returned by getIDFromIndex when the index is outside 0..size()-1.
	 */
	static final int NOT_FOUND = Integer.MIN_VALUE;

	/**
	 * SELECTED is sent on ACTION_UP of a checked button, just before its UNCHECKED. resetCheck and
	 * clear drop checks without sending any event.
	 */
	public static enum Event { CHECKED, UNCHECKED, SELECTED }
	public interface Callback { void onTouchEvent(Event event, int id); }
	/**
	 * area is the button's own rect object, not a copy, so writing to it moves the drawn button.
	 */
	public interface DrawCallback { public void onDrawButton(Graphics g, int id, int x, int y, int width, int height, Rect area, String label, ImageBuffer.Image icon, int alpha, boolean enable, boolean checked); }

	protected interface DrawSelfCallback {
		public void onDraw(Graphics g, int alpha);
	}

	private class Button {
		protected Rect rect;
		protected Rect activeRect;
		protected Rect moveRect;
		protected boolean enable;
		protected int id;
		protected String label;
		protected ImageBuffer.Image icon;
		protected boolean visible;
		protected boolean checked;
		/**
		 * Time that proc has added while the button is checked, reset to 0 each time the button
		 * becomes checked.
		 */
		protected long selectTime;
		/**
		 * Set whenever the button becomes checked. It is cleared on up, cancel or a move seen
		 * outside activeRect, so a drag checks a button only once per entry.
		 */
		protected boolean moveChecked;
		/**
		 * Sort key for dispatchTouchEvent: a lower order is tried first and wins overlapping
		 * presses.
		 */
		protected int order;

		protected Button(int id, int x, int y, int width, int height, String label, ImageBuffer.Image icon, boolean visible, int order) {
			this(id, new Rect(x, y, x + width, y + height), label, icon, visible, order);
		}

		protected Button(int id, Rect rect, String label, ImageBuffer.Image icon, boolean visible, int order) {
			this.enable = true;
			this.id = id;
			set(rect);
			this.label = label;
			this.icon = icon;
			this.visible = visible;
			this.checked = false;
			this.selectTime = 0;
			this.moveChecked = false;
			this.order = order;
		}

		protected void set(int x, int y, int width, int height) {
			if (rect != null)
				rect.set(x, y, x + width, y + height);
			else
				rect = new Rect(x, y, x + width, y + height);
			// Resetting activeRect to rect discards any earlier insetActiveArea.
			if (activeRect != null)
				activeRect.set(rect);
			else
				activeRect = new Rect(rect);
			update();
		}
		protected void set(Rect rect) {
			if (this.rect != null)
				this.rect.set(rect);
			else
				this.rect = new Rect(rect);
			if (activeRect != null)
				activeRect.set(rect);
			else
				activeRect = new Rect(rect);
			update();
		}
		// moveRect is the active area grown by a third of its size on each side;
		// a drag that leaves it releases the button
		protected void update() {
			// For a 90x60 active area the insets are 30 and 20, so moveRect becomes 150x100.
			// Integer division drops remainders, so a width of 10 grows by 3 per side.
			int insetW = activeRect.width() / 3;
			int insetH = activeRect.height() / 3;
			if (moveRect != null) {
				moveRect.set(activeRect);
				moveRect.inset(-insetW, -insetH);
			}
			else {
				moveRect = new Rect(activeRect);
				moveRect.inset(-insetW, -insetH);
			}
		}
	}

	private class ImageButton extends Button implements DrawSelfCallback {

		private ImageButton(int id, int x, int y, ImageBuffer.Image imageNormal, ImageBuffer.Image imageCheck, ImageBuffer.Image imageDisable, boolean visible, int order) {
			// Image buttons take their size from imageNormal and have no label or icon.
			super(id, x, y, imageNormal.width, imageNormal.height, null, null, visible, order);
			this.imageNormal = imageNormal;
			this.imageCheck = imageCheck;
			this.imageDisable = imageDisable;
		}

		private ImageBuffer.Image imageNormal;
		private ImageBuffer.Image imageCheck;
		private ImageBuffer.Image imageDisable;

		@Override
		public void onDraw(Graphics g, int alpha) {
			// A disabled button shows imageDisable whether or not it is checked.
			ImageBuffer.Image img = enable ? (checked ? imageCheck : imageNormal) : imageDisable;
			g.setAlpha(alpha);
			g.drawImage(img, rect.left, rect.top);
			// Restoring full alpha keeps later drawing on the same Graphics unfaded.
			g.setAlpha(255);
		}
	}

	/**
	 * SparseArray keeps keys sorted, so every valueAt loop here runs in ascending id order, not by
	 * order.
	 */
	private SparseArray<Button> buttons;
	private Callback callback;
	private DrawCallback drawCallback;
	/**
	 * A value of 0 or less turns the limit off, and every checked release then reports SELECTED.
	 */
	private long selectLimitTime;
	/**
	 * When true, a drag that enters a button's activeRect checks that button and moves the check
	 * off the others.
	 */
	private boolean moveCheckChange;

	/**
	 * Grows by one on each add and is reset to 0 only by clear, not by remove.
	 */
	private int currentOrder;
	/**
	 * Scratch list that dispatchTouchEvent fills and empties on each call.
	 */
	private ArrayList<Button> orderList;

	private class ButtonOrderComparator implements Comparator<Button> {
		public int compare(Button obj1, Button obj2) {
			// Ascending by order, so a button added or re-added later is tested after older ones.
			return obj1.order - obj2.order;
		}
	}

	public TouchControlButton() {
		buttons = new SparseArray<Button>();
		// setDrawCallback(null) installs the default drawer, so drawCallback is never null after
		// construction.
		setCallback(null);
		setDrawCallback(null);
		selectLimitTime = 0;
		moveCheckChange = false;

		currentOrder = 0;
		orderList = new ArrayList<Button>();
	}

	/**
	 * Re-adding an existing id reuses the object but resets its state and gives it a fresh,
	 * highest order. An id that holds an ImageButton gets a new Button, so the label and icon are
	 * drawn.
	 */
	public boolean add(int id, int x, int y, int width, int height, String label, ImageBuffer.Image icon, boolean visible) {
		if (buttons.get(id) == null || buttons.get(id) instanceof ImageButton) {
			buttons.put(id, new Button(id, x, y, width, height, label, icon, visible, currentOrder++));
		}
		else {
			Button button = buttons.get(id);
			if (button == null)
				return false;
			button.enable = true;
			// set resets activeRect to the new rect, so any earlier inset is lost.
			button.set(x, y, width, height);
			button.label = label;
			button.icon = icon;
			button.visible = visible;
			button.checked = false;
			// Re-adding moves the button to the back of the dispatch order.
			button.order = currentOrder++;
		}
		return true;
	}

	/**
	 * Size comes from imageNormal. Re-adding fails if the id already holds a plain Button.
	 */
	public boolean add(int id, int x, int y, ImageBuffer.Image imageNormal, ImageBuffer.Image imageChecked, ImageBuffer.Image imageDisable, boolean visible) {
		if (buttons.get(id) == null) {
			buttons.put(id, new ImageButton(id, x, y, imageNormal, imageChecked, imageDisable, visible, currentOrder++));
		}
		else {
			Button existing = buttons.get(id);
			if (!(existing instanceof ImageButton))
				return false;
			ImageButton button = (ImageButton)existing;
			button.enable = true;
			button.set(x, y, imageNormal.width, imageNormal.height);
			button.label = null;
			button.icon = null;
			button.visible = visible;
			button.checked = false;
			button.imageNormal = imageNormal;
			button.imageCheck = imageChecked;
			button.imageDisable = imageDisable;
			button.order = currentOrder++;
		}
		return true;
	}

	public boolean add(int id, int x, int y, ImageBuffer.Image[] imgs, boolean visible) {
		// imgs needs at least three entries, in the order normal, checked, disabled.
		return add(id, x, y, imgs[0], imgs[1], imgs[2], visible);
	}

	public boolean add(int id, Rect rect, String label, ImageBuffer.Image icon, boolean visible) {
		if (buttons.get(id) == null || buttons.get(id) instanceof ImageButton) {
			buttons.put(id, new Button(id, rect, label, icon, visible, currentOrder++));
		}
		else {
			Button button = buttons.get(id);
			if (button == null)
				return false;
			button.enable = true;
			button.set(rect);
			button.label = label;
			button.icon = icon;
			button.visible = visible;
			button.checked = false;
			button.order = currentOrder++;
		}
		return true;
	}

	/**
	 * Moves by a relative amount. setOffset, by contrast, moves rect to an absolute top-left, and
	 * activeRect with it.
	 */
	public boolean addOffset(int id, int offsetX, int offsetY) {
		if (buttons.size() > 0) {
			Button button = buttons.get(id);
			if (button != null) {
				// Shifting both rects by the same amount keeps an inset hit area in place, and
				// update() then rebuilds moveRect.
				button.rect.offset(offsetX, offsetY);
				button.activeRect.offset(offsetX, offsetY);
				button.update();
				return true;
			}
		}
		return false;
	}

	/**
	 * Checked buttons are dropped without UNCHECKED callbacks.
	 */
	public void clear() {
		buttons.clear();
		currentOrder = 0;
	}

	/**
	 * Unlike resetCheck, this also clears moveChecked and sends UNCHECKED for each checked button.
	 */
	synchronized protected void clearSelect() {
		if (buttons.size() > 0) {
			for (int i = 0; i < buttons.size(); ++i) {
				Button button = buttons.valueAt(i);
				if (button.checked) {
					button.checked = false;
					button.moveChecked = false;
					if (callback != null) callback.onTouchEvent(TouchControlButton.Event.UNCHECKED, button.id);
				}
			}
		}
	}

	/**
	 * Returns true when a button is left checked. Buttons later in order then never see the event.
	 * ACTION_UP, CANCEL and OUTSIDE leave nothing checked, so they always return false.
	 */
	synchronized protected boolean dispatchTouchEvent(int action, float x, float y) {
		boolean captured = false;
		if (buttons.size() > 0) {
			// Disabled buttons are left out, so they take no part in this event.
			orderList.clear();
			for (int i = 0; i < buttons.size(); ++i) {
				Button button = buttons.valueAt(i);
				if (button.enable) {
					orderList.add(button);
				}
			}
			if (orderList.isEmpty()) return captured;
			Collections.sort(orderList, new ButtonOrderComparator());
			for (Button button: orderList) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// With overlapping buttons of order 0 and 1, a press in the overlap checks the
					// order-0 button and the loop then stops there. An already checked button is
					// not re-checked, but it still stops the loop below.
					if ((button.enable && button.activeRect.contains((int)x, (int)y)) && !button.checked) {
						button.checked = true;
						button.moveChecked = true;
						button.selectTime = 0;
						if (callback != null) callback.onTouchEvent(TouchControlButton.Event.CHECKED, button.id);
						// Keeps at most one button checked after a press.
						for (Button other: orderList) {
							if (other.id != button.id) {
								if (other.checked) {
									other.checked = false;
									other.moveChecked = false;
									if (callback != null) callback.onTouchEvent(TouchControlButton.Event.UNCHECKED, other.id);
								}
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (button.checked) {
						// With a limit of 500 and a selectTime of 600, only UNCHECKED is sent.
						// With a selectTime of 300, SELECTED is sent before UNCHECKED.
						if (callback != null && (selectLimitTime <= 0 || button.selectTime < selectLimitTime))
							callback.onTouchEvent(TouchControlButton.Event.SELECTED, button.id);
						button.checked = false;
						if (callback != null) callback.onTouchEvent(TouchControlButton.Event.UNCHECKED, button.id);
					}
					button.moveChecked = false;
					break;
				case MotionEvent.ACTION_CANCEL:
				// These cancel a press without reporting SELECTED.
				case MotionEvent.ACTION_OUTSIDE:
					if (button.checked) {
						button.checked = false;
						if (callback != null) callback.onTouchEvent(TouchControlButton.Event.UNCHECKED, button.id);
					}
					button.moveChecked = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (button.checked) {
						// Leaving moveRect releases the button, but moveChecked stays set until a
						// later move lands outside activeRect.
						if (!button.moveRect.contains((int)x, (int)y)) {
							button.checked = false;
							if (callback != null) callback.onTouchEvent(TouchControlButton.Event.UNCHECKED, button.id);
						}
					}
					else {
						// Drag-checking needs moveCheckChange. Without it, only ACTION_DOWN checks
						// a button.
						if (moveCheckChange && button.enable) {
							if (button.activeRect.contains((int)x, (int)y)) {
								if (!button.checked && !button.moveChecked) {
									boolean checkable = true;
									for (Button other: orderList) {
										if (other.id != button.id) {
											if (other.checked) {
												// A checked button whose moveRect still holds the
												// point keeps the check and blocks this one. A
												// checked button the point has left is released.
												if (other.enable && other.moveRect.contains((int)x, (int)y)) {
													checkable = false;
												}
												else {
													other.checked = false;
													other.moveChecked = false;
													if (callback != null) callback.onTouchEvent(TouchControlButton.Event.UNCHECKED, other.id);
												}
											}
										}
									}
									if (checkable) {
										button.checked = true;
										button.moveChecked = true;
										button.selectTime = 0;
										if (callback != null) callback.onTouchEvent(TouchControlButton.Event.CHECKED, button.id);
									}
								}
							}
							else {
								// Once the point is outside, re-entering activeRect can check the
								// button again.
								button.moveChecked = false;
							}
						}
					}
					break;
				}
				// The first checked button captures the event and ends the loop.
				if (button.checked) {
					captured = true;
					break;
				}
			}
			// The list is emptied so it holds no references between calls.
			orderList.clear();
		}
		return captured;
	}

	public synchronized void draw(Graphics g, int id, int alpha) {
		Button button = buttons.get(id);
		if (button != null && button.visible) {
			// Image buttons draw themselves, and the DrawCallback is used only for plain buttons.
			if (button instanceof DrawSelfCallback) {
				((DrawSelfCallback)button).onDraw(g, alpha);
			}
			else if (drawCallback != null) {
				drawCallback.onDrawButton(g, button.id, button.rect.left, button.rect.top, button.rect.width(), button.rect.height(), button.rect, button.label, button.icon, alpha, button.enable, button.checked);
			}
		}
	}

	/**
	 * Returns the live Rect. After changing it, call updateRect so moveRect follows.
	 */
	public Rect getActiveArea(int id) {
		Button button = buttons.get(id);
		return ((button != null) ? button.activeRect : null);
	}

	public int getHeight(int id) {
		Button button = buttons.get(id);
		return ((button != null) ? button.rect.height() : 0);
	}

	/**
	 * index counts in the SparseArray's ascending-id order, not by order.
	 */
	public int getIDFromIndex(int index) {
		if (index >= 0 && index < buttons.size()) {
			return buttons.valueAt(index).id;
		}
		return TouchControlButton.NOT_FOUND;
	}

	public ImageBuffer.Image getIcon(int id) {
		Button button = buttons.get(id);
		return ((button != null) ? button.icon : null);
	}

	public String getLabel(int id) {
		Button button = buttons.get(id);
		return ((button != null) ? button.label : null);
	}

	/**
	 * Returns the live Rect, not a copy.
	 */
	public Rect getRect(int id) {
		Button button = buttons.get(id);
		return ((button != null) ? button.rect : null);
	}

	public int getWidth(int id) {
		Button button = buttons.get(id);
		return ((button != null) ? button.rect.width() : 0);
	}

	public int getX(int id) {
		Button button = buttons.get(id);
		return ((button != null) ? button.rect.left : 0);
	}

	public int getY(int id) {
		Button button = buttons.get(id);
		return ((button != null) ? button.rect.top : 0);
	}

	/**
	 * Positive values shrink the hit area and negative ones grow it. For example, 100x50 inset by
	 * (10, 5) becomes 80x40, and moveRect then becomes 132x66. add, setRect and set undo the
	 * inset.
	 */
	public boolean insetActiveArea(int id, int dx, int dy) {
		if (buttons.size() > 0) {
			Button button = buttons.get(id);
			if (button != null) {
				button.activeRect.inset(dx, dy);
				button.update();
				return true;
			}
		}
		return false;
	}

	public boolean isChecked(int id) {
		Button button = buttons.get(id);
		return button != null && button.checked;
	}

	public boolean isEmpty() {
		return (buttons.size() == 0);
	}

	public boolean isEnable(int id) {
		Button button = buttons.get(id);
		return button != null && button.enable;
	}

	public boolean isVisible(int id) {
		Button button = buttons.get(id);
		return button != null && button.visible;
	}

	/**
	 * Buttons are drawn in ascending id order, so a higher id paints over a lower one.
	 */
	synchronized protected void onDraw(Graphics g, int alpha) {
		if (buttons.size() > 0) {
			for (int i = 0; i < buttons.size(); ++i) {
				Button button = buttons.valueAt(i);
				if (button.visible) {
					if (button instanceof DrawSelfCallback) {
						((DrawSelfCallback)button).onDraw(g, alpha);
					}
					else if (drawCallback != null) {
						drawCallback.onDrawButton(g, button.id, button.rect.left, button.rect.top, button.rect.width(), button.rect.height(), button.rect, button.label, button.icon, alpha, button.enable, button.checked);
					}
				}
			}
		}
	}

	/**
	 * spf is added only while a limit is set, so selectTime stays 0 when it is off. It must use
	 * the same unit as selectLimitTime.
	 */
	protected void proc(long spf) {
		if (selectLimitTime > 0) {
			for (int i = 0; i < buttons.size(); ++i) {
				Button button = buttons.valueAt(i);
				if (button.checked) button.selectTime += spf;
			}
		}
	}

	/**
	 * A checked button is removed without an UNCHECKED callback, and currentOrder is not rewound.
	 */
	public boolean remove(int id) {
		if (buttons.get(id) != null) {
			buttons.delete(id);
			return true;
		}
		return false;
	}

	/**
	 * Clears checked without callbacks and leaves moveChecked as it was.
	 */
	public void resetCheck() {
		if (buttons.size() > 0) {
			for (int i = 0; i < buttons.size(); ++i) {
				Button button = buttons.valueAt(i);
				button.checked = false;
			}
		}
	}

	/**
	 * Returns the previous callback so the caller can put it back. null turns events off.
	 */
	public Callback setCallback(Callback callback) {
		Callback old = this.callback;
		this.callback = callback;
		return old;
	}

	/**
	 * null installs the built-in drawer, and the previous drawer is returned either way.
	 */
	public DrawCallback setDrawCallback(DrawCallback drawCallback) {
		DrawCallback old = this.drawCallback;
		if (drawCallback != null) {
			this.drawCallback = drawCallback;
		}
		else {
			this.drawCallback = new DrawCallback() {

				private Rect r = new Rect();

				public void onDrawButton(Graphics g, int id, int x, int y, int width, int height, Rect area, String label, ImageBuffer.Image icon, int alpha, boolean enable, boolean checked) {
					if (alpha > 0) {
						// For alpha 255, the fill uses 127 and the border (255 << 1) / 3 = 170.
						// Enabled checked buttons get their own fill colour.
						int halfAlpha = alpha >> 1;
						if (enable && checked) {
							g.setColor(halfAlpha, 0xc0, 0xff, 0x00);
						}
						else {
							g.setColor(halfAlpha, 0x80, 0x80, 0x80);
						}
						g.fillRect(x, y, width, height);
						g.setColor((alpha << 1) / 3, 0x00, 0x00, 0x00);
						g.drawRect(x, y, width, height);
						// Content is the icon width, plus a 2-pixel gap when both are present,
						// plus the measured label width.
						int contentWidth = 0;
						if (icon != null) contentWidth += icon.width;
						if (label != null && label.length() > 0) {
							g.getTextBounds(label, 0, label.length(), r);
							if (icon != null) contentWidth += 2;
							contentWidth += r.width();
						}
						// Centres icon plus label. For example, width 100 and contentWidth 40 start drawing
						// at x+30.
						int tx = x + ((width - contentWidth) >> 1);
						if (icon != null) {
							g.drawImage(icon, tx, y + ((height - icon.height) >> 1));
							tx += icon.width;
						}
						if (label != null && label.length() > 0) {
							if (icon != null) tx += 2;
							// Subtracting r.top moves from the bounds' top to the drawing origin.
							// For example, with height 40, r.height() 10 and r.top -8, ty is y+23.
							int ty = y + ((height - r.height()) >> 1) - r.top;
							g.setColor(alpha, 0, 0, 0);
							// A shadow copy is drawn one pixel down and right first, and the label
							// is drawn over it.
							g.drawString(label, tx + 1, ty + 1);
							if (enable) {
								g.setColor(alpha, 0xff, 0xff, 0xff);
							}
							else {
								g.setColor(alpha, 0x7f, 0x7f, 0x7f);
							}
							g.drawString(label, tx, ty);
						}
					}
				}
			};
		}
		return old;
	}

	/**
	 * Disabling the whole control clears every check without UNCHECKED callbacks.
	 */
	public void setEnable(boolean enabled) {
		super.setEnable(enabled);
		if (!enabled) {
			resetCheck();
		}
	}

	/**
	 * Disabling a checked button sends UNCHECKED and leaves moveChecked untouched.
	 */
	public boolean setEnable(int id, boolean enabled) {
		if (buttons.size() > 0) {
			Button button = buttons.get(id);
			if (button != null) {
				button.enable = enabled;
				if (!button.enable && button.checked) {
					button.checked = false;
					if (callback != null) callback.onTouchEvent(TouchControlButton.Event.UNCHECKED, button.id);
				}
				return true;
			}
		}
		return false;
	}

	public boolean setIcon(int id, ImageBuffer.Image icon) {
		if (buttons.size() > 0) {
			Button button = buttons.get(id);
			if (button != null) {
				button.icon = icon;
				return true;
			}
		}
		return false;
	}

	public boolean setLabel(int id, String label) {
		if (buttons.size() > 0) {
			Button button = buttons.get(id);
			if (button != null) {
				button.label = label;
				return true;
			}
		}
		return false;
	}

	public void setMoveCheckChange(boolean moveCheckChange) {
		this.moveCheckChange = moveCheckChange;
	}

	/**
	 * offsetX and offsetY become rect's new top-left. For example, moving left 10 to 30 with top
	 * unchanged shifts activeRect by 20 in x and 0 in y.
	 */
	public boolean setOffset(int id, int offsetX, int offsetY) {
		if (buttons.size() > 0) {
			Button button = buttons.get(id);
			if (button != null) {
				// activeRect moves with rect, so an inset hit area keeps its place in the button.
				button.activeRect.offset(offsetX - button.rect.left, offsetY - button.rect.top);
				button.rect.offsetTo(offsetX, offsetY);
				button.update();
				return true;
			}
		}
		return false;
	}

	/**
	 * Like add, this resets activeRect to the new rect, so any inset is lost.
	 */
	public boolean setRect(int id, int x, int y, int width, int height) {
		if (buttons.size() > 0) {
			Button button = buttons.get(id);
			if (button != null) {
				button.set(x, y, width, height);
				return true;
			}
		}
		return false;
	}

	public boolean setRect(int id, Rect rect) {
		if (rect != null && buttons.size() > 0) {
			Button button = buttons.get(id);
			if (button != null) {
				button.set(rect);
				return true;
			}
		}
		return false;
	}

	/**
	 * Compared against selectTime as proc sums it. 0 or less means no limit.
	 */
	public void setSelectLimitTime(long selectLimitTimeMs) {
		selectLimitTime = selectLimitTimeMs;
	}

	/**
	 * Visibility affects only drawing. dispatchTouchEvent picks buttons by enable alone, so a
	 * hidden enabled button still responds to touches.
	 */
	public boolean setVisible(int id, boolean visible) {
		if (buttons.size() > 0) {
			Button button = buttons.get(id);
			if (button != null) {
				button.visible = visible;
				if (!button.visible && button.checked) {
					button.checked = false;
					if (callback != null) callback.onTouchEvent(TouchControlButton.Event.UNCHECKED, button.id);
				}
				return true;
			}
		}
		return false;
	}

	public int size() {
		return buttons.size();
	}

	/**
	 * Counts the per-button enable flags and ignores the control-wide flag.
	 */
	public int sizeEnable() {
		int n = 0;
		if (buttons.size() > 0) {
			for (int i = 0; i < buttons.size(); ++i) {
				Button button = buttons.valueAt(i);
				if (button.enable) {
					++n;
				}
			}
		}
		return n;
	}

	/**
	 * Use this after editing the Rect from getActiveArea directly, so moveRect is rebuilt from it.
	 */
	public boolean updateRect(int id) {
		Button button = buttons.get(id);
		if (button != null) {
			button.update();
			return true;
		}
		return false;
	}
}
