/*
 * Stand-in for the vendor's LFD_Residual library (live finger detection and latent/residual
 * print detection), which ships only as a binary for Android. It judges plainly: a frame that
 * shows ridges over enough of it is a live finger with no residue; a flat frame is neither.
 * As SM92MMscApi reads them, result[0] of the level checks is 0 when the frame passes.
 */
#include <jni.h>
#include "ridges.h"

#define MIN_SPREAD 12
#define ERR_NOT_INITED -1
#define ERR_PARAM -2

static int live_inited;
static int residual_inited;

/* The share of ridged blocks, or a negative code for a bad image. */
static int share_of(JNIEnv *env, jbyteArray image, jint w, jint h)
{
    if (image == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, image) < w * h) {
        return ERR_PARAM;
    }
    jbyte *pixels = (*env)->GetByteArrayElements(env, image, NULL);
    int share = ridge_share((const unsigned char *) pixels, w, h, MIN_SPREAD);
    (*env)->ReleaseByteArrayElements(env, image, pixels, JNI_ABORT);
    return share;
}

/* Levels run 0 to 100: the stricter, the more of the frame must show ridges (10% to 35%). */
static int passes(int share, jint level)
{
    int strictness = level < 0 ? 0 : level > 100 ? 100 : level;
    return share >= 10 + strictness / 4;
}

/* Judges the frame and puts into out[0] the value for a pass or for a fail. */
static jint judge(JNIEnv *env, int inited, jbyteArray image, jint w, jint h, jint level, jintArray out,
        jint pass, jint fail)
{
    if (!inited) return ERR_NOT_INITED;
    int share = share_of(env, image, w, h);
    if (share < 0) return share;
    if (out == NULL || (*env)->GetArrayLength(env, out) < 1) return ERR_PARAM;
    jint value = passes(share, level) ? pass : fail;
    (*env)->SetIntArrayRegion(env, out, 0, 1, &value);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_zz_jni_LiveFingerDetecion_initAlg(JNIEnv *env, jclass cls, jstring dir)
{
    live_inited = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_zz_jni_LiveFingerDetecion_freeAlg(JNIEnv *env, jclass cls)
{
    live_inited = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_zz_jni_LiveFingerDetecion_fingerLiveWithLevelQuality(JNIEnv *env, jclass cls,
        jbyteArray image, jint w, jint h, jint level, jint quality, jintArray result)
{
    return judge(env, live_inited, image, w, h, level, result, 0, 1);
}

/* score[0]: 0 for a flat frame, 85 to 100 for a live finger as more of the frame shows ridges. */
JNIEXPORT jint JNICALL Java_org_zz_jni_LiveFingerDetecion_fingerLiveWithScore(JNIEnv *env, jclass cls,
        jbyteArray image, jint w, jint h, jintArray score)
{
    int share = share_of(env, image, w, h);
    return judge(env, live_inited, image, w, h, 0, score, 85 + (share < 0 ? 0 : share) * 15 / 100, 0);
}

JNIEXPORT jint JNICALL Java_org_zz_jni_FingerResidualApi_initAlg(JNIEnv *env, jclass cls, jstring dir)
{
    residual_inited = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_zz_jni_FingerResidualApi_freeAlg(JNIEnv *env, jclass cls)
{
    residual_inited = 0;
    return 0;
}

/* result[0]: 0 no residue, 1 a large residual print (a frame without a fresh finger). */
JNIEXPORT jint JNICALL Java_org_zz_jni_FingerResidualApi_fingerResidualWithLevel(JNIEnv *env, jclass cls,
        jbyteArray image, jint w, jint h, jint level, jintArray result)
{
    return judge(env, residual_inited, image, w, h, level, result, 0, 1);
}

/* score[0]: 40 no residue, 1 a large residual print. */
JNIEXPORT jint JNICALL Java_org_zz_jni_FingerResidualApi_fingerResidualWithScore(JNIEnv *env, jclass cls,
        jbyteArray image, jint w, jint h, jintArray score)
{
    return judge(env, residual_inited, image, w, h, 0, score, 40, 1);
}
