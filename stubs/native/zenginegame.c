/*
 * STAND-IN for the native game engine "zenginegame". It draws nothing and plays nothing: each JNI
 * method that the Java side declares prints its call and arguments through Java's System.out
 * (native printf would corrupt the test runner's stream).
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass printStream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void sayTouch(JNIEnv *env, const char *name, jfloat x, jfloat y, jint pid)
{
	char line[128];
	snprintf(line, sizeof line, "zenginegame: %s(%.1f, %.1f, %d)", name, x, y, pid);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_solrarix_zutils_ZMain_nativeOnResume(JNIEnv *env, jobject self)
{
	say(env, "zenginegame: nativeOnResume()");
}

JNIEXPORT void JNICALL Java_com_solrarix_zutils_ZMain_nativeOnPause(JNIEnv *env, jobject self)
{
	say(env, "zenginegame: nativeOnPause()");
}

JNIEXPORT void JNICALL Java_com_solrarix_zutils_ZMain_nativeOnBackPressed(JNIEnv *env, jobject self)
{
	say(env, "zenginegame: nativeOnBackPressed()");
}

JNIEXPORT void JNICALL Java_com_solrarix_zutils_DemoRenderer_nativeInit(JNIEnv *env, jobject self,
		jstring sourceDir, jstring internalDataDir)
{
	char line[1024];
	const char *source = (*env)->GetStringUTFChars(env, sourceDir, NULL);
	const char *data = (*env)->GetStringUTFChars(env, internalDataDir, NULL);
	snprintf(line, sizeof line, "zenginegame: nativeInit(%s, %s)", source, data);
	(*env)->ReleaseStringUTFChars(env, sourceDir, source);
	(*env)->ReleaseStringUTFChars(env, internalDataDir, data);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_solrarix_zutils_DemoRenderer_nativeResize(JNIEnv *env, jobject self,
		jint w, jint h)
{
	char line[64];
	snprintf(line, sizeof line, "zenginegame: nativeResize(%d, %d)", w, h);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_solrarix_zutils_DemoRenderer_screenClickedNative(JNIEnv *env, jobject self,
		jfloat x, jfloat y, jint pid)
{
	sayTouch(env, "screenClickedNative", x, y, pid);
}

JNIEXPORT void JNICALL Java_com_solrarix_zutils_DemoRenderer_screenMovedNative(JNIEnv *env, jobject self,
		jfloat x, jfloat y, jint pid)
{
	sayTouch(env, "screenMovedNative", x, y, pid);
}

JNIEXPORT void JNICALL Java_com_solrarix_zutils_DemoRenderer_screenReleasedNative(JNIEnv *env, jobject self,
		jfloat x, jfloat y, jint pid)
{
	sayTouch(env, "screenReleasedNative", x, y, pid);
}
