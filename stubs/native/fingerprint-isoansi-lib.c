/*
 * Stand-in for the vendor's fingerprint-isoansi-lib, which ships only as a binary for Android:
 * the image compression that MxImageCompressUtils calls. No WSQ encoder is served, so this is a
 * plain lossy codec: the mean of each 2x2 block, kept in 4 bits, behind an 8-byte header
 * ("ZW", width, height, dpi as 16-bit little-endian). A 256x360 image takes 11528 bytes.
 * Both calls return 1 on success, a negative code otherwise.
 */
#include <jni.h>
#include <stdlib.h>

#define OK 1
#define ERR_PARAM -1
#define ERR_SPACE -2
#define ERR_FORMAT -3

static void put16(unsigned char *p, int v) { p[0] = (unsigned char) v; p[1] = (unsigned char) (v >> 8); }
static int get16(const unsigned char *p) { return p[0] | p[1] << 8; }

static jint put_int(JNIEnv *env, jintArray out, jint value)
{
    if (out == NULL || (*env)->GetArrayLength(env, out) < 1) return ERR_PARAM;
    (*env)->SetIntArrayRegion(env, out, 0, 1, &value);
    return OK;
}

JNIEXPORT jint JNICALL Java_com_lanmelix_ISOANSI_zzFP_1Compress(JNIEnv *env, jclass cls, jint w, jint h,
        jint dpi, jbyteArray image, jint length, jbyteArray out, jintArray outLength, jint ratio)
{
    if (image == NULL || out == NULL || w <= 0 || h <= 0 || w > 0xffff || h > 0xffff
            || length < w * h || (*env)->GetArrayLength(env, image) < w * h) {
        return ERR_PARAM;
    }
    int bw = (w + 1) / 2, bh = (h + 1) / 2;
    int size = 8 + (bw * bh + 1) / 2;
    if ((*env)->GetArrayLength(env, out) < size) return ERR_SPACE;
    unsigned char *packed = calloc((size_t) size, 1);
    jbyte *pixels = (*env)->GetByteArrayElements(env, image, NULL);
    const unsigned char *img = (const unsigned char *) pixels;
    packed[0] = 'Z';
    packed[1] = 'W';
    put16(packed + 2, w);
    put16(packed + 4, h);
    put16(packed + 6, dpi);
    for (int by = 0; by < bh; by++) {
        for (int bx = 0; bx < bw; bx++) {
            int sum = 0, n = 0;
            for (int y = by * 2; y < by * 2 + 2 && y < h; y++) {
                for (int x = bx * 2; x < bx * 2 + 2 && x < w; x++) {
                    sum += img[y * w + x];
                    n++;
                }
            }
            int level = (sum / n) >> 4;
            int i = by * bw + bx;
            packed[8 + i / 2] |= (unsigned char) (i % 2 == 0 ? level << 4 : level);
        }
    }
    (*env)->ReleaseByteArrayElements(env, image, pixels, JNI_ABORT);
    (*env)->SetByteArrayRegion(env, out, 0, size, (const jbyte *) packed);
    free(packed);
    return put_int(env, outLength, size);
}

/* Decodes to the full size, each pixel from its block's level. */
JNIEXPORT jint JNICALL Java_com_lanmelix_ISOANSI_zzFP_1Decompress(JNIEnv *env, jclass cls, jbyteArray in,
        jbyteArray image, jintArray width, jintArray height, jintArray dpi, jint ratio)
{
    if (in == NULL || image == NULL) return ERR_PARAM;
    int inLength = (*env)->GetArrayLength(env, in);
    if (inLength < 8) return ERR_FORMAT;
    jbyte *raw = (*env)->GetByteArrayElements(env, in, NULL);
    const unsigned char *packed = (const unsigned char *) raw;
    int w = get16(packed + 2), h = get16(packed + 4), d = get16(packed + 6);
    int bw = (w + 1) / 2, bh = (h + 1) / 2;
    int code = OK;
    if (packed[0] != 'Z' || packed[1] != 'W' || w == 0 || h == 0 || inLength < 8 + (bw * bh + 1) / 2) {
        code = ERR_FORMAT;
    } else if ((*env)->GetArrayLength(env, image) < w * h) {
        code = ERR_SPACE;
    } else {
        jbyte *pixels = (*env)->GetByteArrayElements(env, image, NULL);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (y / 2) * bw + x / 2;
                int level = i % 2 == 0 ? packed[8 + i / 2] >> 4 : packed[8 + i / 2] & 0x0f;
                pixels[y * w + x] = (jbyte) (level * 17);
            }
        }
        (*env)->ReleaseByteArrayElements(env, image, pixels, 0);
    }
    (*env)->ReleaseByteArrayElements(env, in, raw, JNI_ABORT);
    if (code != OK) return code;
    if (put_int(env, width, w) != OK || put_int(env, height, h) != OK || put_int(env, dpi, d) != OK) {
        return ERR_PARAM;
    }
    return OK;
}
