/*
 * Runs a vertical list of viewSize equal rows that shows listSize items from listTop, keeping the
 * selected row as an offset inside the view and reporting it packed into one int. A press selects
 * the row under the finger, and pressing the row that is already selected arms it so that a quick
 * release fires SELECTED. Dragging scrolls by whole row heights, and on release the last move
 * delta becomes a fling that proc() applies and decays on each call. Both scrolling paths shift
 * listInSelect the opposite way, so the same item stays selected while it remains in view.
 */
package com.norvano.touhei.touchcontrol;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.norvano.graphicsgl.Graphics;

public class TouchControlScrollLegacyList extends TouchControlBase {

	public enum Event {
		SCROLL, SELECT, SELECTED
	}

	public interface Callback {
		public void onEvent( Event event, int listSelect );
	}

	private Callback callback = null;
	private int listSize;
	private int listTop;
	private int listInSelect;
	private int viewSize;
	/**
	 * Hit rectangle of each visible row, padded by half the margin on every side; null when
	 * viewSize is 0.
	 */
	private RectF[] buttonArea;
	private RectF touchArea;
	private boolean touched;
	/**
	 * Fling speed in pixels, taken from the last move on release; a positive value scrolls toward
	 * the end of the list.
	 */
	private float acceleration;
	/**
	 * Drag distance not yet turned into whole rows.
	 */
	private float accumulation;
	/**
	 * Y of the latest move event; prev keeps the one before it, so prev - fy on release is the
	 * delta of the last move.
	 */
	private float prevStock;
	private float prev;
	/**
	 * Row armed to fire SELECTED, or -1.
	 */
	private int selectButton;
	/**
	 * Time held since the press, summed from the elapsed times passed to proc().
	 */
	private long selectTime;

	public TouchControlScrollLegacyList() {
		this( 0, 0, 0, 0, 0, 0, 0, 0 );
	}

	public TouchControlScrollLegacyList( int x, int y, int width, int height, int margin, int listSize, int viewSize,
			int listSelect ) {
		set( x, y, width, height, margin, listSize, viewSize, listSelect );
		touched = false;
		acceleration = 0;
		accumulation = 0;
		prevStock = 0;
		prev = 0;
		selectButton = -1;
		selectTime = 0;
	}

	private void clearButtonsSelect() {
		selectButton = -1;
	}

	private static int getListInSelect( int listSelect ) {
		return 0x0000ffff & listSelect;
	}

	private static int getListTop( int listSelect ) {
		return 0x0000ffff & ( listSelect >> 16 );
	}

	// Packs the list top into the upper 16 bits and the index within the view into the lower 16 bits
	private static int makeListSelect( int listTop, int listInSelect ) {
		// A negative top is folded into the row offset, and then the offset is floored at 0; for
		// example, top -2 and row 5 give top 0 and row 3. Both values must fit in 16 bits; top 3
		// and row 2 pack to 0x00030002.
		if( listTop < 0 ) {
			listInSelect += listTop;
			listTop = 0;
		}
		if( listInSelect < 0 )
			listInSelect = 0;
		return ( ( listTop & 0x0000ffff ) << 16 ) | ( listInSelect & 0x0000ffff );
	}

	/**
	 * Moves each edge by the given amount; set() builds a new area, so this must be called after
	 * set().
	 */
	public void addTouchArea( float left, float top, float right, float bottom ) {
		touchArea.left += left;
		touchArea.top += top;
		touchArea.right += right;
		touchArea.bottom += bottom;
	}

	@Override
	protected void clearSelect() {
		touched = false;
		clearButtonsSelect();
		acceleration = 0;
		accumulation = 0;
	}

	@Override
	protected synchronized boolean dispatchTouchEvent( int action, float fx, float fy ) {
		switch( action ) {
		case MotionEvent.ACTION_DOWN:
			if( touchArea.contains( fx, fy ) ) {
				if( viewSize > 0 ) {
					touched = true;
					prev = prevStock = fy;
					acceleration = 0;
					accumulation = 0;
					clearButtonsSelect();
					selectTime = 0;
					for( int i = 0; i < viewSize; i++ )
						if( buttonArea[i].contains( fx, fy ) ) {
							// Pressing the already selected row arms it, while pressing any other
							// row only selects it.
							if( listInSelect == i )
								selectButton = i;
							listInSelect = i;
							if( callback != null )
								callback.onEvent( Event.SELECT, getListSelect() );
							break;
						}
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			touched = false;
			clearButtonsSelect();
			break;

		case MotionEvent.ACTION_MOVE:
			if( touched ) {
				if( listSize <= viewSize )
					for( int i = 0; i < viewSize; i++ )
						if( buttonArea[i].contains( fx, fy ) ) {
							if( listInSelect == i && selectButton != i )
								selectButton = -1;
							listInSelect = i;
							if( callback != null )
								callback.onEvent( Event.SELECT, getListSelect() );
							break;
						}
				// While a row is armed the list does not scroll, and moving off that row disarms
				// it.
				if( selectButton >= 0 && selectButton < viewSize ) {
					if( !buttonArea[selectButton].contains( fx, fy ) )
						clearButtonsSelect();
					prev = prevStock;
					break;
				}
				if( viewSize > 0 ) {
					accumulation += fy - prevStock;
					prev = prevStock;
					prevStock = fy;
					// Example: a row height of 50 and an accumulation of -120 give 2 rows and
					// leave -20, and the top moves 2 toward the end, capped at listSize-viewSize.
					int rows = (int)( Math.abs( accumulation ) / buttonArea[0].height() );
					if( rows > 0 ) {
						int top;
						if( accumulation < 0 ) {
							accumulation += buttonArea[0].height() * rows;
							top = Math.min( listTop + rows, listSize - viewSize );
						} else {
							accumulation -= buttonArea[0].height() * rows;
							top = Math.max( listTop - rows, 0 );
						}
						if( top != listTop ) {
							// Shifts the offset against the scroll so the same item stays
							// selected, then clamps it into the view; a top moving from 5 to 7
							// moves offset 4 to 2.
							listInSelect += listTop - top;
							listTop = top;
							listInSelect = Math.max( Math.min( listInSelect, viewSize - 1 ), 0 );
							if( callback != null )
								callback.onEvent( Event.SCROLL, getListSelect() );
						} else {
							// At either end of the list the drag reselects the row under the
							// finger instead.
							for( int i = 0; i < viewSize; i++ )
								if( buttonArea[i].contains( fx, fy ) ) {
									listInSelect = i;
									if( callback != null )
										callback.onEvent( Event.SELECT, getListSelect() );
									break;
								}
						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if( touched ) {
				touched = false;
				if( selectButton != -1 ) {
					// A release after 1000 or more units of held time disarms the row without
					// firing SELECTED.
					if( selectTime < 1000 ) {
						if( callback != null )
							callback.onEvent( Event.SELECTED, getListSelect() );
					}
					clearButtonsSelect();
					break;
				}
				// With no armed row, the last move's delta starts a fling for proc().
				acceleration = prev - fy;
			}
			break;
		}
		return touched;
	}

	public int getListSelect() {
		return makeListSelect( listTop, listInSelect );
	}

	@Override
	protected void onDraw( Graphics graphics, int alpha ) {
	}

	@Override
	protected void proc( long elapsedTime ) {
		if( touched ) {
			selectTime += elapsedTime;
		}
		if( acceleration != 0 ) {
			if( viewSize > 0 ) {
				// Each call scrolls |acceleration| divided by the row height; a fling of 120 with
				// 50-pixel rows moves 2 rows per call until it decays below one row.
				int rows = (int)( Math.abs( acceleration ) / buttonArea[0].height() );
				if( rows > 0 ) {
					int top;
					if( acceleration > 0 ) {
						top = Math.min( listTop + rows, listSize - viewSize );
					} else {
						top = Math.max( listTop - rows, 0 );
					}
					// Reaching either end, where top stays unchanged, stops the fling.
					if( top != listTop ) {
						listInSelect += listTop - top;
						listTop = top;
						listInSelect = Math.max( Math.min( listInSelect, viewSize - 1 ), 0 );
						if( callback != null )
							callback.onEvent( Event.SCROLL, getListSelect() );
					} else
						acceleration = 0;
				}
				// Decay is proportional to elapsed time at 0.025 per unit, so 16 units remove 0.4,
				// and the value stops at zero rather than changing sign.
				float decay = 0.025f * elapsedTime;
				if( acceleration > 0 ) {
					acceleration -= decay;
					if( acceleration < 0 )
						acceleration = 0;
				} else {
					acceleration += decay;
					if( acceleration > 0 )
						acceleration = 0;
				}
			} else
				acceleration = 0;
		}
	}

	public void set( int x, int y, int width, int height, int margin, int listSize, int viewSize, int listSelect ) {
		this.listSize = listSize;
		// The view never has more rows than the list has items.
		this.viewSize = Math.min( listSize, viewSize );
		this.listTop = getListTop( listSelect );
		this.listInSelect = getListInSelect( listSelect );
		touchArea = new RectF();
		touchArea.left = x - margin / 2;
		touchArea.top = y - margin / 2;
		touchArea.right = x + width + margin / 2;
		// Example: y 100, height 40, margin 10 and three rows give rows at 95..145, 145..195 and
		// 195..245, and a touch area of 95..245; margin/2 uses integer division.
		touchArea.bottom = y + height * this.viewSize + ( this.viewSize - 1 ) * margin + margin / 2;
		if( this.viewSize > 0 ) {
			buttonArea = new RectF[this.viewSize];
			for( int i = 0; i < this.viewSize; i++ ) {
				buttonArea[i] = new RectF();
				buttonArea[i].left = x - margin / 2;
				buttonArea[i].top = y + i * ( height + margin ) - margin / 2;
				buttonArea[i].right = x + width + margin / 2;
				buttonArea[i].bottom = buttonArea[i].top + height + margin;
			}
		} else
			buttonArea = null;
		clearSelect();
	}

	public Callback setCallback( Callback callback ) {
		Callback old = this.callback;
		this.callback = callback;
		return old;
	}

	/**
	 * Replaces the selection and ends any touch or fling without firing a callback; the values are
	 * not checked against the sizes.
	 */
	public void setListSelect( int listSelect ) {
		this.listTop = getListTop( listSelect );
		this.listInSelect = getListInSelect( listSelect );
		clearSelect();
	}
}
