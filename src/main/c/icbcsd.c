/*
 * libicbcsd: the native part of utils/ICBCSDSignatureUtil, signing the token requests of auth_token.flowc.
 * signMsg = hex(HMAC-SHA256(key = the token the request proves, message = the other inputs joined by '&')):
 *   genSignatureWithAccess(ctx, nonce, timeStamp, accessToken)                -> HMAC(accessToken,  nonce&timeStamp)
 *   genSignatureWithRefresh(ctx, nonce, timeStamp, refreshToken, accessToken) -> HMAC(refreshToken, nonce&timeStamp&accessToken)
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct { uint32_t h[8]; uint64_t len; unsigned char buf[64]; size_t n; } sha256;

static const uint32_t K[64] = {
	0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
	0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
	0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
	0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
	0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
	0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
	0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
	0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void block(sha256 *s, const unsigned char *p) {
	uint32_t w[64], a, b, c, d, e, f, g, h, t1, t2;
	int i;
	for (i = 0; i < 16; i++)
		w[i] = (uint32_t) p[4 * i] << 24 | (uint32_t) p[4 * i + 1] << 16 | (uint32_t) p[4 * i + 2] << 8 | p[4 * i + 3];
	for (; i < 64; i++)
		w[i] = (ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10)) + w[i - 7]
			+ (ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3)) + w[i - 16];
	a = s->h[0]; b = s->h[1]; c = s->h[2]; d = s->h[3]; e = s->h[4]; f = s->h[5]; g = s->h[6]; h = s->h[7];
	for (i = 0; i < 64; i++) {
		t1 = h + (ROR(e, 6) ^ ROR(e, 11) ^ ROR(e, 25)) + ((e & f) ^ (~e & g)) + K[i] + w[i];
		t2 = (ROR(a, 2) ^ ROR(a, 13) ^ ROR(a, 22)) + ((a & b) ^ (a & c) ^ (b & c));
		h = g; g = f; f = e; e = d + t1; d = c; c = b; b = a; a = t1 + t2;
	}
	s->h[0] += a; s->h[1] += b; s->h[2] += c; s->h[3] += d; s->h[4] += e; s->h[5] += f; s->h[6] += g; s->h[7] += h;
}

static void init(sha256 *s) {
	static const uint32_t H0[8] = {0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};
	memcpy(s->h, H0, sizeof H0);
	s->len = 0;
	s->n = 0;
}

static void update(sha256 *s, const void *data, size_t len) {
	const unsigned char *p = data;
	s->len += len;
	while (len--) {
		s->buf[s->n++] = *p++;
		if (s->n == 64) {
			block(s, s->buf);
			s->n = 0;
		}
	}
}

static void final(sha256 *s, unsigned char out[32]) {
	uint64_t bits = s->len * 8;
	unsigned char pad = 0x80, zero = 0, l[8];
	int i;
	update(s, &pad, 1);
	while (s->n != 56)
		update(s, &zero, 1);
	for (i = 0; i < 8; i++)
		l[i] = (unsigned char) (bits >> (56 - 8 * i));
	update(s, l, 8);
	for (i = 0; i < 32; i++)
		out[i] = (unsigned char) (s->h[i / 4] >> (24 - 8 * (i % 4)));
}

/* hex(HMAC-SHA256(key, msg)) into out[65] */
static void hmac_hex(const char *key, const char *msg, char out[65]) {
	unsigned char k[64] = {0}, pad[64], inner[32], mac[32];
	size_t klen = strlen(key);
	sha256 s;
	int i;
	if (klen > 64) {
		init(&s); update(&s, key, klen); final(&s, k);
	} else {
		memcpy(k, key, klen);
	}
	for (i = 0; i < 64; i++) pad[i] = k[i] ^ 0x36;
	init(&s); update(&s, pad, 64); update(&s, msg, strlen(msg)); final(&s, inner);
	for (i = 0; i < 64; i++) pad[i] = k[i] ^ 0x5c;
	init(&s); update(&s, pad, 64); update(&s, inner, 32); final(&s, mac);
	for (i = 0; i < 32; i++) {
		out[2 * i] = "0123456789abcdef"[mac[i] >> 4];
		out[2 * i + 1] = "0123456789abcdef"[mac[i] & 15];
	}
	out[64] = 0;
}

/* signs with the key over the parts joined by '&' (null strings count as empty) */
static jstring sign(JNIEnv *env, jstring key, jstring *parts, int count) {
	const char *k, *p[3];
	char *msg, hex[65];
	size_t len = 1;
	int i;
	for (i = 0; i < count; i++) {
		p[i] = parts[i] ? (*env)->GetStringUTFChars(env, parts[i], NULL) : "";
		len += strlen(p[i]) + 1;
	}
	msg = calloc(len, 1);
	for (i = 0; i < count; i++) {
		if (i > 0) strcat(msg, "&");
		strcat(msg, p[i]);
		if (parts[i]) (*env)->ReleaseStringUTFChars(env, parts[i], p[i]);
	}
	k = key ? (*env)->GetStringUTFChars(env, key, NULL) : "";
	hmac_hex(k, msg, hex);
	if (key) (*env)->ReleaseStringUTFChars(env, key, k);
	free(msg);
	return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL Java_com_icbc_sd_estate_utils_ICBCSDSignatureUtil_genSignatureWithAccess(
		JNIEnv *env, jobject self, jobject context, jstring nonce, jstring timeStamp, jstring accessToken) {
	jstring parts[2] = {nonce, timeStamp};
	return sign(env, accessToken, parts, 2);
}

JNIEXPORT jstring JNICALL Java_com_icbc_sd_estate_utils_ICBCSDSignatureUtil_genSignatureWithRefresh(
		JNIEnv *env, jobject self, jobject context, jstring nonce, jstring timeStamp, jstring refreshToken, jstring accessToken) {
	jstring parts[3] = {nonce, timeStamp, accessToken};
	return sign(env, refreshToken, parts, 3);
}
