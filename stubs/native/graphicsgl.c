/*
 * Stand-in for the renderer library libgraphicsgl.so (natives of GraphicsGLView, Graphics and
 * ImageBuffer). It draws nothing: it keeps image numbers, sizes and buffer numbers, hands each
 * newly added image's pixels over through ImageBuffer.getBitmapByteBuffer on update, and answers
 * the offscreen size. Every Graphics call does nothing.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>

#define IB_ERROR (-2)
#define IB_NULL (-1)

typedef struct {
	int no;
	int width;
	int height;
	int pending;
	jweak owner;
} Entry;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Entry *entries = NULL;
static int entryCount = 0;
static int entryCap = 0;
static int nextImageNo = 1;
static int nextBufferNo = 1;

/* Adds one image; pending marks an image whose pixels update() has to fetch. */
static int addEntry(JNIEnv *env, jobject owner, int width, int height, int pending) {
	int no;
	if (width <= 0 || height <= 0) return IB_NULL;
	pthread_mutex_lock(&lock);
	if (entryCount == entryCap) {
		int cap = entryCap ? entryCap * 2 : 64;
		Entry *grown = realloc(entries, sizeof(Entry) * cap);
		if (grown == NULL) {
			pthread_mutex_unlock(&lock);
			return IB_ERROR;
		}
		entries = grown;
		entryCap = cap;
	}
	no = nextImageNo++;
	entries[entryCount].no = no;
	entries[entryCount].width = width;
	entries[entryCount].height = height;
	entries[entryCount].pending = pending;
	entries[entryCount].owner = (*env)->NewWeakGlobalRef(env, owner);
	entryCount++;
	pthread_mutex_unlock(&lock);
	return no;
}

/* ---- GraphicsGLView ---- */

JNIEXPORT void JNICALL Java_com_norvano_graphicsgl_GraphicsGLView_clearOffScreen(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_norvano_graphicsgl_GraphicsGLView_renderBegin(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_norvano_graphicsgl_GraphicsGLView_renderEnd(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_norvano_graphicsgl_GraphicsGLView_glViewFinalize(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_norvano_graphicsgl_GraphicsGLView_glViewInitialize(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_norvano_graphicsgl_GraphicsGLView_glViewPause(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_norvano_graphicsgl_GraphicsGLView_surfaceCreated(JNIEnv *env, jobject thiz, jboolean depth) {}

JNIEXPORT jint JNICALL Java_com_norvano_graphicsgl_GraphicsGLView_surfaceChanged(JNIEnv *env, jobject thiz, jint dispW, jint dispH, jint offH) {
	return dispH > 0 ? dispW * offH / dispH : 0;
}

/* ---- ImageBuffer ---- */

JNIEXPORT void JNICALL Java_com_norvano_graphicsgl_ImageBuffer_initImageBuffer(JNIEnv *env, jobject thiz, jint w, jint h, jboolean legacy) {}
JNIEXPORT void JNICALL Java_com_norvano_graphicsgl_ImageBuffer_optimizationImageBuffer(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_norvano_graphicsgl_ImageBuffer_recreateImageBuffer(JNIEnv *env, jobject thiz) {}

JNIEXPORT jint JNICALL Java_com_norvano_graphicsgl_ImageBuffer_getTextureMaxSize(JNIEnv *env, jobject thiz) {
	return 1024;
}

JNIEXPORT jint JNICALL Java_com_norvano_graphicsgl_ImageBuffer_addImageBuffer(JNIEnv *env, jobject thiz, jint no, jint w, jint h) {
	return addEntry(env, thiz, w, h, 1);
}

JNIEXPORT jintArray JNICALL Java_com_norvano_graphicsgl_ImageBuffer_addImageBufferArray(JNIEnv *env, jobject thiz, jint no, jintArray widths, jintArray heights) {
	jsize n = (*env)->GetArrayLength(env, widths);
	jintArray result = (*env)->NewIntArray(env, n);
	jint *w = (*env)->GetIntArrayElements(env, widths, NULL);
	jint *h = (*env)->GetIntArrayElements(env, heights, NULL);
	jint *r = (*env)->GetIntArrayElements(env, result, NULL);
	for (jsize i = 0; i < n; i++) {
		r[i] = addEntry(env, thiz, w[i], h[i], 1);
	}
	(*env)->ReleaseIntArrayElements(env, result, r, 0);
	(*env)->ReleaseIntArrayElements(env, heights, h, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, widths, w, JNI_ABORT);
	return result;
}

JNIEXPORT jint JNICALL Java_com_norvano_graphicsgl_ImageBuffer_addImageBufferArea(JNIEnv *env, jobject thiz, jint src, jint x, jint y, jint w, jint h) {
	return addEntry(env, thiz, w, h, 0);
}

JNIEXPORT jint JNICALL Java_com_norvano_graphicsgl_ImageBuffer_addImageBufferReserved(JNIEnv *env, jobject thiz) {
	int no;
	pthread_mutex_lock(&lock);
	no = nextBufferNo++;
	pthread_mutex_unlock(&lock);
	return no;
}

JNIEXPORT jboolean JNICALL Java_com_norvano_graphicsgl_ImageBuffer_deleteImageBuffer(JNIEnv *env, jobject thiz, jint no) {
	jboolean found = JNI_FALSE;
	pthread_mutex_lock(&lock);
	for (int i = 0; i < entryCount; i++) {
		if (entries[i].no == no) {
			(*env)->DeleteWeakGlobalRef(env, entries[i].owner);
			entries[i] = entries[--entryCount];
			found = JNI_TRUE;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	return found;
}

/* Hands each pending image of this buffer its pixels, outside the lock so adds may go on. */
JNIEXPORT void JNICALL Java_com_norvano_graphicsgl_ImageBuffer_updateImageBuffer(JNIEnv *env, jobject thiz) {
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID get = (*env)->GetMethodID(env, cls, "getBitmapByteBuffer", "(Ljava/nio/ByteBuffer;I)Z");
	for (;;) {
		int no = 0, size = 0;
		pthread_mutex_lock(&lock);
		for (int i = 0; i < entryCount; i++) {
			if (entries[i].pending && (*env)->IsSameObject(env, entries[i].owner, thiz)) {
				entries[i].pending = 0;
				no = entries[i].no;
				size = entries[i].width * entries[i].height * 4;
				break;
			}
		}
		pthread_mutex_unlock(&lock);
		if (no == 0) break;
		void *pixels = malloc(size);
		if (pixels == NULL) break;
		jobject buffer = (*env)->NewDirectByteBuffer(env, pixels, size);
		(*env)->CallBooleanMethod(env, thiz, get, buffer, no);
		(*env)->DeleteLocalRef(env, buffer);
		free(pixels);
		if ((*env)->ExceptionCheck(env)) break;
	}
}

/* ---- Graphics: every call does nothing ---- */

#define NOP(name, ...) JNIEXPORT void JNICALL Java_com_norvano_graphicsgl_Graphics_##name(JNIEnv *env, jobject thiz, ##__VA_ARGS__) {}

NOP(initGraphics)
NOP(flushGraphics)
NOP(setClipGraphics, jint x, jint y, jint w, jint h)
NOP(clearClipGraphics)
NOP(setBlendModeGraphics, jint mode)
NOP(setColorGraphics, jint a, jint r, jint g, jint b)
NOP(setStrokeWidthGraphics, jfloat width)
NOP(translateGraphics, jint x, jint y)
NOP(drawLineGraphics, jint x1, jint y1, jint x2, jint y2)
NOP(drawArcGraphics, jint x, jint y, jint w, jint h)
NOP(fillArcGraphics, jint x, jint y, jint w, jint h)
NOP(drawArcAngleGraphics, jint x, jint y, jint w, jint h, jint s, jint a)
NOP(fillArcAngleGraphics, jint x, jint y, jint w, jint h, jint s, jint a)
NOP(drawRectGraphics, jint x, jint y, jint w, jint h)
NOP(fillRectGraphics, jint x, jint y, jint w, jint h)
NOP(fillTriangleGraphics, jint x1, jint y1, jint x2, jint y2, jint x3, jint y3)
NOP(drawImageGraphics, jint id, jint x, jint y)
NOP(drawScaledImageGraphics, jint id, jint x, jint y, jint w, jint h)
NOP(drawRegionGraphics, jint id, jint sx, jint sy, jint sw, jint sh, jint x, jint y, jint t)
NOP(drawScaledRegionGraphics, jint id, jint sx, jint sy, jint sw, jint sh, jint x, jint y, jint w, jint h, jint t)
NOP(drawRegionWithColorGraphics, jint id, jint sx, jint sy, jint sw, jint sh, jint x, jint y, jint t)
NOP(drawImageArrayGraphics, jintArray ids, jint x, jint y, jfloat size)
