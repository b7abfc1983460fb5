/*
 * Librairie JNI "WrapperOpenssl" chargee par svc.common.crypto.WrapperOpenssl (absente du premier
 * commit) : signature et verification SHA1withRSA (PKCS#1 v1.5) avec la libcrypto d'OpenSSL.
 * La cle RSA arrive en morceaux, chacun un BigInteger.toByteArray() (big-endian, positif).
 * Construite par le pom (gcc ... -lcrypto) dans target/native/libWrapperOpenssl.so.
 */
#define OPENSSL_API_COMPAT 10100
#include <jni.h>
#include <openssl/crypto.h>
#include <openssl/objects.h>
#include <openssl/rsa.h>
#include <openssl/sha.h>

/* tableau Java -> BIGNUM */
static BIGNUM *bn(JNIEnv *env, jbyteArray a)
{
	jbyte *b = (*env)->GetByteArrayElements(env, a, NULL);
	BIGNUM *r = BN_bin2bn((unsigned char *) b, (*env)->GetArrayLength(env, a), NULL);
	(*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
	return r;
}

/* condensat SHA-1 des donnees */
static void sha1(JNIEnv *env, jbyteArray data, unsigned char *md)
{
	jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
	SHA1((unsigned char *) b, (*env)->GetArrayLength(env, data), md);
	(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
}

JNIEXPORT jstring JNICALL Java_svc_common_crypto_WrapperOpenssl_printTest(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, OpenSSL_version(OPENSSL_VERSION));
}

/* retourne la longueur de la signature ecrite dans bufferSignature, 0 en cas d'echec */
JNIEXPORT jint JNICALL Java_svc_common_crypto_WrapperOpenssl_signSHA1withRSA(JNIEnv *env, jclass c,
	jbyteArray n, jbyteArray e, jbyteArray d, jbyteArray p, jbyteArray q, jbyteArray dmp1,
	jbyteArray dmq1, jbyteArray iqmp, jbyteArray data, jbyteArray bufferSignature)
{
	unsigned char md[SHA_DIGEST_LENGTH];
	unsigned int len = 0;
	RSA *rsa = RSA_new();

	if (rsa != NULL && RSA_set0_key(rsa, bn(env, n), bn(env, e), bn(env, d))
		&& RSA_set0_factors(rsa, bn(env, p), bn(env, q))
		&& RSA_set0_crt_params(rsa, bn(env, dmp1), bn(env, dmq1), bn(env, iqmp))
		&& RSA_size(rsa) <= (*env)->GetArrayLength(env, bufferSignature)) {
		jbyte *sig = (*env)->GetByteArrayElements(env, bufferSignature, NULL);
		sha1(env, data, md);
		if (!RSA_sign(NID_sha1, md, sizeof md, (unsigned char *) sig, &len, rsa))
			len = 0;
		(*env)->ReleaseByteArrayElements(env, bufferSignature, sig, 0);
	}
	RSA_free(rsa);
	return len;
}

/* 1 signature valide, 0 invalide, -1 erreur */
JNIEXPORT jint JNICALL Java_svc_common_crypto_WrapperOpenssl_verifySHA1withRSA(JNIEnv *env, jclass c,
	jbyteArray n, jbyteArray e, jbyteArray data, jbyteArray signature)
{
	unsigned char md[SHA_DIGEST_LENGTH];
	int res = -1;
	RSA *rsa = RSA_new();

	if (rsa != NULL && RSA_set0_key(rsa, bn(env, n), bn(env, e), NULL)) {
		jbyte *sig = (*env)->GetByteArrayElements(env, signature, NULL);
		sha1(env, data, md);
		res = RSA_verify(NID_sha1, md, sizeof md, (unsigned char *) sig,
			(*env)->GetArrayLength(env, signature), rsa) == 1;
		(*env)->ReleaseByteArrayElements(env, signature, sig, JNI_ABORT);
	}
	RSA_free(rsa);
	return res;
}
