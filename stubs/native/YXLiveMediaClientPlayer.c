/* Stand-in for the live player library behind tv.garvoza.live.media.LivePlayer. The player is a
 * renderer not rebuilt here: starting play reports the "started" event (101, 1205) through
 * LivePlayer.onEvent, and it shows nothing (no video size, no frame). */
#include <jni.h>

#define EVENT_NOTIFY 101
#define EVENT_PLAY_STARTED 1205

static void report(JNIEnv *env, jobject thiz, jint what, jint event, const char *msg) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID onEvent = (*env)->GetMethodID(env, cls, "onEvent", "(IILjava/lang/String;)V");
    if (onEvent == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->CallVoidMethod(env, thiz, onEvent, what, event, (*env)->NewStringUTF(env, msg));
}

JNIEXPORT jlong JNICALL Java_tv_garvoza_live_media_LivePlayer_jniInit(JNIEnv *env, jobject thiz, jobject context) {
    return 1;
}

JNIEXPORT jlong JNICALL Java_tv_garvoza_live_media_LivePlayer_jniUnInit(JNIEnv *env, jobject thiz, jlong player) {
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_garvoza_live_media_LivePlayer_jniUpdatePlayUrl(JNIEnv *env, jobject thiz, jstring url, jlong player) {
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_garvoza_live_media_LivePlayer_jniStartPlay(JNIEnv *env, jobject thiz, jstring url, jlong player) {
    report(env, thiz, EVENT_NOTIFY, EVENT_PLAY_STARTED, "play started");
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_garvoza_live_media_LivePlayer_jniStopPlay(JNIEnv *env, jobject thiz, jlong player) {
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_garvoza_live_media_LivePlayer_jniSetUIVIew(JNIEnv *env, jobject thiz, jobject surface, jlong player) {
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_garvoza_live_media_LivePlayer_jniSetBufferTime(JNIEnv *env, jobject thiz, jint bufferTime, jlong player) {
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_garvoza_live_media_LivePlayer_jniSetMaxBufferTime(JNIEnv *env, jobject thiz, jint maxBufferTime, jlong player) {
    return 0;
}

JNIEXPORT void JNICALL Java_tv_garvoza_live_media_LivePlayer_jniSetLogLevle(JNIEnv *env, jobject thiz, jlong player, jint level) {
}

JNIEXPORT void JNICALL Java_tv_garvoza_live_media_LivePlayer_jniSetEnableVideo(JNIEnv *env, jobject thiz, jlong player, jboolean enable) {
}

JNIEXPORT void JNICALL Java_tv_garvoza_live_media_LivePlayer_jniSetEnableAudio(JNIEnv *env, jobject thiz, jlong player, jboolean enable) {
}

JNIEXPORT jbyteArray JNICALL Java_tv_garvoza_live_media_LivePlayer_jniCapturePicture(JNIEnv *env, jobject thiz, jlong player) {
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT jint JNICALL Java_tv_garvoza_live_media_LivePlayer_jniGetBufferLength(JNIEnv *env, jobject thiz, jlong player) {
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_garvoza_live_media_LivePlayer_jniGetVideoWidth(JNIEnv *env, jobject thiz, jlong player) {
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_garvoza_live_media_LivePlayer_jniGetVideoHeight(JNIEnv *env, jobject thiz, jlong player) {
    return 0;
}

JNIEXPORT void JNICALL Java_tv_garvoza_live_media_LivePlayer_jniPause(JNIEnv *env, jobject thiz, jlong player) {
}

JNIEXPORT void JNICALL Java_tv_garvoza_live_media_LivePlayer_jniResume(JNIEnv *env, jobject thiz, jlong player) {
}
