/* Stand-in for the native game engine libpili.so. It has no game in it: each JniProxy native
 * appends one line, the call's name and its arguments separated by spaces, to the file that the
 * environment variable PILI_LOG names, so that a run can show and a test can read what the
 * engine received. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static FILE *open_log(const char *name) {
	const char *path = getenv("PILI_LOG");
	FILE *f = path ? fopen(path, "a") : NULL;
	if (f) fputs(name, f);
	return f;
}

static void close_log(FILE *f) {
	if (!f) return;
	fputc('\n', f);
	fclose(f);
}

static void put_str(FILE *f, JNIEnv *env, jstring s) {
	if (!f) return;
	if (!s) { fputs(" null", f); return; }
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	fprintf(f, " %s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static void put_bytes(FILE *f, JNIEnv *env, jbyteArray a) {
	if (!f) return;
	if (!a) { fputs(" null", f); return; }
	jsize n = (*env)->GetArrayLength(env, a);
	jbyte *b = (*env)->GetByteArrayElements(env, a, NULL);
	fputc(' ', f);
	fwrite(b, 1, n, f);
	(*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
}

#define FN(name) JNIEXPORT void JNICALL Java_com_torbenix_dapili_JniProxy_##name
#define ARGS JNIEnv *env, jclass cls
#define LOG_BEGIN(name) FILE *f = open_log(#name)
#define LOG_INT(v) if (f) fprintf(f, " %d", (int)(v))
#define LOG_FLOAT(v) if (f) fprintf(f, " %g", (double)(v))

FN(nativeInit)(ARGS, jstring apk, jstring saved, jstring tmp, jstring sd) {
	LOG_BEGIN(nativeInit); put_str(f, env, apk); put_str(f, env, saved); put_str(f, env, tmp); put_str(f, env, sd); close_log(f);
}
FN(nativeExit)(ARGS) { LOG_BEGIN(nativeExit); close_log(f); }
FN(nativeMessage)(ARGS, jint id, jbyteArray data) { LOG_BEGIN(nativeMessage); LOG_INT(id); put_bytes(f, env, data); close_log(f); }
FN(nativeMessageNull)(ARGS, jint id) { LOG_BEGIN(nativeMessageNull); LOG_INT(id); close_log(f); }
FN(nativeRender)(ARGS, jfloat dt) { LOG_BEGIN(nativeRender); LOG_FLOAT(dt); close_log(f); }
FN(nativeResize)(ARGS, jint w, jint h) { LOG_BEGIN(nativeResize); LOG_INT(w); LOG_INT(h); close_log(f); }
FN(nativeTouchesBegin)(ARGS, jint id, jfloat x, jfloat y) { LOG_BEGIN(nativeTouchesBegin); LOG_INT(id); LOG_FLOAT(x); LOG_FLOAT(y); close_log(f); }
FN(nativeTouchesMove)(ARGS, jintArray ids, jfloatArray xs, jfloatArray ys) {
	LOG_BEGIN(nativeTouchesMove);
	jsize n = (*env)->GetArrayLength(env, ids);
	jint *i = (*env)->GetIntArrayElements(env, ids, NULL);
	jfloat *x = (*env)->GetFloatArrayElements(env, xs, NULL);
	jfloat *y = (*env)->GetFloatArrayElements(env, ys, NULL);
	for (jsize k = 0; k < n; k++) { LOG_INT(i[k]); LOG_FLOAT(x[k]); LOG_FLOAT(y[k]); }
	(*env)->ReleaseIntArrayElements(env, ids, i, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
	close_log(f);
}
FN(nativeTouchesEnd)(ARGS, jint id, jfloat x, jfloat y) { LOG_BEGIN(nativeTouchesEnd); LOG_INT(id); LOG_FLOAT(x); LOG_FLOAT(y); close_log(f); }
FN(nativeOnPause)(ARGS) { LOG_BEGIN(nativeOnPause); close_log(f); }
FN(nativeOnResume)(ARGS) { LOG_BEGIN(nativeOnResume); close_log(f); }
FN(nativeOnBackPress)(ARGS) { LOG_BEGIN(nativeOnBackPress); close_log(f); }
FN(nativeOnHttpSuccess)(ARGS, jint id, jstring result) { LOG_BEGIN(nativeOnHttpSuccess); LOG_INT(id); put_str(f, env, result); close_log(f); }
FN(nativeOnHttpFail)(ARGS, jint id, jstring status) { LOG_BEGIN(nativeOnHttpFail); LOG_INT(id); put_str(f, env, status); close_log(f); }
FN(nativeOnHttpProgress)(ARGS, jint id, jfloat progress) { LOG_BEGIN(nativeOnHttpProgress); LOG_INT(id); LOG_FLOAT(progress); close_log(f); }
FN(nativeOnLoginSuccess)(ARGS, jstring platform, jstring openid, jstring token) {
	LOG_BEGIN(nativeOnLoginSuccess); put_str(f, env, platform); put_str(f, env, openid); put_str(f, env, token); close_log(f);
}
FN(nativeOnLoginFail)(ARGS, jint platform, jint code, jstring msg) { LOG_BEGIN(nativeOnLoginFail); LOG_INT(platform); LOG_INT(code); put_str(f, env, msg); close_log(f); }
FN(nativeOnRegisterDevice)(ARGS, jstring token, jstring timestamp) { LOG_BEGIN(nativeOnRegisterDevice); put_str(f, env, token); put_str(f, env, timestamp); close_log(f); }
FN(nativeOnBuySuccess)(ARGS, jstring payment, jstring sign) { LOG_BEGIN(nativeOnBuySuccess); put_str(f, env, payment); put_str(f, env, sign); close_log(f); }
FN(nativeOnFriendsListSuccess)(ARGS, jint cb) { LOG_BEGIN(nativeOnFriendsListSuccess); LOG_INT(cb); close_log(f); }
FN(nativeOnFriendsListFail)(ARGS, jint cb) { LOG_BEGIN(nativeOnFriendsListFail); LOG_INT(cb); close_log(f); }
FN(nativeOnRankListSuccess)(ARGS, jint cb) { LOG_BEGIN(nativeOnRankListSuccess); LOG_INT(cb); close_log(f); }
FN(nativeOnRankListFail)(ARGS, jint cb) { LOG_BEGIN(nativeOnRankListFail); LOG_INT(cb); close_log(f); }
FN(nativeOnWebPay)(ARGS) { LOG_BEGIN(nativeOnWebPay); close_log(f); }
FN(nativeOnBuyFail)(ARGS, jstring payment) { LOG_BEGIN(nativeOnBuyFail); put_str(f, env, payment); close_log(f); }
FN(nativeOnLocation)(ARGS, jdouble lon, jdouble lat, jstring address) { LOG_BEGIN(nativeOnLocation); LOG_FLOAT(lon); LOG_FLOAT(lat); put_str(f, env, address); close_log(f); }
FN(nativeOnBindQuickLogin)(ARGS, jint cb) { LOG_BEGIN(nativeOnBindQuickLogin); LOG_INT(cb); close_log(f); }
