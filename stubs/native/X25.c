/*
 * Stand-in for the X25 library (a Sangoma WANPIPE X.25 card) of x25.linux.X25LinuxProvider: each
 * X.25 socket is a UDP socket to the X.25 network, a peer at the host:port of the system property
 * x25.network (127.0.0.1), one datagram per packet (16-byte header + data, as the provider builds
 * them). A call is a Call Request packet (type 0x30, data "destination source") that the peer
 * answers with a Call Accept (0x31, its logical channel in bytes 7-8) within 5 seconds.
 * The three fd sets are kept here and polled.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_ar_com_quavivo_common_communication_x25_linux_X25LinuxProvider_##name
static const short EVENTS[] = { 0, POLLIN | POLLERR, POLLPRI, POLLOUT }; /* X25FdSetConstant READ, OOB, WRITE */
static struct pollfd fds[256];
static int count;

static jfieldID field(JNIEnv *env, jobject x25, const char *name, const char *type) {
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, x25), name, type);
}

static int sock(JNIEnv *env, jobject x25) {
	return (*env)->GetIntField(env, x25, field(env, x25, "sock", "I"));
}

static void text(JNIEnv *env, jstring value, char *out, int size) {
	const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	snprintf(out, size, "%s", chars ? chars : "");
	if (chars) (*env)->ReleaseStringUTFChars(env, value, chars);
}

static void string(JNIEnv *env, jobject x25, const char *name, char *out, int size) {
	text(env, (*env)->GetObjectField(env, x25, field(env, x25, name, "Ljava/lang/String;")), out, size);
}

NATIVE(jint, connectNative)(JNIEnv *env, jobject self, jobject x25) {
	char network[64], destination[32], source[32];
	unsigned char packet[16 + 128] = { 0 };
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	text(env, (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "x25.network")), network, sizeof network);
	char *port = strrchr(network, ':');
	struct sockaddr_in address = { .sin_family = AF_INET };
	if (!port || (*port = 0, inet_pton(AF_INET, network, &address.sin_addr)) != 1) return -1;
	address.sin_port = htons(atoi(port + 1));
	int fd = socket(AF_INET, SOCK_DGRAM, 0);
	struct timeval wait = { 5, 0 };
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &wait, sizeof wait);
	string(env, x25, "destinationNumber", destination, sizeof destination);
	string(env, x25, "sourceNumber", source, sizeof source);
	packet[3] = 0x30;
	int length = 16 + snprintf((char *) packet + 16, 128, "%s %s", destination, source);
	if (connect(fd, (struct sockaddr *) &address, sizeof address) != 0 || send(fd, packet, length, 0) != length
			|| recv(fd, packet, sizeof packet, 0) < 16 || packet[3] != 0x31) {
		close(fd);
		return -1;
	}
	(*env)->SetShortField(env, x25, field(env, x25, "logicalChannel", "S"), (packet[7] << 8) | packet[8]);
	(*env)->SetIntField(env, x25, field(env, x25, "sock", "I"), fd);
	return fd;
}

NATIVE(void, disconnectNative)(JNIEnv *env, jobject self, jobject x25) {
	close(sock(env, x25));
}

NATIVE(jint, selectNative)(JNIEnv *env, jobject self, jint microseconds) {
	return poll(fds, count, microseconds / 1000);
}

NATIVE(void, fdZeroNative)(JNIEnv *env, jobject self, jint set) {
	int used = 0;
	for (int i = 0; i < count; i++) {
		fds[i].events &= ~EVENTS[set];
		fds[i].revents &= ~EVENTS[set];
		used |= fds[i].events;
	}
	if (!used) count = 0;
}

static struct pollfd *find(int fd) {
	for (int i = 0; i < count; i++) if (fds[i].fd == fd) return &fds[i];
	return NULL;
}

NATIVE(void, fdSetNative)(JNIEnv *env, jobject self, jobject x25, jint set) {
	int fd = sock(env, x25);
	struct pollfd *entry = find(fd);
	if (!entry && fd >= 0 && count < 256) entry = &fds[count++], *entry = (struct pollfd) { .fd = fd };
	if (entry) entry->events |= EVENTS[set];
}

NATIVE(jboolean, fdIsSetNative)(JNIEnv *env, jobject self, jobject x25, jint set) {
	struct pollfd *entry = find(sock(env, x25));
	return entry && (entry->revents & EVENTS[set]);
}

NATIVE(jint, sendNative)(JNIEnv *env, jobject self, jobject x25, jbyteArray data, jint flags) {
	jint length = (*env)->GetArrayLength(env, data);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	jint sent = send(sock(env, x25), bytes, length, 0);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	return sent;
}

/* Data packets only: out-of-band events (flags 1) never come over UDP. */
NATIVE(jbyteArray, receiveNative)(JNIEnv *env, jobject self, jobject x25, jint flags) {
	jbyte packet[16 + 4096];
	ssize_t length = flags == 1 ? -1 : recv(sock(env, x25), packet, sizeof packet, MSG_DONTWAIT);
	if (length <= 0) return NULL;
	jbyteArray bytes = (*env)->NewByteArray(env, length);
	(*env)->SetByteArrayRegion(env, bytes, 0, length, packet);
	return bytes;
}

/* SIOC_WANPIPE_SOCK_STATE: 0, nothing to report; SIOC_WANPIPE_GET_CALL_DATA: leaves the buffer. */
NATIVE(jint, ioctlNative)(JNIEnv *env, jobject self, jobject x25, jint request, jbyteArray data) {
	return 0;
}
