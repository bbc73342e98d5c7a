/*
 * Stand-in for the ID-card quality engine's native library libwms_idcard_quality.so, which is not
 * in the project. It implements the six natives of org.opencv.samples.facedetect.IDCardQuality:
 * init and free keep a handle; nativeAuthority always refuses (-1); the quality calls find no card
 * (-1, result left untouched). It recognises nothing and checks no licence. Plain C, built by
 * .build/prepare.sh with the machine's gcc and the JDK's jni.h, the same on Arm and x86.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define NOT_DETECTED (-1)
#define REFUSED (-1)

typedef struct {
	char *db_path;
	int flags[5];
} engine;

static jlong new_engine(JNIEnv *env, jstring db_path, jintArray flags)
{
	engine *e = calloc(1, sizeof(engine));
	if (e == NULL)
		return 0;
	if (db_path != NULL) {
		const char *s = (*env)->GetStringUTFChars(env, db_path, NULL);
		if (s != NULL) {
			e->db_path = strdup(s);
			(*env)->ReleaseStringUTFChars(env, db_path, s);
		}
	}
	if (flags != NULL) {
		jsize n = (*env)->GetArrayLength(env, flags);
		(*env)->GetIntArrayRegion(env, flags, 0, n < 5 ? n : 5, (jint *) e->flags);
	}
	return (jlong) (intptr_t) e;
}

JNIEXPORT jlong JNICALL
Java_org_opencv_samples_facedetect_IDCardQuality_nativeIDCardInit(JNIEnv *env, jclass cls, jstring db_path)
{
	return new_engine(env, db_path, NULL);
}

JNIEXPORT jlong JNICALL
Java_org_opencv_samples_facedetect_IDCardQuality_nativeIDCardInitConf(JNIEnv *env, jclass cls, jstring db_path,
		jintArray flags)
{
	return new_engine(env, db_path, flags);
}

JNIEXPORT void JNICALL
Java_org_opencv_samples_facedetect_IDCardQuality_nativeIDCardFree(JNIEnv *env, jclass cls, jlong self)
{
	engine *e = (engine *) (intptr_t) self;
	if (e == NULL)
		return;
	free(e->db_path);
	free(e);
}

JNIEXPORT jint JNICALL
Java_org_opencv_samples_facedetect_IDCardQuality_nativeIDCardQuality(JNIEnv *env, jclass cls, jlong self,
		jstring template_path, jbyteArray img, jint width, jint height, jint alog_model, jint auth_flag,
		jint photo_flag, jint ratate, jint localflag, jint enable, jint extra, jintArray result)
{
	return NOT_DETECTED;
}

JNIEXPORT jint JNICALL
Java_org_opencv_samples_facedetect_IDCardQuality_nativeIDCardQualityF(JNIEnv *env, jclass cls, jlong self,
		jstring image_path, jstring template_path, jint localflag, jintArray result)
{
	return NOT_DETECTED;
}

JNIEXPORT jint JNICALL
Java_org_opencv_samples_facedetect_IDCardQuality_nativeAuthority(JNIEnv *env, jclass cls, jstring xml_path,
		jobject context)
{
	return REFUSED;
}
