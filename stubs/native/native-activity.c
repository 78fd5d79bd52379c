/* Stand-in for the native game engine (libnative-activity) and the pay server behind
 * com.alvifen.sdk.Info's natives, which are not rebuilt here. Every native the Java code calls
 * is exported; each prints its name and arguments on stderr and keeps that line for the tests'
 * helper com.allatia.Engine. The engine loop goes on (true) until a test says otherwise, key
 * input is never consumed (0), and Setp asks the timer to stop (0). read_file_in_pak reads the
 * app's assets, which stand in for the engine's pak. The pay server calls no one back: no
 * purchase and no redeem code is ever granted. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static char calls[65536];
static size_t calls_len;
static jobject asset_manager;
static jboolean loop_answer = JNI_TRUE;

static void record(const char *fmt, ...)
{
	char line[1024];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof line, fmt, ap);
	va_end(ap);
	fprintf(stderr, "engine: %s\n", line);
	size_t n = strlen(line);
	if (calls_len + n + 2 > sizeof calls)
		calls_len = 0;
	memcpy(calls + calls_len, line, n);
	calls_len += n;
	calls[calls_len++] = '\n';
	calls[calls_len] = 0;
}

/* A Java string as C text, copied into buf. */
static const char *str(JNIEnv *env, jstring s, char *buf)
{
	if (!s)
		return "null";
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, 256, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return buf;
}

#define S(i, s) str(env, s, sb[i])
#define record_str(env, name, s) do { char sb[1][256]; record("%s(%s)", name, S(0, s)); } while (0)

#define JNX(name) JNIEXPORT void JNICALL Java_com_allatia_JNexusInterface_##name
#define NF(name) JNIEXPORT void JNICALL Java_com_allatia_NativeFunctions_##name
#define INFO(name) JNIEXPORT void JNICALL Java_com_alvifen_sdk_Info_##name

/* com.allatia.JNexusInterface */
JNX(androidinit)(JNIEnv *env, jclass c, jobject thiz, jint w, jint h) { record("androidinit(%d, %d)", w, h); }
JNX(androidsetpath)(JNIEnv *env, jclass c, jstring path) { record_str(env, "androidsetpath", path); }
JNX(androidsetscreentype)(JNIEnv *env, jclass c, jint t) { record("androidsetscreentype(%d)", t); }
JNX(setobbpath)(JNIEnv *env, jclass c, jboolean main, jstring path)
{
	char sb[1][256];
	record("setobbpath(%d, %s)", main, S(0, path));
}
JNX(ondestroy)(JNIEnv *env, jclass c) { record("ondestroy()"); }
JNX(androidsurfacechanged)(JNIEnv *env, jclass c, jint w, jint h) { record("androidsurfacechanged(%d, %d)", w, h); }
JNX(setstopped)(JNIEnv *env, jclass c, jboolean b) { record("setstopped(%d)", b); }
JNX(setpaused)(JNIEnv *env, jclass c, jboolean b) { record("setpaused(%d)", b); }
JNX(userpresent)(JNIEnv *env, jclass c, jboolean b) { record("userpresent(%d)", b); }

JNIEXPORT jboolean JNICALL Java_com_allatia_JNexusInterface_androidnativeloop(JNIEnv *env, jclass c, jobject thiz)
{
	record("androidnativeloop()");
	return loop_answer;
}

JNIEXPORT jint JNICALL Java_com_allatia_JNexusInterface_androidkeyinput(JNIEnv *env, jclass c, jint key, jint action)
{
	record("androidkeyinput(%d, %d)", key, action);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_allatia_JNexusInterface_androidcharinput(JNIEnv *env, jclass c, jint unicode, jint key)
{
	record("androidcharinput(%d, %d)", unicode, key);
	return 0;
}

JNX(setassetmanager)(JNIEnv *env, jclass c, jobject am)
{
	record("setassetmanager()");
	if (asset_manager)
		(*env)->DeleteGlobalRef(env, asset_manager);
	asset_manager = am ? (*env)->NewGlobalRef(env, am) : NULL;
}

/* com.allatia.NativeFunctions */
NF(SendIMEIid)(JNIEnv *env, jclass c, jstring s) { record_str(env, "SendIMEIid", s); }
NF(SendIMSIid)(JNIEnv *env, jclass c, jstring s) { record_str(env, "SendIMSIid", s); }
NF(SendSIMSerialid)(JNIEnv *env, jclass c, jstring s) { record_str(env, "SendSIMSerialid", s); }
NF(SendUniqueid)(JNIEnv *env, jclass c, jstring s) { record_str(env, "SendUniqueid", s); }
NF(CloseAnnouncement)(JNIEnv *env, jclass c) { record("CloseAnnouncement()"); }
NF(IsConnection)(JNIEnv *env, jclass c, jboolean b) { record("IsConnection(%d)", b); }
NF(update_1keystate_1i)(JNIEnv *env, jclass c, jint key, jint v) { record("update_keystate_i(%d, %d)", key, v); }
NF(update_1keystate_1f)(JNIEnv *env, jclass c, jint key, jfloat v) { record("update_keystate_f(%d, %g)", key, v); }

/* The named asset's bytes, read through AssetManager.open; its exceptions reach the caller. */
JNIEXPORT jbyteArray JNICALL Java_com_allatia_NativeFunctions_read_1file_1in_1pak(JNIEnv *env, jclass c, jstring location)
{
	record_str(env, "read_file_in_pak", location);
	if (!asset_manager) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "no asset manager");
		return NULL;
	}
	jclass amc = (*env)->GetObjectClass(env, asset_manager);
	jmethodID open = (*env)->GetMethodID(env, amc, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
	jobject in = (*env)->CallObjectMethod(env, asset_manager, open, location);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	jclass isc = (*env)->GetObjectClass(env, in);
	jobject bytes = (*env)->CallObjectMethod(env, in, (*env)->GetMethodID(env, isc, "readAllBytes", "()[B"));
	if ((*env)->ExceptionCheck(env))
		return NULL;
	(*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, isc, "close", "()V"));
	return (jbyteArray)bytes;
}

/* com.alvifen.sdk.Info: the pay server */
INFO(setEnv)(JNIEnv *env, jclass c, jobject am, jstring gameid, jstring channel, jstring ip, jstring pk, jstring dir,
	     jstring version, jint log_type)
{
	char sb[7][256];
	record("setEnv(%s, %s, %s, %s, %s, %s, %d)", S(0, gameid), S(1, channel), S(2, ip), S(3, pk), S(4, dir), S(5, version),
	       log_type);
}

JNIEXPORT jint JNICALL Java_com_alvifen_sdk_Info_Setp(JNIEnv *env, jclass c)
{
	record("Setp()");
	return 0;
}

INFO(GetPayType)(JNIEnv *env, jclass c) { record("GetPayType()"); }
INFO(GetSpPay)(JNIEnv *env, jclass c, jint type) { record("GetSpPay(%d)", type); }
INFO(QueryTradeNo)(JNIEnv *env, jclass c, jstring no) { record_str(env, "QueryTradeNo", no); }
INFO(GetTradeNo)(JNIEnv *env, jclass c, jint type, jstring name, jstring money, jint count, jstring point, jstring order)
{
	char sb[4][256];
	record("GetTradeNo(%d, %s, %s, %d, %s, %s)", type, S(0, name), S(1, money), count, S(2, point), S(3, order));
}
INFO(PayInfo)(JNIEnv *env, jclass c, jint type, jstring version, jstring money, jint result)
{
	char sb[2][256];
	record("PayInfo(%d, %s, %s, %d)", type, S(0, version), S(1, money), result);
}
INFO(PrivilegeCode)(JNIEnv *env, jclass c, jstring code) { record_str(env, "PrivilegeCode", code); }
INFO(StopMsgThread)(JNIEnv *env, jclass c) { record("StopMsgThread()"); }
INFO(StartMsgThread)(JNIEnv *env, jclass c) { record("StartMsgThread()"); }

/* com.allatia.Engine, the tests' helper: the calls recorded since the last ask, and the loop's answer */
JNIEXPORT jstring JNICALL Java_com_allatia_Engine_calls(JNIEnv *env, jclass c)
{
	jstring s = (*env)->NewStringUTF(env, calls);
	calls_len = 0;
	calls[0] = 0;
	return s;
}

JNIEXPORT void JNICALL Java_com_allatia_Engine_loopAnswer(JNIEnv *env, jclass c, jboolean answer) { loop_answer = answer; }
