/*
 * Robolectric tests for ImageBuffer and Graphics. The first test adds a text image and a 12x7 PNG
 * image and checks that they get distinct numbers and their sources' sizes. It then checks that
 * update asks the picture source for its bitmap again, that remove resets the number to IB_NULL,
 * and that doubling the font size doubles a cached string's width to within 1. The second test
 * checks that bounds for "abcdef" from index 4 to 6 come back as an empty rectangle.
 */
package com.norvano.graphicsgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RendererStandInTest {

	/** A Source that counts how often the renderer asks for its pixels. */
	static class CountingSource extends ImageBuffer.Source {
		/**
		 * Delegates everything to the wrapped source and counts create calls so the test can see
		 * when pixels are fetched again.
		 */
		final ImageBuffer.Source inner;
		int created;
		CountingSource(ImageBuffer.Source inner) { this.inner = inner; }
		@Override protected Bitmap create() { created++; return inner.create(); }
		@Override protected int width() { return inner.width(); }
		@Override protected int height() { return inner.height(); }
	}

	@Test
	public void imagesGetNumbersSizesAndPixelsAndGlyphWidthsScale() {
		Bitmap bmp = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);

		ImageBuffer ib = new ImageBuffer(1024, 1024, false);
		Graphics g = new Graphics(ib);
		ImageBuffer.TextSource text = new ImageBuffer.TextSource("Ab", 20.0f);
		CountingSource picture = new CountingSource(new ImageBuffer.ByteArrayBitmapSource(png.toByteArray()));
		ImageBuffer.Image t = ib.add(text);
		ImageBuffer.Image p = ib.add(picture);

		assertNotEquals(t.no, p.no);
		assertEquals(text.width(), t.width);
		assertEquals(text.height(), t.height);
		assertEquals(12, p.width);
		assertEquals(7, p.height);

		// The count is taken after both images are added, so only the create calls made by update
		// are measured.
		int before = picture.created;
		ib.update();
		assertTrue("update fetches the pixels again", picture.created > before);
		assertTrue(ib.remove(p));
		assertEquals(ImageBuffer.IB_NULL, p.no);

		g.addFontCache("MMMM");
		int base = g.stringWidth("MMMM");
		assertTrue(base > 0);
		g.setFontSize(Graphics.BASE_FONT_SIZE * 2);
		// A tolerance of 1 allows for rounding in the scaled width.
		assertEquals(base * 2, g.stringWidth("MMMM"), 1);
	}

	@Test
	public void textBoundsTakeAnEndIndex() {
		Graphics g = new Graphics(new ImageBuffer(1024, 1024, false));
		Rect bounds = new Rect();
		g.getTextBounds("abcdef", 4, 6, bounds);
		// An all-zero Rect is expected.
		assertEquals(new Rect(), bounds);
	}
}
