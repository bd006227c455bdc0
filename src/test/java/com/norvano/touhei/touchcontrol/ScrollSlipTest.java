/*
 * Checks four touch controls on their own under Robolectric: a scroll at rest must not move on a
 * plain tap, a legacy list must count each drag step once, a button's inset hit area must follow
 * its offset, and an insert into a scroll list must keep the gap between items.
 */
package com.norvano.touhei.touchcontrol;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollSlipTest {

	@Test
	public void aPlainTapAfterADragDoesNotFling() {
		// Drags up 40 pixels and then runs 200 steps of 16 ms, 3.2 seconds in all, so any fling
		// settles and the next read is the resting position.
		TouchControlScroll scroll = new TouchControlScroll(0, 0, 100, 100, 100, 1000);
		scroll.dispatchTouchEvent(MotionEvent.ACTION_DOWN, 50, 90);
		scroll.dispatchTouchEvent(MotionEvent.ACTION_MOVE, 50, 60);
		scroll.dispatchTouchEvent(MotionEvent.ACTION_MOVE, 50, 50);
		scroll.dispatchTouchEvent(MotionEvent.ACTION_UP, 50, 50);
		scroll.clearSelect();
		for (int i = 0; i < 200; i++) {
			scroll.proc(16);
		}
		float rest = scroll.getScrollY();

		// A down and an up at one point, with no move between, must leave the position exactly
		// where it rested, with zero tolerance.
		scroll.dispatchTouchEvent(MotionEvent.ACTION_DOWN, 50, 10);
		scroll.dispatchTouchEvent(MotionEvent.ACTION_UP, 50, 10);
		scroll.proc(16);
		assertEquals(rest, scroll.getScrollY(), 0.0f);
	}

	@Test
	public void legacyListDragCountsEachStepOnce() {
		TouchControlScrollLegacyList list = new TouchControlScrollLegacyList(0, 0, 100, 40, 0, 10, 3, 0);
		list.dispatchTouchEvent(MotionEvent.ACTION_DOWN, 50, 100);
		for (int y = 80; y >= 20; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.ACTION_MOVE, 50, y);
		}
		// Four moves of 20 pixels each, from 100 down to 20, must leave 2 in the upper 16 bits of
		// the selection value.
		assertEquals(2, list.getListSelect() >> 16);
	}

	@Test
	public void movedButtonKeepsItsInsetHitArea() {
		TouchControlButton buttons = new TouchControlButton();
		buttons.add(1, 0, 0, 100, 50, "", null, true);
		buttons.insetActiveArea(1, 10, 10);
		buttons.setOffset(1, 200, 100);
		// The 100 by 50 rect inset by 10 on each side is (10, 10, 90, 40), and the offset of (200,
		// 100) shifts it to (210, 110, 290, 140).
		assertEquals(new Rect(210, 110, 290, 140), buttons.getActiveArea(1));
	}

	@Test
	public void insertAtTheFrontKeepsTheGapAndReturnsItsIndex() {
		TouchControlScrollList list = new TouchControlScrollList(0, 0, 100, 50, TouchControlScroll.Scroll.VERTICAL, 4, 0);
		list.add(20);
		list.add(30);
		assertEquals(0, list.insert(0, 10));
		// Item 1 starts after the new 10-high item and the gap of 4, at 14, and item 2 starts at
		// 14 + 20 + 4, which is 38.
		assertEquals(14, list.getRect(1).top, 0.0f);
		assertEquals(38, list.getRect(2).top, 0.0f);
	}
}
