/* Stand-in for the game engine's native library libcocos2dcpp: the three natives of
 * com.garveto.tfish.bd.javaCallC each print one line through System.out. */
#include <jni.h>

static void println(JNIEnv *env, jstring str)
{
	jclass cls = (*env)->FindClass(env, "java/lang/System");
	jfieldID fid = (*env)->GetStaticFieldID(env, cls, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, cls, fid);
	jclass psCls = (*env)->GetObjectClass(env, out);
	jmethodID mid = (*env)->GetMethodID(env, psCls, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, mid, str);
}

JNIEXPORT void JNICALL Java_com_garveto_tfish_bd_javaCallC_loginToModeScene360(JNIEnv *env, jclass cls, jstring cookie)
{
	jclass strCls = (*env)->FindClass(env, "java/lang/String");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, strCls, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
	jmethodID concat = (*env)->GetMethodID(env, strCls, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring arg = (jstring)(*env)->CallStaticObjectMethod(env, strCls, valueOf, cookie);
	jstring prefix = (*env)->NewStringUTF(env, "loginToModeScene360 ");
	println(env, (jstring)(*env)->CallObjectMethod(env, prefix, concat, arg));
}

JNIEXPORT void JNICALL Java_com_garveto_tfish_bd_javaCallC_exitGame(JNIEnv *env, jclass cls)
{
	println(env, (*env)->NewStringUTF(env, "exitGame"));
}

JNIEXPORT void JNICALL Java_com_garveto_tfish_bd_javaCallC_exitLobby(JNIEnv *env, jclass cls)
{
	println(env, (*env)->NewStringUTF(env, "exitLobby"));
}
