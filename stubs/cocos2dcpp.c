/*
 * Stand-in for the game's native library libcocos2dcpp (the cocos2d-x game itself, C++, not in
 * this tree). It implements the native methods that the Java shell declares for calling into the
 * game, keeps the game's side of the state (coins) and writes one line per call to the file named
 * by GAME_STUB_LOG (standard output when unset).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static long coins = 0;

static void game_log(const char *fmt, ...) {
	const char *path = getenv("GAME_STUB_LOG");
	FILE *f = path ? fopen(path, "a") : stdout;
	va_list args;
	if (!f) return;
	va_start(args, fmt);
	vfprintf(f, fmt, args);
	va_end(args);
	fputc('\n', f);
	if (path) fclose(f); else fflush(f);
}

JNIEXPORT void JNICALL Java_com_drarelin_base_AndroidAdManager_nativeAdEvent(JNIEnv *env, jclass cls,
		jint adId, jstring event, jint status, jint retry, jstring adName) {
	const char *e = (*env)->GetStringUTFChars(env, event, NULL);
	const char *n = adName ? (*env)->GetStringUTFChars(env, adName, NULL) : NULL;
	game_log("ad %s id=%d status=%d retry=%d name=%s", e, adId, status, retry, n ? n : "");
	if (n) (*env)->ReleaseStringUTFChars(env, adName, n);
	(*env)->ReleaseStringUTFChars(env, event, e);
}

JNIEXPORT void JNICALL Java_com_drarelin_base_AndroidAdManager_nativeGainCoin(JNIEnv *env, jclass cls,
		jint type, jint gold) {
	coins += gold;
	game_log("coin type=%d gold=%d total=%ld", type, gold, coins);
}

JNIEXPORT void JNICALL Java_com_drarelin_base_AndroidAdManager_nativeMogoWallAdNum(JNIEnv *env, jclass cls,
		jint num) {
	game_log("wall num=%d", num);
}

JNIEXPORT void JNICALL Java_com_drarelin_base_AndroidAdManager_nativeGameState(JNIEnv *env, jclass cls,
		jboolean paused) {
	game_log(paused ? "pause" : "resume");
}
