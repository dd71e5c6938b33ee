/*
 * Stand-in for the vendor's mx_drivers library (image utilities of the scanner SDK), which ships
 * only as a binary for Android: the area score of a frame, and its conversion to the SDK's
 * 256x360 image.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include "ridges.h"

#define OUT_W 256
#define OUT_H 360

/* Area score 0 to 100: the share of 8x8 blocks whose gray levels spread by more than
 * areaMixThresh x 8 levels, as ridges and valleys do and the bare platen doesn't. */
JNIEXPORT jint JNICALL Java_com_mx_garvarel_utils_MxImageTransformUtils_imageArea(JNIEnv *env, jclass cls,
        jbyteArray data, jint w, jint h, jint areaMixThresh)
{
    if (data == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < w * h) {
        return -1;
    }
    jbyte *pixels = (*env)->GetByteArrayElements(env, data, NULL);
    int share = ridge_share((const unsigned char *) pixels, w, h, areaMixThresh * 8 + 1);
    (*env)->ReleaseByteArrayElements(env, data, pixels, JNI_ABORT);
    return share;
}

/* The w x h frame at the start of data becomes the 256x360 image in place: centred, cut where
 * it is larger and filled with the platen's white where it is smaller, at the same resolution.
 * The vendor's image protection (encryption) has no counterpart here. */
JNIEXPORT jint JNICALL Java_com_mx_garvarel_utils_MxImageTransformUtils_convert(JNIEnv *env, jclass cls,
        jbyteArray data, jint w, jint h, jboolean encryption)
{
    if (data == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < OUT_W * OUT_H
            || (*env)->GetArrayLength(env, data) < w * h) {
        return -1;
    }
    unsigned char *src = malloc((size_t) (w * h));
    if (src == NULL) return -2;
    jbyte *pixels = (*env)->GetByteArrayElements(env, data, NULL);
    memcpy(src, pixels, (size_t) (w * h));
    int dx = (w - OUT_W) / 2;
    int dy = (h - OUT_H) / 2;
    for (int y = 0; y < OUT_H; y++) {
        for (int x = 0; x < OUT_W; x++) {
            int sx = x + dx, sy = y + dy;
            pixels[y * OUT_W + x] = (sx >= 0 && sx < w && sy >= 0 && sy < h) ? (jbyte) src[sy * w + sx] : (jbyte) 255;
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, pixels, 0);
    free(src);
    return 0;
}
