/* Stand-in for the native game, libGame.so (the game itself is not rebuilt): each message that
 * JniBridge.handleGlMessage hands it is written to the Android log under the tag "Game". */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_evdetix_shared_JniBridge_handleGlMessage(JNIEnv *env, jclass clazz, jstring message)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Game"), message);
}
