/*
 * Stand-in for the vendor's MXLicenseAPI library (licence checks against the vendor's licence
 * server), which ships only as a binary for Android. It refuses every licence; the hardware id is
 * this machine's id (/etc/machine-id, or its host name where there is none).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define LICENCE_REFUSED -1

JNIEXPORT jint JNICALL Java_com_soldeza_license_MXLicenseAPI_verify(JNIEnv *env, jclass cls, jobject context,
        jstring name, jstring content)
{
    return LICENCE_REFUSED;
}

JNIEXPORT jstring JNICALL Java_com_soldeza_license_MXLicenseAPI_generateHardwareID(JNIEnv *env, jclass cls,
        jobject context)
{
    char id[256] = "";
    FILE *file = fopen("/etc/machine-id", "r");
    if (file != NULL) {
        if (fgets(id, sizeof id, file) == NULL) id[0] = '\0';
        fclose(file);
    }
    id[strcspn(id, "\r\n")] = '\0';
    if (id[0] == '\0' && gethostname(id, sizeof id - 1) != 0) {
        id[0] = '\0';
    }
    return (*env)->NewStringUTF(env, id);
}
