/*
 * Abstract base for touch controls: it holds a manager reference that setManager fills in later,
 * and the enable, visible and enableAlpha flags, all true after construction. Subclasses supply
 * drawing, touch dispatch and selection clearing. proc is an empty per-tick hook.
 */
package com.norvano.touhei.touchcontrol;

import com.norvano.graphicsgl.Graphics;

public abstract class TouchControlBase {
	
	protected TouchControlManager manager;

	protected abstract void onDraw(Graphics g, int alpha);
	protected abstract boolean dispatchTouchEvent(int action, float x, float y);
	protected abstract void clearSelect();
	
	protected boolean enable;
	protected boolean visible;
	protected boolean enableAlpha;

	protected TouchControlBase() {
		this.manager = null;
		this.enable = true;
		this.visible = true;
		this.enableAlpha = true;
	}

	/**
	 * Does nothing by default. A subclass overrides it to advance time-based state by spf.
	 */
	protected void proc(long spf) {
	}

	protected void setManager(TouchControlManager manager) {
		this.manager = manager;
	}

	public boolean isEnable() {
		return enable;
	}

	public boolean isEnableAlpha() {
		return enableAlpha;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setEnableAlpha(boolean enableAlpha) {
		this.enableAlpha = enableAlpha;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
