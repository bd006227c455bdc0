/*
 * Turns touches near a circular pad into an eight-way direction bitmask, and draws the pad with a
 * highlight on the chosen direction. The manager feeds MotionEvent actions to dispatchTouchEvent,
 * which converts the offset from the pad centre into UP/DOWN/LEFT/RIGHT bits through setResult;
 * callers read them with getResult or checkResult. onDraw renders the pad and pointer images and
 * sets drawCheck, which gates moving the centre on a far touch. Until setDirectionImage is called,
 * width is 0 and drawCheck stays false, so no touch is held.
 */
package com.norvano.touhei.touchcontrol;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;

import com.norvano.graphicsgl.Graphics;
import com.norvano.graphicsgl.ImageBuffer;

import java.lang.reflect.Field;

/**
 * タッチコントロール (方向指定)
 * タッチ操作による方向の指定を実現します。
 */
public class TouchControlDirection extends TouchControlBase {
	public static final byte UP = 0x01;
	public static final byte DOWN = 0x02;
	public static final byte LEFT = 0x04;
	public static final byte RIGHT = 0x08;
	/**
	 * Bit combinations by sector, clockwise on screen from RIGHT in steps of PI_4. onDraw uses
	 * index i as the angle i*PI_4, so index 2 (DOWN) lands at PI/2, below the centre, because
	 * screen y grows downward.
	 */
	private static final int[] DIRECTION_TABLE = {
		RIGHT,
		RIGHT | DOWN,
		DOWN,
		DOWN | LEFT,
		LEFT,
		LEFT | UP,
		UP,
		UP | RIGHT};
	private static final float THETA_ONE_WAY = 1.9477875f;
	/**
	 * Half-width, about 0.974 radians, of each axis zone in setResult. Zones for neighbouring axes
	 * overlap, and the overlap yields the diagonal combinations.
	 */
	private static final float THETA_ONE_WAY_HALF = THETA_ONE_WAY / 2;
	private static final float PI_HALF = (float) Math.PI / 2;
	private static final float PI_4 = (float) Math.PI / 4;
	private boolean isNavigationHiddenInit = false;
	private Configuration configuration;
	private Field navigationHidden;
	private int navigationHiddenNo;

	// 描画サイズ
	private float width;
	private float widthHalf;
	/**
	 * Radius from the centre at which the pointer image is drawn; set by setDirectionImage.
	 */
	private float distance = 0;

	// 中心点
	private float cx, cy;
	// 中心点の更新を可能にする
	private boolean centerUpdate;

	private boolean selected;
	private byte result;

	private ImageBuffer.Image directionImage = null;
	private ImageBuffer.Image pointerImage = null;
	private Rect pointerRect = null;
	/**
	 * True only after an onDraw that actually drew the pad; the ACTION_DOWN centre relocation
	 * requires it.
	 */
	private boolean drawCheck;

	private float activeAlpha;
	private float inactiveAlpha;

	/** 初回選択判定の拡大率 */
	private float firstDistanceRate;

	public TouchControlDirection() {
		setCenterUpdateMode(true);

		selected = false;
		result = 0;
		drawCheck = false;
		
		activeAlpha = 0.75f;
		inactiveAlpha = 0.25f;

		firstDistanceRate = 1.5f;
	}

	/**
	 * Reports whether the configuration's navigationHidden equals NAVIGATIONHIDDEN_NO, read
	 * through reflection. The field lookup runs once; if it throws, the cached references are
	 * nulled and every later call returns false. Errors while reading the value are swallowed and
	 * also give false.
	 */
	private boolean isNavigationHiddenNo() {
		boolean ret = false;
		if (!isNavigationHiddenInit) {
			try {
				configuration = manager.getContext().getResources().getConfiguration();
				Class<?> c = configuration.getClass();
				navigationHidden = c.getField("navigationHidden");
				navigationHiddenNo = c.getField("NAVIGATIONHIDDEN_NO").getInt(null);
			} catch (Exception e) {
				configuration = null;
				navigationHidden = null;
			}
			isNavigationHiddenInit = true;
		}

		try {
			if (configuration != null && navigationHidden != null) {
				ret = (navigationHidden.getInt(configuration) == navigationHiddenNo);
			}
		} catch (Exception e) {}

		return ret;
	}

	/**
	 * Adds bits to result from the offset (dx, dy); callers clear result first. rad is the angle
	 * from the +y axis, within 0..PI, so it cannot tell left from right; dx's sign decides that.
	 * Example: dx=10, dy=10 gives dy/len 0.707 and rad 0.785. That is below 0.974, so DOWN, and
	 * inside 0.597..2.545 with dx >= 0, so RIGHT: RIGHT|DOWN. A zero offset sets nothing.
	 */
	private void setResult(float dx, float dy) {
		if (dx != 0 || dy != 0) {
			float rad = (float) Math.acos(dy / Math.sqrt(dx*dx + dy*dy));

			if (rad < THETA_ONE_WAY_HALF) {
				result |= DOWN;
			} else if (rad >= (float) Math.PI - THETA_ONE_WAY_HALF) {
				result |= UP;
			}

			if (rad >= PI_HALF - THETA_ONE_WAY_HALF && rad < PI_HALF + THETA_ONE_WAY_HALF) {
				if (dx >= 0) {
					result |= RIGHT;
				} else {
					result |= LEFT;
				}
			}
		}
	}

	public boolean checkResult(int direction) {
		// True if any bit of direction is set, so checking UP also succeeds for UP|LEFT.
		return (result & direction) != 0;
	}

	/**
	 * Called for every control by the manager's clearSelect; releases the pad without a touch
	 * event.
	 */
	@Override
	protected void clearSelect() {
		result = 0;
		selected = false;
	}

	@Override
	protected synchronized boolean dispatchTouchEvent(int action, float tx, float ty) {
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				if (!selected) {
					float dx = tx - cx;
					float dy = ty - cy;
					float touchDistance = (float) Math.sqrt(dx*dx + dy*dy);
					// A DOWN is accepted within width * firstDistanceRate of the centre. For
					// example, a 200 px image with the default 1.5 accepts touches up to 300 px
					// away.
					if (touchDistance >= 0 && touchDistance < width * firstDistanceRate) {
						result = 0;
						setResult(dx, dy);
						selected = true;
					} else if (centerUpdate && drawCheck) {
						cx = tx;
						cy = ty;
						result = 0;
						selected = true;
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (selected) {
					result = 0;
					float dx = tx - cx;
					float dy = ty - cy;
					float touchDistance = (float) Math.sqrt(dx*dx + dy*dy);
					// Moves within 20 px of the centre leave result at 0, a dead zone; beyond it
					// the direction is recomputed on every move.
					if (touchDistance >= 20.0f) {
						setResult(dx, dy);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				result = 0;
				selected = false;
				break;
		}

		return selected;
	}

	/**
	 * @return result
	 */
	public byte getResult() {
		return result;
	}

	/**
	 * @return 幅
	 */
	public float getWidth() {
		return width;
	}

	/**
	 * @return x
	 */
	public float getX() {
		return cx;
	}

	/**
	 * @return y
	 */
	public float getY() {
		return cy;
	}

	@Override
	protected synchronized void onDraw(Graphics g, int alpha) {
		// On models whose names start with R800 or SO-01D, the pad is neither drawn nor
		// relocatable while navigationHidden reads NAVIGATIONHIDDEN_NO.
		if ((Build.MODEL.startsWith("R800") || Build.MODEL.startsWith("SO-01D"))
				&& isNavigationHiddenNo()) {
			drawCheck = false;
			return;
		}

		if (directionImage == null) {
			drawCheck = false;
			return;
		}

		drawCheck = true;

		// Interpolates from inactiveAlpha at manager alpha 0 to activeAlpha at 255. With the
		// defaults 0.25 and 0.75, that gives 63 at alpha 0 and 191 at alpha 255, capped at 0xff.
		g.setAlpha(Math.min(0xff, (int) (0xff * inactiveAlpha + alpha * (activeAlpha - inactiveAlpha))));

		g.drawImage(directionImage, (int) (cx - widthHalf), (int) (cy - widthHalf));

		// result is always 0 or exactly one table entry, so at most one pointer is drawn. Its
		// centre sits distance away from (cx, cy) at angle i*PI_4, shifted by half the pointer
		// size.
		for (int i = 0; i < DIRECTION_TABLE.length; i++) {
			if (pointerImage != null) {
				if (result != 0) {
					if (result == DIRECTION_TABLE[i]) {
						float x = cx + (int) (Math.cos(i * PI_4) * distance) - (pointerRect.width() >> 1);
						float y = cy + (int) (Math.sin(i * PI_4) * distance) - (pointerRect.height() >> 1);

						pointerRect.offsetTo((int) x, (int) y);

						// The pointer is drawn additively, then the blend mode is restored so
						// later drawing is unaffected.
						g.setBlendMode(Graphics.BLEND_ADD);
						g.drawImage(pointerImage, pointerRect);
						g.setBlendMode(Graphics.BLEND_NORMAL);
					}
				}
			}
		}

		// Leaves Graphics at full alpha for whatever draws next.
		g.setAlpha(255);
	}

	public void setActiveAlpha(float activeAlpha, float inactiveAlpha) {
		this.activeAlpha = activeAlpha;
		this.inactiveAlpha = inactiveAlpha;
	}

	/**
	 * Fixes the centre and turns off relocation on a far touch; setCenterUpdateMode(true)
	 * re-enables it.
	 */
	public void setCenter(float x, float y) {
		cx = x;
		cy = y;

		centerUpdate = false;
	}

	public void setCenterUpdateMode(boolean enable) {
		centerUpdate = enable;
	}

	/**
	 * Also sets the hit-test and pointer geometry. For example, a 200 px image with distanceRatio
	 * 0.8 gives widthHalf 100 and distance 80. image must not be null, since its width is read.
	 */
	public void setDirectionImage(ImageBuffer.Image image, float distanceRatio) {
		directionImage = image;
		width = image.width;
		widthHalf = width / 2;
		distance = widthHalf * distanceRatio;
	}

	@Override
	public void setEnable(boolean enable) {
		super.setEnable(enable);

		// Disabling drops any held direction, so getResult reads 0 while disabled.
		if (!enable) {
			result = 0;
			selected = false;
		}
	}

	public void setFirstDistanceRate(float rate) {
		firstDistanceRate = rate;
	}
	
	public void setPointerImage(ImageBuffer.Image image) {
		pointerImage = image;
		// The Rect starts at the origin; onDraw moves it with offsetTo before each pointer draw.
		pointerRect = new Rect(0, 0, image.width, image.height);
	}
}
