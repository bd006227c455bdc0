/*
 * Draws 2D primitives, images and text through native graphics calls. It keeps copies of the blend
 * mode, colour and translation so that a repeated setting skips the native call. Images reach
 * native code by their number in an ImageBuffer. Text is drawn from per-character images:
 * addFontCache renders each new character at baseFontSize into one reserved ImageBuffer slot.
 * drawString sends the cached image numbers with the ratio of the current text size to
 * baseFontSize, and stringWidth mixes cached image widths with Paint measurements, so a character
 * must pass through addFontCache before drawString can show it.
 */
package com.norvano.graphicsgl;

import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;

import com.norvano.graphicsgl.ImageBuffer.Image;
import com.norvano.graphicsgl.ImageBuffer.TextSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class Graphics {
	
	/**
	 * Transform codes are passed unchanged as the transform argument of the drawRegion methods.
	 */
	public static final int TRANS_NONE = 0;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_MIRROR_ROT90 = 7;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR_ROT270 = 4;
	
	/**
	 * Blend codes handed to setBlendMode.
	 */
	public static final int BLEND_NORMAL  = 0;
    public static final int BLEND_ADD     = 1;
    public static final int BLEND_SUB     = 2;
    public static final int BLEND_MUL     = 3;
    public static final int BLEND_SCREEN  = 4;
    public static final int BLEND_REVERSE  = 5;
    
	
	private ImageBuffer ib = null;
	private Paint paint = null;
	/**
	 * Size at which glyph images are rendered; drawn text and measured widths scale by text size
	 * divided by this.
	 */
	private float baseFontSize = 0.0f;
	private FontMetrics fontMetrics = null;
	/**
	 * Extra vertical shift added to every drawString position.
	 */
	private float drawStringOffsetY = 0.0f;
	/**
	 * -1 matches none of the BLEND_ codes, so the next setBlendMode with one of them reaches
	 * native code.
	 */
	private int currentBlendMode = -1;
	private int currentTranslateX = 0;
	private int currentTranslateY = 0;
	private int currentAlpha = 0;
	private int currentRed = 0;
	private int currentGreen = 0;
	private int currentBlue = 0;
	/**
	 * Maps a character to its glyph image; only addFontCache fills it and nothing here removes
	 * entries.
	 */
	private HashMap<Character, Image> fontCache = null;
	private int fontImageBufferNo = 0;
	/**
	 * Scratch rectangle reused by the width methods for uncached characters.
	 */
	private Rect calcRect = null;
	
	public static final float BASE_FONT_SIZE = 20.0f;
	
	
    static {
        System.loadLibrary("graphicsgl");
    }
    
    private native void initGraphics();
    private native void flushGraphics();
    
    private native void setClipGraphics(int x, int y, int width, int height);
    private native void clearClipGraphics();
    private native void setBlendModeGraphics(int blendMode);
    
    private native void setColorGraphics(int a, int r, int g, int b);
    private native void setStrokeWidthGraphics(float width);
    private native void translateGraphics(int x, int y);
    
    private native void drawLineGraphics(int x1, int y1, int x2, int y2);
    private native void drawArcGraphics(int x, int y, int width, int height);
    private native void fillArcGraphics(int x, int y, int width, int height);
    private native void drawArcAngleGraphics(int x, int y, int width, int height, int startAngle, int arcAngle);
    private native void fillArcAngleGraphics(int x, int y, int width, int height, int startAngle, int arcAngle);
    private native void drawRectGraphics(int x, int y, int width, int height);
    private native void fillRectGraphics(int x, int y, int width, int height);
    private native void fillTriangleGraphics(int x1, int y1, int x2, int y2, int x3, int y3);
    private native void drawImageGraphics(int resId, int x, int y);
    private native void drawScaledImageGraphics(int resId, int x, int y, int width, int height);
    private native void drawRegionGraphics(int resId, int srcX, int srcY, int srcWidth, int srcHeight, int x, int y, int transform);
    private native void drawScaledRegionGraphics(int resId, int srcX, int srcY, int srcWidth, int srcHeight, int x, int y, int width, int height, int transform);
    private native void drawRegionWithColorGraphics(int resId, int srcX, int srcY, int srcWidth, int srcHeight, int x, int y, int transform);
    
    private native void drawImageArrayGraphics(int[] resIds, int x, int y, float baseFontSize);
    
    public Graphics(ImageBuffer ib){
    	this.ib = ib;
    	initGraphics();
    	paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setColor(0xFFFFFFFF);
    	paint.setTextSize(BASE_FONT_SIZE);
    	baseFontSize = BASE_FONT_SIZE;
    	// Metrics for BASE_FONT_SIZE; setFontSize refreshes them.
    	fontMetrics = paint.getFontMetrics();
    	drawStringOffsetY = 0.0f;
    	currentBlendMode = -1;
    	currentTranslateX = 0;
    	currentTranslateY = 0;
    	// The cached colour starts as opaque black without a native call.
    	currentAlpha = 0xFF;
    	currentRed   = 0;
    	currentGreen = 0;
    	currentBlue  = 0;
    	fontCache = new HashMap<Character, ImageBuffer.Image>();
    	// All glyph images go into this one reserved slot.
    	fontImageBufferNo = ib.addReserved();
    	calcRect = new Rect();
    }
    
    public void flush(){
    	flushGraphics();
    	// After a flush the native blend state counts as unknown, so the first setBlendMode
    	// afterwards is always sent.
    	currentBlendMode = -1;
    }
    
    public void setBlendMode(int blendMode){
    	if( currentBlendMode != blendMode ){
    		setBlendModeGraphics(blendMode);
    		currentBlendMode = blendMode;
    	}
    }
    
    public void setColor(int rgb){
    	// Keeps the current alpha: 0x336699 gives r 0x33, g 0x66, b 0x99.
    	setColor(currentAlpha, (rgb>>16)&0xff, (rgb>>8)&0xff, rgb&0xff);
    }
    
    public void setColor(int r, int g, int b){
    	setColor(currentAlpha, r, g, b);
    }
    
    public void setColor(int a, int r, int g, int b) {
    	// Only a changed colour reaches native code.
    	if( currentAlpha != a || currentRed != r || currentGreen != g || currentBlue != b ){
    		setColorGraphics(a, r, g, b);
    		currentAlpha = a;
    		currentRed   = r;
    		currentGreen = g;
    		currentBlue  = b;
    	}
    	
	}
    
    public void setColorWithAlpha(int argb){
    	// The mask after >>24 drops sign extension, so 0x80FF0000 gives alpha 0x80 rather than
    	// -128.
    	setColor((argb>>24)&0xff, (argb>>16)&0xff, (argb>>8)&0xff, argb&0xff);
    }
    
    public int getAlpha(){
    	return currentAlpha;
    }
    
    public int getAlphaComponent(){
    	return currentAlpha;
    }
    
    public int getRedComponent(){
    	return currentRed;
    }
    
    public int getGreenComponent(){
    	return currentGreen;
    }
    
    public int getBlueComponent(){
    	return currentBlue;
    }
    
    public void setAlpha(int alpha){
    	setColor(alpha, currentRed, currentGreen, currentBlue);
    }
    
    public void setStrokeWidth(float width) {
    	setStrokeWidthGraphics(width);
	}
    
    public void translate(int x, int y) {
    	// Values are stored as given rather than added, so each call sets the whole offset and
    	// repeating the same one is skipped.
    	if( currentTranslateX != x || currentTranslateY != y ){
    		translateGraphics(x, y);
    		currentTranslateX = x;
    		currentTranslateY = y;
    	}
    }
    
    public void setClip(int x, int y, int width, int height) {
    	setClipGraphics(x, y, width, height);
	}
    
    public void setClip(Rect clipRect) {
    	setClip(clipRect.left, clipRect.top, clipRect.width(), clipRect.height());
	}
    
    public void setClip(RectF clipRect) {
    	// The casts truncate: left 10.7 and width 5.9 become 10 and 5.
    	setClip((int)clipRect.left, (int)clipRect.top, (int)clipRect.width(), (int)clipRect.height());
	}
    
    public void clearClip() {
    	clearClipGraphics();
	}
    
    public void drawLine(int x1, int y1, int x2, int y2) {
    	drawLineGraphics(x1, y1, x2, y2);
	}
    
    public void drawArc(int x, int y, int width, int height){
    	drawArcGraphics(x, y, width, height);
    }
    
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle){
    	drawArcAngleGraphics(x, y, width, height, startAngle, arcAngle);
    }
    
    public void fillArc(int x, int y, int width, int height){
    	fillArcGraphics(x, y, width, height);
    }
    
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle){
    	fillArcAngleGraphics(x, y, width, height, startAngle, arcAngle);
    }
    
    public void drawRect(int x, int y, int width, int height) {
    	drawRectGraphics(x, y, width, height);
	}
    
    public void fillRect(int x, int y, int width, int height) {
    	fillRectGraphics(x, y, width, height);
	}
    
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
    	fillTriangleGraphics(x1, y1, x2, y2, x3, y3);
	}
    
    public void drawImage(Image image, int x, int y) {
    	drawImageGraphics(image.no, x, y);
	}
    
    public void drawImage(Image image, int x, int y, int width, int height) {
    	drawScaledImageGraphics(image.no, x, y, width, height);
	}
    
    public void drawImage(Image image, Rect srcRect) {
    	// The rectangle's position and size are used as the scaled draw target.
    	drawScaledImageGraphics(image.no, srcRect.left, srcRect.top, srcRect.width(), srcRect.height());
	}
    
    public void drawRegion(Image image, int srcX, int srcY, int srcWidth, int srcHeight, int x, int y, int transform) {
    	drawRegionGraphics(image.no, srcX, srcY, srcWidth, srcHeight, x, y, transform);
	}
    
    public void drawRegion(Image image, int srcX, int srcY, int srcWidth, int srcHeight, int x, int y, int width, int height, int transform) {
    	drawScaledRegionGraphics(image.no, srcX, srcY, srcWidth, srcHeight, x, y, width, height, transform);
	}
    
    public void drawRegion(Image image, Rect srcRect, int x, int y, int transform) {
    	drawRegionGraphics(image.no, srcRect.left, srcRect.top, srcRect.width(), srcRect.height(), x, y, transform);
	}
    
    public void drawRegion(Image image, Rect srcRect, int x, int y, int width, int height, int transform) {
    	drawScaledRegionGraphics(image.no, srcRect.left, srcRect.top, srcRect.width(), srcRect.height(), x, y, width, height, transform);
	}
    
    public void drawRegionWithColor(Image image, int srcX, int srcY, int srcWidth, int srcHeight, int x, int y, int transform) {
    	drawRegionWithColorGraphics(image.no, srcX, srcY, srcWidth, srcHeight, x, y, transform);
	}

    public void drawRegionWithColor(Image image, Rect srcRect, int x, int y, int transform) {
    	drawRegionWithColorGraphics(image.no, srcRect.left, srcRect.top, srcRect.width(), srcRect.height(), x, y, transform);
	}

    public int getTranslateX(){
    	return currentTranslateX;
    }
    
    public int getTranslateY() {
    	return currentTranslateY;
    }
    
    //以下、文字列の描画に必要なメソッド
    public int stringHeight() {
    	// ascent is negative, so ascent -18.5 and descent 4.9 give 23.4, rounded to 23.
    	return (int)(Math.abs(fontMetrics.descent-fontMetrics.ascent)+0.5f);
	}
    
    public int stringHeight(String txt, int offset, int len) {
		// The text arguments are ignored; every string gets the same height.
		return stringHeight();
	}
    
    public int stringHeight(String txt) {
		return stringHeight();
	}
    
    public int breakText(String str, int remainingWidth) {
    	// Count of leading characters that fit in remainingWidth at the paint's current size,
    	// measured forward.
    	return paint.breakText(str, true, remainingWidth, null);
	}

    public void drawChar(char c, int x, int y) {
		drawString(String.valueOf(c), x, y);
	}
    
    public void drawChars(char[] buf, int offset, int len, int x, int y) {
    	// substring throws when offset or len reaches outside the array.
    	drawString(String.valueOf(buf).substring(offset, offset+len), x, y);
	}
    
    public void drawSubstring(String txt, int offset, int len, int x, int y) {
		drawString(txt.substring(offset, offset + len), x, y);
	}
    
    public void drawString(String txt, float x, float y) {
    	// Coordinates are truncated toward zero.
    	drawString(txt, (int)x, (int)y);
	}
    
    public void drawString(String txt, int x, int y) {
    	if( txt != null && txt.length() > 0 ){
    		char[] chars = txt.toCharArray();
    		int length = chars.length;
    		int[] textImages = new int[length];
    		// With text size 30 and base 20, glyph images are drawn at 1.5 times.
    		float scale = paint.getTextSize()/baseFontSize;
    		Image image = null;
    	    for( int i = 0; i < length; i++ ){
    	    	image = fontCache.get(chars[i]);
    	    	if( image != null ){
    	    		textImages[i] = image.no;
    	    	}else{
    	    		// -1 marks a character with no cached image.
    	    		textImages[i] = -1;
    	    	}
    	    }
    		// fontMetrics.top is negative, so y moves from the baseline up to the line's top: y
    		// 100 with top -27.8 and offset 0 gives 72.
    		drawImageArrayGraphics(textImages, x, (int)(y+fontMetrics.top+drawStringOffsetY), scale);
    	}
	}
    
    public void getTextBounds(String txt, int start, int end, Rect bounds) {
		// Characters start to end - 1 are measured, as with Paint.getTextBounds.
		this.paint.getTextBounds(txt, start, end, bounds);
	}
    
    public int stringWidth(String txt) {
    	if( txt != null && txt.length() > 0 ){
    		char[] chars = txt.toCharArray();
    		Image image = null;
    		float width = 0.0f;
    	    int length = chars.length;
    	    for( int i = 0; i < length; i++ ){
    	    	image = fontCache.get(chars[i]);
    	    	if( image != null ){
    				// Cached widths are already at baseFontSize.
    				width += image.width;
    	    	}else{
	    			paint.getTextBounds(chars, i, 1, calcRect);
	    			// Measured at the current size, so taken back to baseFontSize before the total
	    			// is scaled.
	    			width += calcRect.width() * baseFontSize / paint.getTextSize();
    	    	}
    	    }
    	    // With size 40 and base 20, a cached glyph 10 wide plus an uncached one measuring 24
    	    // (12 at base) sums to 22, doubled to 44.
    	    return (int)(paint.getTextSize()/baseFontSize*width + 0.5f);
    	}
    	// Null or empty text measures 0.
    	return 0;
	}
    
    public int stringWidth(String txt, int offset, int len) {
    	if( txt != null && txt.length() > 0 ){
    		char[] chars = txt.toCharArray();
    		Image image = null;
    		int index = 0;
    		float width = 0.0f;
    	    for( int i = 0; i < len; i++ ){
    	    	index = offset+i;
    	    	// Indices outside the text are skipped instead of throwing, so an overlong len
    	    	// counts only characters that exist.
    	    	if( index >= 0 && index < chars.length ){
	    	    	image = fontCache.get(chars[index]);
	    	    	if( image != null ){
	    				width += image.width;
	    	    	}else{
	    	    		paint.getTextBounds(chars, index, 1, calcRect);
	    	    		width += calcRect.width() * baseFontSize / paint.getTextSize();
	    	    	}
    	    	}
    	    }
    	    return (int)(paint.getTextSize()/baseFontSize*width + 0.5f);
    	}
    	return 0;
	}
    
    public void addFontCache(String str){
    	if( str != null ){
    		char[] chars = str.toCharArray();
    		int length = chars.length;
    		// The set collapses repeats, so each missing character is rendered once.
    		Set<Character> fontNoCacheSet = new HashSet<Character>();
    		for( int i = 0; i < length; i++ ){
    	    	if( !fontCache.containsKey(chars[i]) ){
    	    		fontNoCacheSet.add(chars[i]);
    	    	}
    	    }
    		
    		if( !fontNoCacheSet.isEmpty() ){
    			int fontNoCacheSetSize = fontNoCacheSet.size();
    			TextSource[] textSources = new TextSource[fontNoCacheSetSize];
    			float currentFontSize = paint.getTextSize();
		    	// Glyphs are rendered at the base size so their stored widths match the scale
		    	// drawString applies; the caller's size is restored below.
		    	paint.setTextSize(baseFontSize);
		    	Iterator<Character> iterator = fontNoCacheSet.iterator();
		    	for( int i = 0; i < fontNoCacheSetSize && iterator.hasNext(); i++ ){
		    		textSources[i] = new TextSource(String.valueOf(iterator.next()), paint);
		    	}
		    	// The returned images are read in the same order as textSources.
		    	Image[] images = ib.add(fontImageBufferNo, textSources);
		    	if( images != null ){
		    		// The set is unchanged since the first walk, so walking it again pairs each
		    		// character with the image made from it.
		    		iterator = fontNoCacheSet.iterator();
			    	for( int i = 0; i < fontNoCacheSetSize && iterator.hasNext(); i++ ){
		    			char c = iterator.next();
		    			// A character without an image stays out of the cache and is tried again
		    			// on a later call.
		    			if( images[i] != null ){
		    				fontCache.put(c, images[i]);
		    			}
			    	}
		    	}
		    	paint.setTextSize(currentFontSize);
    		}
    	}
    }
    
    public void setFontSize(float size){
    	paint.setTextSize(size);
    	// stringHeight and drawString read these cached metrics, so they must follow the size.
    	fontMetrics = paint.getFontMetrics();
    }
    
    public float getDrawStringOffsetY(){
    	return drawStringOffsetY;
    }
    
    public void setDrawStringOffsetY(float offset){
    	drawStringOffsetY = offset;
    }
    
    public FontMetrics getFontMetrics(){
    	return fontMetrics;
    }
    
    public Paint getPaint(){
    	// Changing the text size on this Paint directly leaves fontMetrics as they were;
    	// setFontSize updates both together.
    	return paint;
    }
    
    public void setBaseFontSize(float size){
    	// Glyph images already cached keep the size they were rendered at; only the scale for
    	// later draws and widths changes.
    	baseFontSize = size;
    }
}
