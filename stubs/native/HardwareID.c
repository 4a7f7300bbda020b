/*
 * Stand-in for the HardwareID library (drive serial numbers on Windows) of util.HardwareID: the
 * serial of the drive holding the named path as Linux reports it in /sys (the disk's serial, for a
 * partition its disk's), else the file system id (statvfs). A Windows name such as "C:\" stands
 * for the same path from the root ("/"). A drive that does not exist gives null.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <sys/sysmacros.h>

JNIEXPORT jstring JNICALL Java_ar_com_quavivo_common_util_HardwareID_getDriveSerialNumber(JNIEnv *env, jobject self, jstring drive) {
	char path[4096], file[128], serial[256] = "";
	const char *name = (*env)->GetStringUTFChars(env, drive, NULL);
	snprintf(path, sizeof path, "/%s", strlen(name) >= 2 && name[1] == ':' ? name + 2 : name);
	(*env)->ReleaseStringUTFChars(env, drive, name);
	for (char *c = path; *c; c++) if (*c == '\\') *c = '/';
	struct stat st;
	struct statvfs fs;
	if (stat(path, &st) != 0 || statvfs(path, &fs) != 0) return NULL;
	for (int i = 0; i < 2 && !*serial; i++) {
		snprintf(file, sizeof file, i ? "/sys/dev/block/%u:%u/../serial" : "/sys/dev/block/%u:%u/serial",
				major(st.st_dev), minor(st.st_dev));
		FILE *f = fopen(file, "r");
		if (f && !fgets(serial, sizeof serial, f)) *serial = 0;
		if (f) fclose(f);
		serial[strcspn(serial, "\r\n")] = 0;
	}
	if (!*serial) snprintf(serial, sizeof serial, "%08lX", (unsigned long) fs.f_fsid);
	return (*env)->NewStringUTF(env, serial);
}
