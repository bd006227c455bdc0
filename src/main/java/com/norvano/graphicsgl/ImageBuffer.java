/*
 * Keeps a native texture buffer and, for each image number it hands out, the Source that can
 * decode that image's pixels. Adding an image only reserves space natively and records its Source;
 * the pixels are pulled later through getBitmapByteBuffer, which decodes the source, copies it
 * into the given buffer and frees the bitmap again. update hands pending additions to native code
 * only when an add has succeeded since the last call, while recreate, optimize and remove work on
 * the native side directly. Source subclasses decode assets, resources or byte arrays, or draw a
 * line of text, and Image is the handle returned for each added image or area.
 */
package com.norvano.graphicsgl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * OpenGL-ESに提供する画像データを管理するImage Bufferを提供します。<br>
 * <br>
 * Image Bufferに追加された画像データは{@link #update()}の呼び出し時にGPUに転送され、OpenGL-ES上でテクスチャとして処理されます。<br>
 * 画像データを追加することで取得できるImageクラスを通して描画が行われます。<br>
 * 画像の追加方法は以下の通りです。<br>
 * <br>
 * <pre>
 *      ImageBuffer ib = getImageBuffer();                                          //View用のImageBufferを取得
 *
 *      // 画像データを追加する
 *      Image bg = ib.add(new ResourceBitmapSource(getResources(), R.drawable.bg));  //背景用のImageを追加
 *      Image chara = ib.add(new AssetBitmapSource(getResources(), "chara.png"));   //キャラクタ用のImageを追加
 *      Image[] numbers = ib.add(new Source[] {                                     //数字用のImage群を追加
 *      	new ResourceBitmapSource(getResources(), R.drawable.number0),
 *      	new ResourceBitmapSource(getResources(), R.drawable.number1),
 *      	new ResourceBitmapSource(getResources(), R.drawable.number2),
 *      	});
 *      // 追加済みの画像の一部範囲を参照するImageを追加する
 *      ib.add(chara, 64,       0, 64, 128);
 *      ib.add(chara, 64, 128*1, 64, 128);
 * </pre>
 *
 * @see #update()
 * @see com.norvano.graphicsgl.ImageBuffer.Source
 * @see ImageBuffer.Image
 */
public final class ImageBuffer {
    /**
     * Failure codes from the native add calls; IB_NULL also marks an Image that has been removed.
     */
    public static final int IB_ERROR = -2;
    public static final int IB_NULL = -1;

    /**
     * Maps native image numbers to the Sources that can decode their pixels; entries stay after
     * upload, so a number can be decoded again whenever native code asks.
     */
    private SparseArray<Source> sourceMap;
    /**
     * Set by successful adds and cleared by update, so update calls native code only when
     * something new is waiting.
     */
    private boolean isUpdate;

    static {
        // Loads the same native library, so these native methods are bound when this class is used
        // on its own.
        System.loadLibrary("graphicsgl");
    }

    /**
     * このオブジェクトを作成します。<br>
     * テクスチャバッファのサイズには、OpenGL-ESで扱えるテクスチャの最大サイズが設定されます。<br>
     */
    public ImageBuffer() {
        // Square buffer at the largest texture size native code reports, with non-legacy loading.
        int textureMaxSize = getTextureMaxSize();
        initialize(textureMaxSize, textureMaxSize, false);
    }

    /**
     * このオブジェクトを作成します。<br>
     *
     * @param width テクスチャのWidth
     * @param height テクスチャのHeight
     * @param isLegacy 旧方式のテクスチャロードであるか
     */
    public ImageBuffer(int width, int height, boolean isLegacy) {
        initialize(width, height, isLegacy);
    }

    /**
     * このオブジェクトを作成します。<br>
     * テクスチャバッファのサイズには、OpenGL-ESで扱えるテクスチャの最大サイズが設定されます。<br>
     *
     * @param isLegacy 旧方式のテクスチャロードであるか
     */
    public ImageBuffer(boolean isLegacy) {
        int textureMaxSize = getTextureMaxSize();
        initialize(textureMaxSize, textureMaxSize, isLegacy);
    }

    /**
     * nativeでImage Bufferを作成します。<br>
     *
     * @param width Image Bufferの幅[px]
     * @param height Image Bufferの高さ[px]
     * @param isLegacy 旧方式のテクスチャロードであるか
     */
    private native void initImageBuffer(int width, int height, boolean isLegacy);

    /**
     * 指定したサイズの画像領域をnativeのImage Bufferに確保します。<br>
     *
     * @param no TextureのNo
     * @param width 画像の幅
     * @param height 画像の高さ
     * @return 確保した画像のNo、失敗時はIB_NULLまたはIB_ERROR
     */
    private native int addImageBuffer(int no, int width, int height);

    /**
     * Returns one number per requested size, in order, each of which may be IB_NULL or IB_ERROR.
     */
    private native int[] addImageBufferArray(int no, int[] widths, int[] heights);

    private native int addImageBufferArea(int no, int x, int y, int width, int height);

    private native int addImageBufferReserved();

    private native boolean deleteImageBuffer(int bufferId);

    private native int getTextureMaxSize();

    private native void optimizationImageBuffer();

    private native void recreateImageBuffer();

    private native void updateImageBuffer();

    private void initialize(int width, int height, boolean isLegacy) {
        // Map and flag are reset before the native buffer is made, so a fresh buffer starts with
        // no sources.
        sourceMap = new SparseArray<Source>();
        isUpdate = false;
        initImageBuffer(width, height, isLegacy);
    }

    // native側から呼ばれ、指定されたNoのSourceの画素をバッファに書き込む
    private boolean getBitmapByteBuffer(ByteBuffer buffer, int index) {
        // Returns false if the number has no Source, the Source decodes to null, or the buffer is
        // too small. Pixels are copied as 4-byte ARGB ints from position 0, one row at a time, in
        // the buffer's byte order; a 64x128 image needs 32768 bytes. The bitmap is freed after
        // copying and also when the buffer is too small, so pixels are held only while uploading.
        boolean isSuccess = false;

        if (sourceMap != null) {
            Source source = sourceMap.get(index);
            if (source != null) {
                Bitmap bitmap = source.create();
                if (bitmap != null) {
                    // For bitmap sources this calls create again, which returns the bitmap just
                    // decoded.
                    int width = source.width();
                    int height = source.height();
                    if (buffer.capacity() >= width * height * 4) {
                        buffer.position(0);
                        IntBuffer intBuffer = buffer.asIntBuffer();

                        // One row array is reused for every line, so no full-image int array is
                        // made.
                        int[] lineBuffer = new int[width];
                        for (int y = 0; y < height; y++) {
                            bitmap.getPixels(lineBuffer, 0, width, 0, y, width, 1);
                            intBuffer.put(lineBuffer);
                        }

                        source.recycle();

                        isSuccess = true;
                    } else {
                        source.recycle();
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Image Bufferに画像データを追加します。<br>
     *
     * @see ImageBuffer.Image
     */
    public Image add(int bufferId, Source info) {
        // Reads the size first, which decodes bitmap sources, then frees the bitmap so no pixels
        // are held until native code asks for them. Space is reserved natively under bufferId; on
        // success the Source is kept under the new number and an update is flagged. Returns null
        // for a null Source or a failed reservation.
        if (info != null) {
            int width = info.width();
            int height = info.height();
            info.recycle();
            int no = addImageBuffer(bufferId, width, height);
            if (no != IB_NULL && no != IB_ERROR) {
                sourceMap.put(no, info);
                isUpdate = true;
                return new Image(no, width, height);
            }
        }
        return null;
    }

    /**
     * ImageBuffer上に既に存在する画像の一部範囲を参照するImageを作成します。<br>
     *
     * @param src 使用するImage
     * @param x 使用するImage内範囲のx座標
     * @param y 使用するImage内範囲のy座標
     * @param width 使用するImage内範囲の横幅
     * @param height 使用するImage内範囲の縦幅
     * @return X、Y、幅、高さで指定された範囲を含む新しいImage
     */
    public Image add(Image src, int x, int y, int width, int height) {
        // The new number refers to an area of src's pixels, so no Source is stored and no update
        // is flagged; returns null if native code refuses the area.
        int no = addImageBufferArea(src.no, x, y, width, height);
        return (no != IB_NULL && no != IB_ERROR) ? new Image(no, width, height) : null;
    }

    /**
     * Image Bufferに画像データを追加します。<br>
     *
     * @see ImageBuffer.Image
     */
    public Image add(Source info) {
        // Uses buffer 0.
        return add(0, info);
    }

    /**
     * Image Bufferに画像データ配列を一括で追加します。<br>
     *
     * @see ImageBuffer.Image
     */
    public Image[] add(int bufferId, Source[] infos) {
        // Sizes are gathered and every bitmap freed before one native call reserves them all. A
        // failed entry leaves null in its slot; a null result from native code leaves every slot
        // null and flags no update. Returns null when infos is null.
        Image[] images = null;
        if (infos != null) {
            int count = infos.length;
            images = new Image[count];
            int[] widths = new int[count];
            int[] heights = new int[count];
            for (int i = 0; i < count; i++) {
                widths[i] = infos[i].width();
                heights[i] = infos[i].height();
                infos[i].recycle();
            }
            int[] imageNo = addImageBufferArray(bufferId, widths, heights);
            if (imageNo != null) {
                for (int i = 0; i < count; i++) {
                    if (imageNo[i] != IB_NULL && imageNo[i] != IB_ERROR) {
                        sourceMap.put(imageNo[i], infos[i]);
                        images[i] = new Image(imageNo[i], widths[i], heights[i]);
                    } else {
                        images[i] = null;
                    }
                }
                // Flagged even if every entry failed; update then makes one native call.
                isUpdate = true;
            }
        }
        return images;
    }

    /**
     * Image Bufferに画像データ配列を一括で追加します。<br>
     *
     * @see ImageBuffer.Image
     */
    public Image[] add(Source[] infos) {
        return add(0, infos);
    }

    /**
     * 画像データを伴わない予約領域をImageBufferに追加します。<br>
     *
     * @return 予約された領域のNo
     */
    public int addReserved() {
        // Reserved numbers have no Source, so getBitmapByteBuffer returns false if native code
        // asks for one.
        return addImageBufferReserved();
    }

    /**
     * ImageBufferの処理を軽量化します。<br>
     */
    public void optimize() {
        optimizationImageBuffer();
    }

    /**
     * Image Bufferのテクスチャを作り直します。<br>
     */
    public void recreate() {
        recreateImageBuffer();
    }

    /**
     * 画像データをnative領域から削除します。<br>
     * 削除に成功した場合、ImageのNoはIB_NULL、幅と高さは0になります。<br>
     *
     * @param image 削除対象のImageオブジェクト
     * @return 削除に成功した場合、true, 失敗した場合はfalse
     */
    public boolean remove(Image image) {
        boolean isSuccess = false;
        // The map entry is removed under the old number before the Image is reset; on failure the
        // Image is left as it was.
        if (deleteImageBuffer(image.no)) {
            sourceMap.remove(image.no);
            image.no = IB_NULL;
            image.height = 0;
            image.width = 0;
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Image Bufferを更新します。<br>
     * 追加された画像データはこのメソッドが呼び出されるまで反映されません。<br>
     *
     * @see Image
     */
    public void update() {
        // GraphicsGLView calls this once per requested frame, so additions show up in the next
        // frame drawn after them.
        if (isUpdate) {
            updateImageBuffer();
            isUpdate = false;
        }
    }

    /**
     * Image Buffer上の画像を識別するためのクラスです。<br>
     *
     * @see ImageBuffer#add(Source)
     * @see ImageBuffer#add(Image, int, int, int, int)
     */
    public static class Image {
        /**
         * Public mutable fields; equality and hashCode use only the number, so two Images with the
         * same number are equal whatever their sizes, and all removed Images compare equal.
         */
        public int no = IB_NULL;
        public int width = 0;
        public int height = 0;

        private Image() {}

        private Image(int no, int width, int height) {
            this.no = no;
            this.width = width;
            this.height = height;
        }

        public boolean equals(Object obj) {
            return (obj instanceof Image) ? (((Image)obj).no == no) : super.equals(obj);
        }

        public int hashCode() {
            return no;
        }
    }

    /**
     * Subclasses supply create, width and height and cache the decoded bitmap in the field.
     * recycle frees it but keeps the reference, so create decodes again when it finds it recycled;
     * the outer class calls recycle after reading sizes and after copying pixels.
     */
    public static abstract class Source {
        protected Bitmap bitmap = null;

        protected abstract Bitmap create();
        protected abstract int height();
        protected abstract int width();

        protected Source() {}

        private void recycle() {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Decodes the asset at path through a stream whenever the cached bitmap is missing or
     * recycled. A failed open leaves the bitmap null, so both sizes read 0; the stream is closed
     * in every case and close errors are ignored.
     */
    public static final class AssetBitmapSource extends BitmapSource {
        private String path;
        private Resources res;

        public AssetBitmapSource(Resources resources, String path) {
            this.res = resources;
            this.path = path;
        }

        @Override
        protected Bitmap create() {
            if ((bitmap == null) || bitmap.isRecycled()) {
                InputStream is = null;
                try {
                    is = res.getAssets().open(path);
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                    bitmap = null;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {}
                    }
                }
                
            }
            return bitmap;
        }
    }

    /**
     * Shared decode options turn off density scaling, so the bitmap has as many pixels as the
     * file, and ask for ARGB_8888, the 4 bytes per pixel that getBitmapByteBuffer copies. Each
     * size query calls create, so asking a size after recycle decodes again; a failed decode gives
     * 0.
     */
    private static abstract class BitmapSource extends Source {
        protected static BitmapFactory.Options options = new BitmapFactory.Options();

        static {
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        @Override
        protected int height() {
            create();
            return (bitmap != null) ? bitmap.getHeight() : 0;
        }

        @Override
        protected int width() {
            create();
            return (bitmap != null) ? bitmap.getWidth() : 0;
        }

        protected BitmapSource() {}
    }

    public static final class ByteArrayBitmapSource extends BitmapSource {
        /**
         * Keeps its own copy of the given range, so later changes to the caller's array do not
         * reach the image.
         */
        private byte[] data;
        public ByteArrayBitmapSource(byte[] data) {
            this(data, 0, data.length);
        }
        public ByteArrayBitmapSource(byte[] data, int offset, int length) {
            // 負のoffsetは先頭からの範囲に切り詰める
            if (offset < 0) {
                // With offset -2 and length 10 the range becomes the first 8 bytes.
                length += offset;
                offset = 0;
            }
            if (data != null && length > 0) {
                this.data = new byte[length];
                System.arraycopy(data, offset, this.data, 0, length);
            } else {
                // A null array or a range of 0 or fewer bytes leaves nothing to decode, so create
                // returns null and both sizes are 0.
                this.data = null;
            }
        }

        @Override
        protected Bitmap create() {
            if (((bitmap == null) || bitmap.isRecycled()) && data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
            return bitmap;
        }
    }

    /**
     * Decodes the resource id with the shared options whenever the cached bitmap is missing or
     * recycled.
     */
    public static final class ResourceBitmapSource extends BitmapSource {
        private int id;
        private Resources res;

        public ResourceBitmapSource(Resources resources, int id) {
            this.res = resources;
            this.id = id;
        }

        @Override
        protected Bitmap create() {
            if ((bitmap == null) || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(res, id, options);
            }
            return bitmap;
        }
    }

    /**
     * Measures the text once in the constructor: width is the advance as a float, height runs from
     * the font's top (negative, above the baseline) to its bottom. With top -30 and bottom 8 the
     * height is 38 and create draws the baseline at y 30.
     */
    public static final class TextSource extends Source {
        private int height;
        private int top;
        private float width;
        private String text;
        private Paint paint;

        public TextSource(String text, float size) {
            // Draws white, anti-aliased and centred at the given text size.
            this.text = text;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(size);
            paint.setTextAlign(Paint.Align.CENTER);
            width = paint.measureText(text);
            top = paint.getFontMetricsInt().top;
            height = paint.getFontMetricsInt().bottom - top;
        }

        public TextSource(String text, Paint paint) {
            // The given Paint is copied, so the caller's object is not changed; its size and
            // typeface carry over but colour, anti-aliasing and alignment are set as in the other
            // constructor. A null Paint starts from defaults.
            this.text = text;
            if (paint != null) {
                this.paint = new Paint(paint);
            } else {
                this.paint = new Paint();
            }
            this.paint.setAntiAlias(true);
            this.paint.setColor(0xFFFFFFFF);
            this.paint.setTextAlign(Paint.Align.CENTER);
            width = this.paint.measureText(text);
            top = this.paint.getFontMetricsInt().top;
            height = this.paint.getFontMetricsInt().bottom - top;
        }

        @Override
        protected Bitmap create() {
            if ((bitmap == null) || bitmap.isRecycled()) {
                // The width is truncated, e.g. 37.6 becomes 37, and is at least 1, so an empty
                // text still gets a bitmap. The height spans the font's top to bottom.
                bitmap = Bitmap.createBitmap(Math.max((int)width, 1), height, Bitmap.Config.ARGB_8888); 
                if (bitmap != null) {
                    Canvas canvas = new Canvas(bitmap);
                    // Centre alignment with x at half the width puts the text in the middle of the
                    // bitmap; y at -top puts the font's top at the bitmap's top edge.
                    canvas.drawText(text, width / 2.0f, -top, paint);
                }
            }
            return bitmap;
        }

        /**
         * Sizes come from the measured values without making a bitmap; width() truncates the same
         * way create does, but without the minimum of 1.
         */
        @Override
        protected int height() {
            return height;
        }

        @Override
        protected int width() {
            return (int)width;
        }
    }
}
