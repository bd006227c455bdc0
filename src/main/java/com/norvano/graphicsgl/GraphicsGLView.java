/*
 * Drives an OpenGL ES view with a worker thread that runs application logic at a set frame rate
 * and asks the GL thread to draw it into a native off-screen buffer through Graphics and
 * ImageBuffer. The worker calls onProcess, sets isRequestRender and calls requestRender;
 * onDrawFrame then runs onDraw and clears the flag, so logic and drawing take turns one frame at a
 * time. The worker starts only once Graphics exists and both surface callbacks have run, and
 * focus, pause, resume and stop events stop or restart it. Native methods set up, size, pause and
 * free the off-screen state, and model flags read from Build change how textures are rebuilt and
 * how teardown happens.
 */
package com.norvano.graphicsgl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL-ESで描画を行うためのViewを提供する抽象クラスです。<br>
 * <br>
 * 処理は別threadで実行され、処理のたびにviewに描画要求を行います。<br>
 * 基本的にはこのクラスを継承し、ここに定義された抽象メソッドを実装すれば動作します。<br>
 */
public abstract class GraphicsGLView extends GLSurfaceView implements GLSurfaceView.Renderer, Runnable {
    /**
     * Made on the first onSurfaceCreated and kept across later surface recreations; startThread
     * waits until it exists.
     */
    private Graphics graphics;
    /**
     * Made on the first onSurfaceCreated; later surface creations rebuild its textures instead of
     * replacing it.
     */
    private ImageBuffer ib;
    /**
     * Written by startThread and stopThread and read by the worker's loop, which ends once it is
     * null.
     */
    private volatile Thread thread;
    private Context context;

    /**
     * Both stay 0 until setFrameRate is called, and a deltaTime of 0 makes the worker tick on
     * every loop pass.
     */
    private int fps;
    private int deltaTime;
    /**
     * Returned by native surfaceChanged for the accepted display size and offScreenHeight, and
     * passed to onScreenInitialized.
     */
    private int offScreenWidth;
    private int offScreenHeight;
    /**
     * Height of the accepted surface size in pixels, used as the divisor when touch coordinates
     * are scaled to the off-screen.
     */
    private float displayHeight;
    /**
     * Cleared by stopThread to end the worker's loop, and set by startThread before a new worker
     * starts.
     */
    private volatile boolean isRunning;

    private boolean isEnableDepth;
    private boolean isJNDK01;
    /**
     * Set when the surface is recreated on models flagged by isJNDK01; the texture rebuild then
     * waits for the next frame that carries a render request.
     */
    private boolean isJNDK01Recreate;
    private boolean isL04C_SO01B;
    private boolean isKindleFire1st;

    /**
     * Both surface flags must be true before frames draw or the worker starts; isSurfaceChanged
     * also records whether a first size has been accepted.
     */
    private boolean isSurfaceCreated;
    private boolean isSurfaceChanged;
    /**
     * Handshake between the worker and the GL thread: true from the end of onProcess until onDraw
     * has finished, and onProcess is skipped while it is true.
     */
    private volatile boolean isRequestRender;

    static {
        // Loads the native library when the class is first loaded, before any native method here
        // can run.
        System.loadLibrary("graphicsgl");
    }

    /**
     * このクラスのオブジェクトを生成します。<br>
     * OffScreenの高さは 480px となり、深度バッファは使用しません。<br>
     *
     * @param context アプリケーションのContext
     * @see ImageBuffer
     * @see com.norvano.graphicsgl.GraphicsGLView#GraphicsGLView(Context, int, boolean)
     */
    protected GraphicsGLView(Context context) {
        this(context, 480, false);
    }

    /**
     * このクラスのオブジェクトを生成します。<br>
     * OffScreenの高さには指定された値が設定され、深度バッファは使用しません。<br>
     * 幅は画面のアスペクト比に従って求められます。<br>
     *
     * @param context アプリケーションのContext
     * @param offScreenHeight OffScreenの高さ
     * @see ImageBuffer
     * @see com.norvano.graphicsgl.GraphicsGLView#GraphicsGLView(Context, int, boolean)
     */
    protected GraphicsGLView(Context context, int offScreenHeight) {
        this(context, offScreenHeight, false);
    }

    /**
     * このクラスのオブジェクトを生成します。<br>
     * OffScreenの高さには指定された値が設定されます。<br>
     * 幅は画面のアスペクト比に従って求められます。<br>
     *
     * @param context アプリケーションのContext
     * @param offScreenHeight OffScreenの高さ
     * @param isEnableDepth 深度の使用
     * @see ImageBuffer
     */
    protected GraphicsGLView(Context context, int offScreenHeight, boolean isEnableDepth) {
        super(context);
        this.context = context;
        this.offScreenHeight = offScreenHeight;
        this.isEnableDepth = isEnableDepth;

        // Android JN-DK01 対応
        isJNDK01 = Build.MODEL.startsWith("JN-DK01") || Build.MODEL.startsWith("IS01") || Build.MODEL.startsWith("SH-10B");
        isJNDK01Recreate = false;

        // docomo L-04C / SoftBank SO-01B 対応
        isL04C_SO01B = Build.MODEL.startsWith("L-04C") || Build.MODEL.startsWith("SO-01B");

        // Kindle Fire 対応
        isKindleFire1st = (Build.MODEL.equals("Kindle Fire") && Build.MANUFACTURER.equals("Amazon"));

        // Runs before setRenderer, so the native state exists before any renderer callback can
        // reach it.
        glViewInitialize();
        isSurfaceCreated = false;
        isSurfaceChanged = false;
        isRequestRender = false;

        setRenderer(this);
        // Frames are drawn when requestRender is called instead of continuously, so the worker's
        // pace sets the frame rate.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    // OffScreenをクリアします。
    public void clearScreen() {
        clearOffScreen();
    }

    /**
     * フレーム間の待ち時間を返します。<br>
     * フレーム間の待ち時間は 1000 / FPS [ミリ秒]です。<br>
     * 例えば、60 FPSの場合 1000 / 60(FPS) = 16[ミリ秒]となります。<br>
     *
     * @return フレーム間の待ち時間[ミリ秒]
     */
    protected int getDeltaTime() {
        return deltaTime;
    }

    /**
     * このviewのFPSを取得します。<br>
     *
     * @return FPS
     */
    protected int getFPS() {
        return fps;
    }

    /**
     * OffScreenに対して描画を行うためのGraphicsオブジェクトを返します。<br>
     *
     * @return 描画に使用するOffScreenのGraphicsオブジェクト
     */
    protected Graphics getGraphics() {
        return graphics;
    }

    /**
     * 画像などのテクスチャを保持する{@link ImageBuffer}を取得します。<br>
     *
     * @return テクスチャを管理するImageBufferオブジェクト
     */
    protected ImageBuffer getImageBuffer() {
        return ib;
    }

    public void onDestroy() {
        // Stops the worker and drops any pending request, then ends the whole process. On most
        // models the native finalizer is queued to the GL thread and the process is killed from
        // there, so native state is freed on that thread first; on models flagged by isJNDK01 or
        // isL04C_SO01B the process is killed at once without that step.
        pauseProcess();
        isRequestRender = false;
        if (!isJNDK01 && !isL04C_SO01B) {
            // GLスレッドで解放した後にプロセスを終了
            queueEvent(new Runnable() {
                public void run() {
                    glViewFinalize();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else {
            // Android JN-DK01 対応(処理を完全に終了)
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * requestRender()を通じて呼び出される描画用のコールバックメソッドです。<br>
     * onProcess()の実行後に呼び出されるため、描画はこの関数に対して行ってください。<br>
     */
    protected abstract void onDraw(Graphics g);

    /**
     * WrongCall is suppressed because onDraw(Graphics) is this class's own callback, called
     * directly here, which lint would take for View.onDraw.
     */
    @SuppressLint("WrongCall")
    public void onDrawFrame(GL10 gl) {
        // Runs on the GL thread; until both surface callbacks have run nothing is drawn.
        if (isSurfaceCreated && isSurfaceChanged) {
            // renderBegin and renderEnd run on every frame, including frames the system redraws
            // without a request, while onDraw runs only when the worker asked for one.
            renderBegin();
            if (isRequestRender) {
                if (isJNDK01) {
                    // Android JN-DK01 対応
                    if (isJNDK01Recreate) {
                        // The deferred rebuild runs once, and before update uploads any newly
                        // added images.
                        ib.recreate();
                        isJNDK01Recreate = false;
                    }
                }
                // Uploads images added since the last drawn frame so onDraw can use them.
                ib.update();
                // Reset each frame so a blend mode left by the previous onDraw does not carry
                // over.
                graphics.setBlendMode(Graphics.BLEND_NORMAL);
                onDraw(graphics);
                graphics.flush();
                // Cleared only after flush, which lets the worker run onProcess again on its next
                // due tick.
                isRequestRender = false;
            }
            renderEnd();
        }
    }

    public void onLowMemory() {
        // Queued to the GL thread, so the native optimisation runs there between frames; nothing
        // is queued before ImageBuffer exists.
        if (ib != null) {
            queueEvent(new Runnable() {
                public void run() {
                    ib.optimize();
                }
            });
        }
    }

    @Override
    public void onPause() {
        // The worker stops first, so no onProcess or requestRender happens during the pause. The
        // queued event frees the native state when the Activity is finishing, leaving drawing and
        // the worker blocked until onSurfaceCreated runs again, and otherwise pauses it natively
        // except on models flagged by isJNDK01. It is queued before super.onPause pauses the GL
        // thread.
        pauseProcess();
        isRequestRender = false;
        queueEvent(new Runnable() {
            public void run() {
                // A Context that is not an Activity always takes the pause branch.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    glViewFinalize();
                    isSurfaceCreated = false;
                } else {
                    if (!isJNDK01) {
                        // Android JN-DK01 対応
                        glViewPause();
                    }
                }
            }
        });
        super.onPause();
    }

    /**
     * このView(Activity)がバックグラウンドに回った場合に実行される処理を定義します。<br>
     * バックグラウンドに回ると、自動的にthreadの実行が停止し、onProcess()が呼び出されないようになります。<br>
     * その後フォーカスが戻ると、threadが再起動し、通常どおりに処理されます。<br>
     */
    protected abstract void onPauseProcess();

    /**
     * 描画処理を除く、アプリケーションの処理を定義します。<br>
     * この処理はスレッドを通して定期的に呼び出されます。<br>
     * 前回の描画要求が処理されるまでは、onProcess()は呼び出されません。<br>
     */
    protected abstract void onProcess();

    /**
     * 描画要求の状態に関わらず、スレッドの処理毎に呼び出される処理を定義します。<br>
     * 処理毎に実行されるため、軽い処理のみを行うようにしてください。<br>
     * onProcess()と同じタイミングで呼び出される場合、このメソッドが先に呼び出されます。<br>
     */
    protected abstract void onProcessAsyncDraw();

    public void onRestart() {}
    
    @Override
    public void onResume() {
        // The GL thread resumes first; resumeProcess then restarts the worker only with window
        // focus, otherwise onWindowFocusChanged does it later.
        super.onResume();
        resumeProcess();
    }

    /**
     * このView(Activity)がフォアグランドに復帰した場合に実行される処理を定義します。<br>
     * 復帰時にthreadが再起動した後、この関数が呼び出されます。<br>
     */
    protected abstract void onResumeProcess();

    /**
     * OffScreenの幅と高さが初めて決定した場合に呼び出されます。<br>
     * @param width OffScreenの幅
     * @param height OffScreenの高さ
     */
    protected abstract void onScreenInitialized(int width, int height);

    /**
     * threadが新たに起動する場合に呼び出されます。<br>
     */
    protected abstract void onStartThread();

    public void onStop() {
        // Only stops the worker; native state is left as it is.
        pauseProcess();
    }
    
    /**
     * threadが停止する場合に呼び出されます。<br>
     */
    protected abstract void onStopThread();

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Read as focus OR (no size accepted yet AND (flagged model OR width >= height)). Without
        // focus only the first size is taken, and only if it is landscape or square: 800x480 is
        // accepted, 480x800 is skipped.
        if (hasWindowFocus() || !isSurfaceChanged && (isKindleFire1st || width >= height)) {
            if (isKindleFire1st) {
                // Kindle Fire 対応
                height = 580;
                width = 1024;
            }
            displayHeight = height;
            offScreenWidth = surfaceChanged(width, height, offScreenHeight);
            if (isSurfaceCreated && !isSurfaceChanged) {
                // onScreenInitialized fires only on the first accepted size after the surface
                // exists, not on later resizes.
                onScreenInitialized(offScreenWidth, offScreenHeight);
            }
            isSurfaceChanged = true;
            // startThread's own checks decide; it starts nothing if Graphics or the created
            // surface is still missing.
            startThread();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Called on the first surface and whenever the GL context is recreated. The first call
        // makes ImageBuffer and Graphics; later calls rebuild the existing textures at once, or on
        // models flagged by isJNDK01 mark them for rebuild in the next requested frame.
        surfaceCreated(isEnableDepth);
        if (ib == null) {
            // A 1024x1024 texture buffer, with legacy loading below API level 11.
            ib = new ImageBuffer(1024, 1024, Build.VERSION.SDK_INT < 11);
        } else if (!isJNDK01) {
            ib.recreate();
        } else {
            // Android JN-DK01 対応
            isJNDK01Recreate = true;
        }
        if (graphics == null) {
            graphics = new Graphics(ib);
        }
        isSurfaceCreated = true;
        // The worker starts here only with window focus; otherwise focus gain or onSurfaceChanged
        // starts it.
        if (hasWindowFocus()) {
            startThread();
        }
    }
    
    /**
     * ディスプレイ上でタッチやドラッグが行われたときに呼び出されます。<br>
     *
     * @param event OffScreenの座標に変換されたMotionEvent
     * @return イベントが処理された場合true
     */
    protected abstract boolean onTouchEventTransform(MotionEvent event);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MotionEventの座標変更
        event.setLocation(event.getX() * offScreenHeight / displayHeight, event.getY() * offScreenHeight / displayHeight);
        return onTouchEventTransform(event);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus is what starts and stops the worker during normal use.
        if (hasFocus) {
            resumeProcess();
        } else {
            pauseProcess();
        }
    }

    // スレッドの処理
    public void run() {
        // lastTime starts at 0, so the first pass ticks at once. A tick runs when deltaTime ms
        // have passed since the end of the last tick, so the period is deltaTime plus the
        // callbacks' time; with deltaTime 16 and a tick ending at 1000 ms, the next starts at 1016
        // ms or later. Between checks the thread yields instead of sleeping.
        long lastTime = 0;
        while (isRunning && thread != null) {
            if (System.currentTimeMillis() - lastTime >= deltaTime) {
                // 非描画処理呼び出し
                onProcessAsyncDraw();
                
                // onProcess waits until the GL thread has drawn the previous request, while
                // onProcessAsyncDraw runs on every tick.
                if (!isRequestRender) {
                    // 表示処理呼び出し
                    onProcess();
                    // Set before requestRender so onDrawFrame sees the request.
                    isRequestRender = true;
                    requestRender();
                }
                lastTime = System.currentTimeMillis();
            }
            Thread.yield();
        }
    }

    // フレームレートを設定します。0以下の場合は待ち時間なしで処理します。
    protected void setFrameRate(int fps) {
        if (fps > 0) {
            this.fps = fps;
            // Integer division: 60 gives 16 ms, about 62 ticks per second; 30 gives 33 ms;
            // anything above 1000 gives 0.
            deltaTime = 1000 / this.fps;
        } else {
            this.fps = 0;
            deltaTime = 0;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // On models flagged by isJNDK01 the surface stays marked as created across destruction.
        if (!isJNDK01) {
            // Android JN-DK01 対応
            isSurfaceCreated = false;
        }
    }

    private native void clearOffScreen();
    
    private void pauseProcess() {
        // onStopThread runs only if a worker existed, but onPauseProcess runs every time.
        stopThread();
        onPauseProcess();
    }
    
    private native void renderBegin();
    
    private native void renderEnd();
    
    private void resumeProcess() {
        // Without window focus nothing runs; onResumeProcess runs even when startThread started
        // nothing because a surface is not ready.
        if (hasWindowFocus()) {
            startThread();
            onResumeProcess();
        }
    }
    
    private synchronized void startThread() {
        // Starts at most one worker, and only after graphics exists and both surface callbacks
        // have run. Synchronized, since the GL and UI threads both call it. isRunning is set
        // before the worker starts, so a stopThread() that comes first is not undone.
        if (thread == null && graphics != null && isSurfaceCreated && isSurfaceChanged) {
            onStartThread();
            isRunning = true;
            thread = new Thread(this);
            thread.start();
        }
    }
    
    private void stopThread() {
        // Blocks the caller until the worker finishes its current pass, including any onProcess.
        // The join repeats while isRunning reads true again afterwards; an interrupt ends the wait
        // early, yet the thread reference is still cleared.
        if (thread != null) {
            onStopThread();
            boolean running;
            do {
                try {
                    isRunning = false;
                    thread.join();
                    running = isRunning;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } while (running);
            thread = null;
        }
    }

    private native void glViewFinalize();
    private native void glViewInitialize();
    private native void glViewPause();
    /**
     * Returns the off-screen width for the given display size and off-screen height.
     */
    private native int surfaceChanged(int dispWidth, int dispHeight, int offHeight);
    private native void surfaceCreated(boolean enableDepth);
}
