/* Stand-in for the game's native library and Lua layer (not rebuilt): prints each JniAndroid call. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void say(JNIEnv *env, char *line, int count, ...) {
	va_list args;
	va_start(args, count);
	for (int i = 0; i < count; i++) {
		jstring text = va_arg(args, jstring);
		const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : "null";
		snprintf(line + strlen(line), 4000 - strlen(line), ", %s", chars);
		if (text) (*env)->ReleaseStringUTFChars(env, text, chars);
	}
	va_end(args);
	strcat(line, ")");
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
			"(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_zalviren_foodie_jni_JniAndroid_loginGameResult(JNIEnv *env, jclass cls,
		jboolean flag, jstring userId, jstring userName) {
	char line[4096];
	snprintf(line, 64, "loginGameResult(%s", flag ? "true" : "false");
	say(env, line, 2, userId, userName);
}

JNIEXPORT void JNICALL Java_com_zalviren_foodie_jni_JniAndroid_DMBillRechargeResult(JNIEnv *env, jclass cls,
		jint code, jstring message, jstring orderNumber, jstring telephone, jstring simCard, jstring imeiAndImsi) {
	char line[4096];
	snprintf(line, 64, "DMBillRechargeResult(%d", (int) code);
	say(env, line, 5, message, orderNumber, telephone, simCard, imeiAndImsi);
}

JNIEXPORT void JNICALL Java_com_zalviren_foodie_jni_JniAndroid_getPhoneMessage(JNIEnv *env, jclass cls) {
	char line[4096] = "getPhoneMessage(";
	say(env, line, 0);
}
