/*
 * Stand-in for the Loqate SDK's native library (liblqtjava), which no registry serves.
 * AbstractLoqateAlgorithm loads it with System.loadLibrary("lqtjava") before it uses the SDK's
 * classes. The stand-in classes in com.loqate do their work in Java, so this library only has to
 * load: it declares the JNI version and holds no native methods.
 *
 * Build: cc -shared -fPIC -o liblqtjava.so lqtjava.c
 */

/* JNI_VERSION_1_8 from jni.h */
#define LQT_JNI_VERSION 0x00010008

int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return LQT_JNI_VERSION;
}
