/*
 * Stand-in for the native game engine Application-jni, which is not part of this project and is
 * not rebuilt here. It implements every native method of com.welvevio.JNIManager and does no game
 * work: each call writes one line, the method's name and its arguments, to the file named by the
 * environment variable ENGINE_LOG, or to standard output when it is unset. isEngineStarted answers
 * true from loadSystem until unloadSystem; getAppName and N3DFacebookGetApplicationID answer
 * placeholder values.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jboolean started = JNI_FALSE;

static void logCall(const char *format, ...)
{
    const char *path = getenv("ENGINE_LOG");
    FILE *out = path ? fopen(path, "a") : stdout;
    va_list args;
    if (!out)
        return;
    va_start(args, format);
    vfprintf(out, format, args);
    va_end(args);
    fputc('\n', out);
    if (path)
        fclose(out);
    else
        fflush(out);
}

/* A copy of a Java string in UTF-8, to be freed by the caller. */
static char *text(JNIEnv *env, jstring value)
{
    const char *utf;
    char *copy;
    if (!value)
        return strdup("null");
    utf = (*env)->GetStringUTFChars(env, value, NULL);
    copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, value, utf);
    return copy;
}

#define METHOD(type, name) JNIEXPORT type JNICALL Java_com_welvevio_JNIManager_##name
#define NO_ARGS(name) METHOD(void, name)(JNIEnv *env, jclass cls) { logCall(#name); }
#define INT_ARG(name) METHOD(void, name)(JNIEnv *env, jclass cls, jint a) { logCall(#name "(%d)", a); }
#define TOUCH(name) METHOD(void, name)(JNIEnv *env, jclass cls, jint id, jint x, jint y) \
    { logCall(#name "(%d, %d, %d)", id, x, y); }
#define INT_STRING(name) METHOD(void, name)(JNIEnv *env, jclass cls, jint a, jstring b) \
    { char *s = text(env, b); logCall(#name "(%d, %s)", a, s); free(s); }
#define STRING_INT(name) METHOD(void, name)(JNIEnv *env, jclass cls, jstring a, jint b) \
    { char *s = text(env, a); logCall(#name "(%s, %d)", s, b); free(s); }
#define STRING(name) METHOD(void, name)(JNIEnv *env, jclass cls, jstring a) \
    { char *s = text(env, a); logCall(#name "(%s)", s); free(s); }

TOUCH(onTouchPressed)
TOUCH(onTouchMove)
TOUCH(onTouchReleased)
NO_ARGS(pauseAllSounds)
NO_ARGS(resumeAllSounds)
NO_ARGS(becomeActive)
NO_ARGS(becomeInactive)
NO_ARGS(deviceRestore)
NO_ARGS(run)
NO_ARGS(main)
NO_ARGS(systemKeyBack)
NO_ARGS(inAppOnRequestStarted)
NO_ARGS(inAppOnRequestEnded)
INT_ARG(ebsAuthenticateSucceedCallback)
INT_ARG(ebsAuthenticateFailedCallback)
INT_ARG(N3DFacebookDidLogin)
INT_ARG(N3DFacebookDialogDidComplete)
INT_ARG(N3DFacebookDialogDidNotComplete)
INT_ARG(N3DFacebookDidLogout)
INT_STRING(textInputCancelResponse)
INT_STRING(textInputOkResponse)
INT_STRING(N3DFacebookDialogDidFail)
INT_STRING(httpConnectionDidFailed)
STRING(notifyGetJarReceived)
STRING(inAppCancelPurchase)
STRING_INT(inAppReceivePurchase)
STRING_INT(inAppRefundPurchase)

METHOD(void, loadSystem)(JNIEnv *env, jclass cls) { started = JNI_TRUE; logCall("loadSystem"); }

METHOD(void, unloadSystem)(JNIEnv *env, jclass cls) { started = JNI_FALSE; logCall("unloadSystem"); }

METHOD(jboolean, isEngineStarted)(JNIEnv *env, jclass cls) { return started; }

METHOD(void, inAppReceiveInformation)(JNIEnv *env, jclass cls, jstring sku, jstring title, jstring price,
                                      jstring description)
{
    char *a = text(env, sku), *b = text(env, title), *c = text(env, price), *d = text(env, description);
    logCall("inAppReceiveInformation(%s, %s, %s, %s)", a, b, c, d);
    free(a); free(b); free(c); free(d);
}

METHOD(void, inAppErrorPurchase)(JNIEnv *env, jclass cls, jstring productId, jstring message)
{
    char *a = text(env, productId), *b = text(env, message);
    logCall("inAppErrorPurchase(%s, %s)", a, b);
    free(a); free(b);
}

METHOD(void, N3DFacebookDidNotLogin)(JNIEnv *env, jclass cls, jint id, jboolean cancelled)
{
    logCall("N3DFacebookDidNotLogin(%d, %s)", id, cancelled ? "true" : "false");
}

METHOD(void, httpConnectionDidFinished)(JNIEnv *env, jclass cls, jint pointer, jbyteArray buffer)
{
    jsize length = (*env)->GetArrayLength(env, buffer);
    jbyte *bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
    logCall("httpConnectionDidFinished(%d, %.*s)", pointer, (int) length, (const char *) bytes);
    (*env)->ReleaseByteArrayElements(env, buffer, bytes, JNI_ABORT);
}

METHOD(jbyteArray, getAppName)(JNIEnv *env, jclass cls)
{
    static const char name[] = "Legend";
    jbyteArray result = (*env)->NewByteArray(env, sizeof name - 1);
    (*env)->SetByteArrayRegion(env, result, 0, sizeof name - 1, (const jbyte *) name);
    logCall("getAppName");
    return result;
}

METHOD(jstring, N3DFacebookGetApplicationID)(JNIEnv *env, jclass cls, jint id)
{
    logCall("N3DFacebookGetApplicationID(%d)", id);
    return (*env)->NewStringUTF(env, "stand-in-app-id");
}
