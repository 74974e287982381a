/*
 * Stand-in for the native client library of the outside log server (libBLS_CLIJ), which can't be
 * had here. It implements only the 13 native methods of EnhancedLogger/BLS_CLIJ that the project
 * calls, and talks to the stand-in server stubs/BlsLogServer.java over TCP.
 *
 * Handles are numbers shared by the whole process and never reused; destroying one twice is
 * harmless. Each request is a frame: a little-endian int32 length of what follows, one op byte,
 * then the payload. The server answers every frame with one byte, 1 for done and 0 for refused.
 * Ops: 'T' table name, 'F' field (int32 type, int32 size, name), 'E' execute create table,
 * 'L' force flush, all on a view connection; 'I' insert a record, on a write connection.
 */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

typedef struct {
	int fd;
	int destroyed;
	pthread_mutex_t lock;
} Handle;

static Handle **handles = NULL;
static int handleCount = 0;
static pthread_mutex_t tableLock = PTHREAD_MUTEX_INITIALIZER;

static jint createHandle(void) {
	Handle *l_handle = calloc(1, sizeof(Handle));
	l_handle->fd = -1;
	pthread_mutex_init(&l_handle->lock, NULL);
	pthread_mutex_lock(&tableLock);
	handles = realloc(handles, sizeof(Handle *) * (handleCount + 1));
	handles[handleCount++] = l_handle;
	jint l_id = handleCount;
	pthread_mutex_unlock(&tableLock);
	return l_id;
}

static Handle *findHandle(jint p_id) {
	Handle *l_handle = NULL;
	pthread_mutex_lock(&tableLock);
	if (p_id >= 1 && p_id <= handleCount && !handles[p_id - 1]->destroyed) {
		l_handle = handles[p_id - 1];
	}
	pthread_mutex_unlock(&tableLock);
	return l_handle;
}

static int closeHandle(Handle *p_handle) {
	int l_wasOpen = p_handle->fd >= 0;
	if (l_wasOpen) {
		close(p_handle->fd);
		p_handle->fd = -1;
	}
	return l_wasOpen;
}

static void destroyHandle(jint p_id) {
	Handle *l_handle = findHandle(p_id);
	if (l_handle != NULL) {
		pthread_mutex_lock(&l_handle->lock);
		closeHandle(l_handle);
		l_handle->destroyed = 1;
		pthread_mutex_unlock(&l_handle->lock);
	}
}

static jboolean connectHandle(JNIEnv *p_env, jint p_id, jstring p_host, jint p_port) {
	Handle *l_handle = findHandle(p_id);
	struct addrinfo l_hints, *l_addresses = NULL, *l_address;
	char l_port[16];
	int l_fd = -1;
	if (l_handle == NULL || p_host == NULL) {
		return JNI_FALSE;
	}
	const char *l_host = (*p_env)->GetStringUTFChars(p_env, p_host, NULL);
	memset(&l_hints, 0, sizeof(l_hints));
	l_hints.ai_family = AF_UNSPEC;
	l_hints.ai_socktype = SOCK_STREAM;
	snprintf(l_port, sizeof(l_port), "%d", (int) p_port);
	if (getaddrinfo(l_host, l_port, &l_hints, &l_addresses) == 0) {
		for (l_address = l_addresses; l_address != NULL && l_fd < 0; l_address = l_address->ai_next) {
			l_fd = socket(l_address->ai_family, l_address->ai_socktype, l_address->ai_protocol);
			if (l_fd >= 0 && connect(l_fd, l_address->ai_addr, l_address->ai_addrlen) != 0) {
				close(l_fd);
				l_fd = -1;
			}
		}
		freeaddrinfo(l_addresses);
	}
	(*p_env)->ReleaseStringUTFChars(p_env, p_host, l_host);
	if (l_fd >= 0) {
		struct timeval l_timeout = { 10, 0 };
		setsockopt(l_fd, SOL_SOCKET, SO_RCVTIMEO, &l_timeout, sizeof(l_timeout));
	}
	pthread_mutex_lock(&l_handle->lock);
	closeHandle(l_handle);
	l_handle->fd = l_fd;
	pthread_mutex_unlock(&l_handle->lock);
	return l_fd >= 0 ? JNI_TRUE : JNI_FALSE;
}

static jboolean disconnectHandle(jint p_id) {
	Handle *l_handle = findHandle(p_id);
	int l_wasOpen = 0;
	if (l_handle != NULL) {
		pthread_mutex_lock(&l_handle->lock);
		l_wasOpen = closeHandle(l_handle);
		pthread_mutex_unlock(&l_handle->lock);
	}
	return l_wasOpen ? JNI_TRUE : JNI_FALSE;
}

static int sendAll(int p_fd, const void *p_data, size_t p_length) {
	const char *l_data = p_data;
	while (p_length > 0) {
		ssize_t l_sent = send(p_fd, l_data, p_length, MSG_NOSIGNAL);
		if (l_sent <= 0) {
			return 0;
		}
		l_data += l_sent;
		p_length -= (size_t) l_sent;
	}
	return 1;
}

/* Sends one frame made of op, head (ints) and body, and waits for the server's answer. */
static jboolean request(jint p_id, char p_op, const jint *p_ints, int p_intCount, const void *p_body, int p_bodyLength) {
	Handle *l_handle = findHandle(p_id);
	unsigned char l_header[4 + 1 + 8];
	unsigned char l_answer = 0;
	int l_length = 1 + 4 * p_intCount + p_bodyLength;
	int l_ok = 0;
	int i, j;
	if (l_handle == NULL) {
		return JNI_FALSE;
	}
	for (i = 0; i < 4; i++) {
		l_header[i] = (unsigned char) (l_length >> (8 * i));
	}
	l_header[4] = (unsigned char) p_op;
	for (j = 0; j < p_intCount; j++) {
		for (i = 0; i < 4; i++) {
			l_header[5 + 4 * j + i] = (unsigned char) (p_ints[j] >> (8 * i));
		}
	}
	pthread_mutex_lock(&l_handle->lock);
	if (l_handle->fd >= 0
			&& sendAll(l_handle->fd, l_header, 5 + 4 * p_intCount)
			&& (p_bodyLength == 0 || sendAll(l_handle->fd, p_body, p_bodyLength))
			&& recv(l_handle->fd, &l_answer, 1, MSG_WAITALL) == 1) {
		l_ok = l_answer == 1;
	}
	pthread_mutex_unlock(&l_handle->lock);
	return l_ok ? JNI_TRUE : JNI_FALSE;
}

static jboolean requestString(JNIEnv *p_env, jint p_id, char p_op, const jint *p_ints, int p_intCount, jstring p_text) {
	if (p_text == NULL) {
		return JNI_FALSE;
	}
	const char *l_text = (*p_env)->GetStringUTFChars(p_env, p_text, NULL);
	jboolean l_result = request(p_id, p_op, p_ints, p_intCount, l_text, (int) strlen(l_text));
	(*p_env)->ReleaseStringUTFChars(p_env, p_text, l_text);
	return l_result;
}

#define BLS(name) Java_PrireDex_PeakPerformance_Utility_EnhancedLogger_BLS_1CLIJ_BLS_1##name

JNIEXPORT jint JNICALL BLS(CreateWHdl)(JNIEnv *p_env, jobject p_this) {
	return createHandle();
}

JNIEXPORT jint JNICALL BLS(CreateVHdl)(JNIEnv *p_env, jobject p_this) {
	return createHandle();
}

JNIEXPORT void JNICALL BLS(DestoryWHdl)(JNIEnv *p_env, jobject p_this, jint p_handle) {
	destroyHandle(p_handle);
}

JNIEXPORT void JNICALL BLS(DestoryVHdl)(JNIEnv *p_env, jobject p_this, jint p_handle) {
	destroyHandle(p_handle);
}

JNIEXPORT jboolean JNICALL BLS(WConnect)(JNIEnv *p_env, jobject p_this, jint p_handle, jstring p_host, jint p_port) {
	return connectHandle(p_env, p_handle, p_host, p_port);
}

/* The bulk port serves transfers that nothing here calls, so only the message port is used. */
JNIEXPORT jboolean JNICALL BLS(VConnect)(JNIEnv *p_env, jobject p_this, jint p_handle, jstring p_host, jint p_msgsPort, jint p_bulkPort) {
	return connectHandle(p_env, p_handle, p_host, p_msgsPort);
}

JNIEXPORT jboolean JNICALL BLS(WDisConnect)(JNIEnv *p_env, jobject p_this, jint p_handle) {
	return disconnectHandle(p_handle);
}

JNIEXPORT jboolean JNICALL BLS(VDisConnect)(JNIEnv *p_env, jobject p_this, jint p_handle) {
	return disconnectHandle(p_handle);
}

JNIEXPORT jboolean JNICALL BLS(Insert)(JNIEnv *p_env, jobject p_this, jint p_handle, jbyteArray p_buffer) {
	if (p_buffer == NULL) {
		return JNI_FALSE;
	}
	jsize l_length = (*p_env)->GetArrayLength(p_env, p_buffer);
	jbyte *l_bytes = (*p_env)->GetByteArrayElements(p_env, p_buffer, NULL);
	jboolean l_result = request(p_handle, 'I', NULL, 0, l_bytes, l_length);
	(*p_env)->ReleaseByteArrayElements(p_env, p_buffer, l_bytes, JNI_ABORT);
	return l_result;
}

JNIEXPORT jboolean JNICALL BLS(CreateTableName)(JNIEnv *p_env, jobject p_this, jint p_handle, jstring p_tableName) {
	return requestString(p_env, p_handle, 'T', NULL, 0, p_tableName);
}

JNIEXPORT jboolean JNICALL BLS(AddField)(JNIEnv *p_env, jobject p_this, jint p_handle, jint p_type, jint p_size, jstring p_name) {
	jint l_ints[2] = { p_type, p_size };
	return requestString(p_env, p_handle, 'F', l_ints, 2, p_name);
}

JNIEXPORT jboolean JNICALL BLS(ExecuteCreateTable)(JNIEnv *p_env, jobject p_this, jint p_handle) {
	return request(p_handle, 'E', NULL, 0, NULL, 0);
}

JNIEXPORT jboolean JNICALL BLS(ForceFlush)(JNIEnv *p_env, jobject p_this, jint p_handle) {
	return request(p_handle, 'L', NULL, 0, NULL, 0);
}
