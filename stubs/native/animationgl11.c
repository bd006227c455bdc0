/*
 * Stand-in for the renderer library libanimationgl11.so (natives of AnimationGL11). It draws
 * nothing and does not read the animation data: load hands out ids counting from 1, and each id
 * keeps its loop flag, current time, position and scale until it is unloaded. process advances
 * the id's current time by the given time.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>

typedef struct {
	int used;
	int loop;
	float time;
	float pos[3];
	float scale[3];
} Anim;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Anim *anims = NULL;
static int animCount = 0;

static Anim *find(int id) {
	return (id >= 1 && id <= animCount && anims[id - 1].used) ? &anims[id - 1] : NULL;
}

#define NOP(name, ...) JNIEXPORT void JNICALL Java_com_norvano_animationgl11_AnimationGL11_##name(JNIEnv *env, jobject thiz, ##__VA_ARGS__) {}

NOP(create)
NOP(release)
NOP(init)
NOP(flush)
NOP(invalidateTexture)
NOP(processParticles, jfloat time)
NOP(renderParticles)
NOP(clearParticles)

JNIEXPORT jint JNICALL Java_com_norvano_animationgl11_AnimationGL11_load(JNIEnv *env, jobject thiz, jobject source) {
	int id = 0;
	pthread_mutex_lock(&lock);
	Anim *grown = realloc(anims, sizeof(Anim) * (animCount + 1));
	if (grown != NULL) {
		anims = grown;
		Anim *a = &anims[animCount++];
		a->used = 1;
		a->loop = 0;
		a->time = 0.0f;
		a->pos[0] = a->pos[1] = a->pos[2] = 0.0f;
		a->scale[0] = a->scale[1] = a->scale[2] = 1.0f;
		id = animCount;
	}
	pthread_mutex_unlock(&lock);
	return id;
}

/* Runs op on the id's entry under the lock; true when the id is live. */
#define WITH_ANIM(id, op) \
	jboolean ok = JNI_FALSE; \
	pthread_mutex_lock(&lock); \
	Anim *a = find(id); \
	if (a != NULL) { op; ok = JNI_TRUE; } \
	pthread_mutex_unlock(&lock); \
	return ok;

JNIEXPORT jboolean JNICALL Java_com_norvano_animationgl11_AnimationGL11_unload(JNIEnv *env, jobject thiz, jint id) {
	WITH_ANIM(id, a->used = 0)
}

JNIEXPORT jboolean JNICALL Java_com_norvano_animationgl11_AnimationGL11_exist(JNIEnv *env, jobject thiz, jint id) {
	WITH_ANIM(id, (void)a)
}

JNIEXPORT jboolean JNICALL Java_com_norvano_animationgl11_AnimationGL11_render(JNIEnv *env, jobject thiz, jint id) {
	WITH_ANIM(id, (void)a)
}

JNIEXPORT jboolean JNICALL Java_com_norvano_animationgl11_AnimationGL11_process(JNIEnv *env, jobject thiz, jint id, jfloat time) {
	WITH_ANIM(id, a->time += time)
}

JNIEXPORT jboolean JNICALL Java_com_norvano_animationgl11_AnimationGL11_setCurrentTime(JNIEnv *env, jobject thiz, jint id, jfloat time) {
	WITH_ANIM(id, a->time = time)
}

JNIEXPORT jboolean JNICALL Java_com_norvano_animationgl11_AnimationGL11_setPosition(JNIEnv *env, jobject thiz, jint id, jfloat x, jfloat y, jfloat z) {
	WITH_ANIM(id, a->pos[0] = x; a->pos[1] = y; a->pos[2] = z)
}

JNIEXPORT jboolean JNICALL Java_com_norvano_animationgl11_AnimationGL11_setScale(JNIEnv *env, jobject thiz, jint id, jfloat x, jfloat y, jfloat z) {
	WITH_ANIM(id, a->scale[0] = x; a->scale[1] = y; a->scale[2] = z)
}

JNIEXPORT jboolean JNICALL Java_com_norvano_animationgl11_AnimationGL11_isLoop(JNIEnv *env, jobject thiz, jint id) {
	jboolean loop = JNI_FALSE;
	pthread_mutex_lock(&lock);
	Anim *a = find(id);
	if (a != NULL) loop = a->loop ? JNI_TRUE : JNI_FALSE;
	pthread_mutex_unlock(&lock);
	return loop;
}

JNIEXPORT void JNICALL Java_com_norvano_animationgl11_AnimationGL11_setLoop(JNIEnv *env, jobject thiz, jint id, jboolean loop) {
	pthread_mutex_lock(&lock);
	Anim *a = find(id);
	if (a != NULL) a->loop = loop;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jfloat JNICALL Java_com_norvano_animationgl11_AnimationGL11_getCurrentTime(JNIEnv *env, jobject thiz, jint id) {
	jfloat time = 0.0f;
	pthread_mutex_lock(&lock);
	Anim *a = find(id);
	if (a != NULL) time = a->time;
	pthread_mutex_unlock(&lock);
	return time;
}
