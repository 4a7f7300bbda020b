/*
 * Stand-in for the rs-native library (Windows named pipes through CreateFile) of io.WinPipe,
 * WinPipeInputStream and WinPipeOutputStream: the same natives over a named FIFO (mkfifo) or any
 * file of that name. The handle is the file descriptor + 1 (0 means no pipe).
 */
#include <jni.h>
#include <fcntl.h>
#include <limits.h>
#include <string.h>
#include <unistd.h>

static int fd(JNIEnv *env, jobject self) {
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "winCPipePtr", "J");
	return (int) (*env)->GetLongField(env, self, f) - 1;
}

JNIEXPORT jlong JNICALL Java_ar_com_quavivo_common_io_WinPipe_createPipe(JNIEnv *env, jobject self,
		jstring name, jint access, jint share, jint disposition, jint flags) {
	const char *path = (*env)->GetStringUTFChars(env, name, NULL);
	unsigned a = (unsigned) access; /* GENERIC_READ 0x80000000, GENERIC_WRITE 0x40000000 */
	int mode = (a & 0xC0000000u) == 0xC0000000u ? O_RDWR : (a & 0x40000000u) ? O_WRONLY : O_RDONLY;
	jlong f = strlen(path) >= PATH_MAX ? -5 : open(path, mode);
	(*env)->ReleaseStringUTFChars(env, name, path);
	return f == -5 ? -5 : f < 0 ? -2 : f + 1;
}

JNIEXPORT jint JNICALL Java_ar_com_quavivo_common_io_WinPipe_closeNat(JNIEnv *env, jobject self) {
	int f = fd(env, self);
	return f >= 0 && close(f) == 0;
}

JNIEXPORT jint JNICALL Java_ar_com_quavivo_common_io_WinPipeInputStream_readNat__(JNIEnv *env, jobject self) {
	unsigned char c;
	ssize_t n = read(fd(env, self), &c, 1);
	return n == 1 ? c : n == 0 ? -1 : -2;
}

JNIEXPORT jint JNICALL Java_ar_com_quavivo_common_io_WinPipeInputStream_readNat___3BII(JNIEnv *env, jobject self,
		jbyteArray b, jint off, jint len) {
	jbyte buf[8192];
	ssize_t n = len == 0 ? 0 : read(fd(env, self), buf, len < 8192 ? len : 8192);
	if (n > 0) (*env)->SetByteArrayRegion(env, b, off, n, buf);
	return n > 0 || len == 0 ? n : n == 0 ? -1 : -2;
}

JNIEXPORT jint JNICALL Java_ar_com_quavivo_common_io_WinPipeOutputStream_writeNat__I(JNIEnv *env, jobject self, jint b) {
	unsigned char c = b;
	return write(fd(env, self), &c, 1) == 1;
}

JNIEXPORT jint JNICALL Java_ar_com_quavivo_common_io_WinPipeOutputStream_writeNat___3BII(JNIEnv *env, jobject self,
		jbyteArray b, jint off, jint len) {
	jbyte buf[8192];
	for (jint done = 0; done < len;) {
		jint part = len - done < 8192 ? len - done : 8192;
		(*env)->GetByteArrayRegion(env, b, off + done, part, buf);
		ssize_t n = write(fd(env, self), buf, part);
		if (n <= 0) return 0;
		done += n;
	}
	return 1;
}

JNIEXPORT jint JNICALL Java_ar_com_quavivo_common_io_WinPipeOutputStream_flushNat(JNIEnv *env, jobject self) {
	return fd(env, self) >= 0; /* nothing is buffered */
}
