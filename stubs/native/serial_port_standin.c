/*
 * Native part of SerialPortStandIn (stubs/test-java): a pseudo-terminal whose slave side stands
 * in for the kiosk's serial port device file, and the line speed set on it. Only for the
 * stand-in; the app's SerialPort opens the slave side like any device file.
 */
#define _XOPEN_SOURCE 600
#define _DEFAULT_SOURCE
#include <jni.h>
#include <fcntl.h>
#include <poll.h>
#include <stdlib.h>
#include <termios.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_draviren_smarttime_stubs_SerialPortStandIn_openMaster(JNIEnv *env, jclass cls)
{
    int master = posix_openpt(O_RDWR | O_NOCTTY);
    if (master < 0) return -1;
    if (grantpt(master) != 0 || unlockpt(master) != 0) {
        close(master);
        return -1;
    }
    return master;
}

JNIEXPORT jstring JNICALL Java_com_draviren_smarttime_stubs_SerialPortStandIn_slavePath(JNIEnv *env, jclass cls,
        jint master)
{
    char *name = ptsname(master);
    return name == NULL ? NULL : (*env)->NewStringUTF(env, name);
}

/* Waits up to timeoutMs for bytes from the app; returns how many were read, 0 on none. */
JNIEXPORT jint JNICALL Java_com_draviren_smarttime_stubs_SerialPortStandIn_readMaster(JNIEnv *env, jclass cls,
        jint master, jbyteArray buffer, jint timeoutMs)
{
    struct pollfd wait = {master, POLLIN, 0};
    if (poll(&wait, 1, timeoutMs) <= 0 || !(wait.revents & POLLIN)) return 0;
    jsize length = (*env)->GetArrayLength(env, buffer);
    jbyte *bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
    ssize_t n = read(master, bytes, (size_t) length);
    (*env)->ReleaseByteArrayElements(env, buffer, bytes, 0);
    return n < 0 ? 0 : (jint) n;
}

/* Sends bytes to the app as the module would; returns how many went out. */
JNIEXPORT jint JNICALL Java_com_draviren_smarttime_stubs_SerialPortStandIn_writeMaster(JNIEnv *env, jclass cls,
        jint master, jbyteArray data)
{
    jsize length = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    ssize_t n = write(master, bytes, (size_t) length);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return (jint) n;
}

/* The line speed in bits per second that the app set on the port, or -1. */
JNIEXPORT jint JNICALL Java_com_draviren_smarttime_stubs_SerialPortStandIn_speed(JNIEnv *env, jclass cls,
        jint slave)
{
    static const struct { speed_t code; int bps; } speeds[] = {
        {B9600, 9600}, {B19200, 19200}, {B38400, 38400}, {B57600, 57600}, {B115200, 115200},
        {B230400, 230400}, {B460800, 460800}, {B921600, 921600},
    };
    struct termios settings;
    if (tcgetattr(slave, &settings) != 0) return -1;
    speed_t code = cfgetospeed(&settings);
    for (size_t i = 0; i < sizeof speeds / sizeof speeds[0]; i++) {
        if (speeds[i].code == code) return speeds[i].bps;
    }
    return -1;
}

JNIEXPORT jint JNICALL Java_com_draviren_smarttime_stubs_SerialPortStandIn_openSlave(JNIEnv *env, jclass cls,
        jstring path)
{
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(name, O_RDWR | O_NOCTTY | O_NONBLOCK);
    (*env)->ReleaseStringUTFChars(env, path, name);
    struct termios settings;
    if (fd >= 0 && tcgetattr(fd, &settings) == 0) {
        /* a serial line passes bytes as they are */
        cfmakeraw(&settings);
        tcsetattr(fd, TCSANOW, &settings);
    }
    return fd;
}

JNIEXPORT void JNICALL Java_com_draviren_smarttime_stubs_SerialPortStandIn_closeFd(JNIEnv *env, jclass cls, jint fd)
{
    close(fd);
}
