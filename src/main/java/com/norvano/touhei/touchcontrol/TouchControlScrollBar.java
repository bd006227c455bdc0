/*
 * Maps a list of listSize items, of which viewSize are visible from viewPosition, onto a vertical
 * bar in controlArea with a slider sized and placed in proportion. Every mutator writes a field
 * and then calls update(), which clamps the view and the selected listPosition and recomputes the
 * slider. Pressing the slider starts a drag that steps the view one item at a time, and pressing
 * above or below it pages by viewSize-1 items. Each touch change is reported through Callback, and
 * drawing is left entirely to DrawCallback.
 */
package com.norvano.touhei.touchcontrol;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.norvano.graphicsgl.Graphics;

/**
 * Lint's WrongCall check flags direct calls to methods named onDraw, such as drawCallback.onDraw
 * below.
 */
@SuppressLint("WrongCall")
public final class TouchControlScrollBar extends TouchControlBase {

	public enum Event {
		DOWN, SCROLL, UP, PAGEUP, PAGEDOWN
	}

	public interface Callback {
		/**
		 * Receives listPosition and viewPosition as they stand after clamping.
		 */
		public void onEvent( Event event, int listPosition, int viewPosition );
	}

	public interface DrawCallback {
		/**
		 * area is the whole bar and slider the thumb, which is empty when the whole list fits.
		 */
		public void onDraw( Graphics graphics, Rect area, Rect slider, int alpha, boolean touched );
	}

	private Callback callback = null;
	private DrawCallback drawCallback = null;
	/**
	 * Slider rectangle, recomputed by update(); empty when viewSize covers listSize.
	 */
	private Rect trackArea = new Rect();
	private Rect controlArea;
	private int listSize;
	private int viewSize;
	/**
	 * Pixels of bar height per list item, which is the drag distance needed to move the view one
	 * item; 0 when nothing can scroll.
	 */
	private float scrollSize;
	private int listPosition;
	private int viewPosition;
	private boolean touched;
	/**
	 * Touch y at the last drag step.
	 */
	private float prev;

	public TouchControlScrollBar() {
		controlArea = new Rect();
		listSize = 0;
		viewSize = 0;
		listPosition = viewPosition = 0;
		touched = false;
		prev = 0;
		update();
	}

	public TouchControlScrollBar( int x, int y, int width, int height, int listSize, int viewSize ) {
		this.controlArea = new Rect( x, y, x + width, y + height );
		this.listSize = listSize;
		this.viewSize = viewSize;
		this.listPosition = viewPosition = 0;
		this.touched = false;
		this.prev = 0;
		update();
	}

	public TouchControlScrollBar( Rect area, int listSize, int viewSize ) {
		this( area.left, area.top, area.width(), area.height(), listSize, viewSize );
	}

	/**
	 * Clamps the upper bound first, so a list shorter than the view ends at 0, then pulls
	 * listPosition into the visible window.
	 */
	private void update() {
		if( viewPosition + viewSize > listSize )
			viewPosition = listSize - viewSize;
		if( viewPosition < 0 )
			viewPosition = 0;
		if( listPosition < viewPosition )
			listPosition = viewPosition;
		if( listPosition >= viewPosition + viewSize )
			listPosition = viewPosition + viewSize - 1;
		if( viewSize < listSize ) {
			// Example: bar top 0, height 400, listSize 100, viewSize 10, viewPosition 20 give a
			// slider from 80 to 120 and a scrollSize of 4.
			trackArea.top = controlArea.top + controlArea.height() * viewPosition / listSize;
			trackArea.bottom = controlArea.top + controlArea.height() * ( viewPosition + viewSize ) / listSize;
			trackArea.left = controlArea.left;
			trackArea.right = controlArea.right;
			scrollSize = (float)controlArea.height() / (float)listSize;
		} else {
			trackArea.setEmpty();
			scrollSize = 0;
		}
	}

	@Override
	protected void clearSelect() {
		touched = false;
		update();
	}

	@Override
	protected boolean dispatchTouchEvent( int action, float fx, float fy ) {
		int x = (int)fx;
		int y = (int)fy;
		switch( action ) {
		case MotionEvent.ACTION_DOWN:
			if( controlArea.contains( x, y ) ) {
				if( trackArea.contains( x, y ) ) {
					if( scrollSize > 0 ) {
						touched = true;
						prev = fy;
						if( callback != null )
							callback.onEvent( Event.DOWN, listPosition, viewPosition );
					}
				} else if( fy < trackArea.top ) {
					// Pages back, keeping one item of overlap; update() clamps at 0 and pulls
					// listPosition into the new window.
					viewPosition -= viewSize - 1;
					update();
					if( callback != null )
						callback.onEvent( Event.PAGEUP, listPosition, viewPosition );
				} else if( fy > trackArea.bottom ) {
					viewPosition += viewSize - 1;
					update();
					if( callback != null )
						callback.onEvent( Event.PAGEDOWN, listPosition, viewPosition );
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if( touched ) {
				touched = false;
				if( callback != null )
					callback.onEvent( Event.UP, listPosition, viewPosition );
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			touched = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if( touched ) {
				if( scrollSize > 0 ) {
					float scroll = fy - prev;
					// Each move event shifts at most one item, and prev jumps to the current y so
					// the leftover is dropped; with scrollSize 4, a 10-pixel move still shifts
					// only one item.
					if( Math.abs( scroll ) >= scrollSize ) {
						if( scroll < 0 )
							viewPosition--;
						else
							viewPosition++;
						prev = prev + scroll;
						update();
						if( callback != null )
							callback.onEvent( Event.SCROLL, listPosition, viewPosition );
					}
				} else
					touched = false;
			}
			break;
		}
		// True only while a slider drag is active.
		return touched;
	}

	public int getListSize() {
		return this.listSize;
	}

	public int getPosition() {
		return listPosition;
	}

	public int getViewPosition() {
		return viewPosition;
	}

	public int getViewSize() {
		return viewSize;
	}

	@Override
	protected void onDraw( Graphics graphics, int alpha ) {
		if( drawCallback != null )
			drawCallback.onDraw( graphics, controlArea, trackArea, alpha, touched );
	}

	public void set( int listPosition, int viewPosition, int listSize, int viewSize ) {
		this.viewPosition = viewPosition;
		this.listSize = listSize;
		this.viewSize = viewSize;
		this.listPosition = listPosition;
		// Keeps listPosition within 0..listSize-1, then moves the view just enough to show it,
		// before update() clamps the view to the list.
		if( this.listPosition >= listSize )
			this.listPosition = listSize - 1;
		if( this.listPosition < 0 )
			this.listPosition = 0;
		if( this.listPosition < this.viewPosition )
			this.viewPosition = this.listPosition;
		if( this.listPosition >= this.viewPosition + this.viewSize )
			this.viewPosition = this.listPosition - this.viewSize + 1;
		update();
	}

	public void setArea( Rect area ) {
		controlArea.set( area );
		update();
	}

	public void setArea( int x, int y, int width, int height ) {
		controlArea.set( x, y, width + x, height + y );
		update();
	}

	public void setCallback( Callback callback ) {
		this.callback = callback;
	}

	public void setDrawCallback( DrawCallback drawCallback ) {
		this.drawCallback = drawCallback;
	}

	public void setListSize( int listSize ) {
		this.listSize = listSize;
		update();
	}

	/**
	 * Same clamping as set() but keeps the sizes; like every setter here, it fires no callback.
	 */
	public void setPosition( int listPosition ) {
		this.listPosition = listPosition;
		if( this.listPosition >= listSize )
			this.listPosition = listSize - 1;
		if( this.listPosition < 0 )
			this.listPosition = 0;
		if( this.listPosition < viewPosition )
			viewPosition = this.listPosition;
		if( this.listPosition >= viewPosition + viewSize )
			viewPosition = this.listPosition - viewSize + 1;
		update();
	}

	public void setViewPosition( int viewPosition ) {
		this.viewPosition = viewPosition;
		update();
	}

	public void setViewSize( int viewSize ) {
		this.viewSize = viewSize;
		update();
	}
}
