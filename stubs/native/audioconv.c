/*
 * Stand-in for the native library "zhitongyunaudioconv" behind com.velrotro.AudioConv:
 * int wav2Amr1(String wavPath, String amrPath) reads a PCM 16-bit WAV (any rate, any channel
 * count), mixes it to mono, resamples it to 8 kHz and writes an AMR-NB file ("#!AMR\n", 12.2 kbit/s)
 * with Debian's libopencore-amrnb. Returns 0 on success, a negative value on failure.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <opencore-amrnb/interf_enc.h>

static uint32_t le32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24; }
static uint16_t le16(const unsigned char *p) { return (uint16_t) (p[0] | p[1] << 8); }

static int convert(const char *wav, const char *amr) {
    FILE *in = fopen(wav, "rb");
    if (!in) return -1;
    fseek(in, 0, SEEK_END);
    long fileSize = ftell(in);
    fseek(in, 0, SEEK_SET);
    unsigned char head[12], chunk[8], fmt[16];
    int channels = 0, rate = 0, bits = 0, format = 0;
    long dataSize = -1;
    if (fread(head, 1, 12, in) != 12 || memcmp(head, "RIFF", 4) || memcmp(head + 8, "WAVE", 4)) {
        fclose(in);
        return -2;
    }
    while (fread(chunk, 1, 8, in) == 8) {
        uint32_t size = le32(chunk + 4);
        if (!memcmp(chunk, "fmt ", 4) && size >= 16) {
            if (fread(fmt, 1, 16, in) != 16) break;
            format = le16(fmt);
            channels = le16(fmt + 2);
            rate = (int) le32(fmt + 4);
            bits = le16(fmt + 14);
            fseek(in, (long) (size - 16 + (size & 1)), SEEK_CUR);
        } else if (!memcmp(chunk, "data", 4)) {
            long left = fileSize - ftell(in);
            /* recorders that never patched the header leave 0 or a too large size: read to the end */
            dataSize = (size == 0 || (long) size > left) ? left : (long) size;
            break;
        } else {
            fseek(in, (long) (size + (size & 1)), SEEK_CUR);
        }
    }
    if (dataSize < 0 || (format != 1 && format != 0xFFFE) || bits != 16 || channels < 1 || rate <= 0) {
        fclose(in);
        return -2;
    }
    long frames = dataSize / (2 * channels);
    short *mono = malloc(sizeof(short) * (frames + 1));
    short *pcm = malloc((size_t) dataSize + 2);
    if (!mono || !pcm || fread(pcm, 2 * channels, (size_t) frames, in) != (size_t) frames) {
        free(mono);
        free(pcm);
        fclose(in);
        return -3;
    }
    fclose(in);
    for (long i = 0; i < frames; i++) {
        long sum = 0;
        for (int c = 0; c < channels; c++) {
            const unsigned char *s = (const unsigned char *) (pcm + i * channels + c);
            sum += (int16_t) le16(s);
        }
        mono[i] = (short) (sum / channels);
    }
    free(pcm);
    long outCount = (long) ((double) frames * 8000 / rate);
    short *low = malloc(sizeof(short) * (outCount + 160));
    if (!low) {
        free(mono);
        return -3;
    }
    for (long i = 0; i < outCount; i++) {
        double pos = (double) i * rate / 8000;
        long j = (long) pos;
        double f = pos - j;
        double a = mono[j], b = j + 1 < frames ? mono[j + 1] : mono[j];
        low[i] = (short) (a + (b - a) * f);
    }
    free(mono);
    long padded = (outCount + 159) / 160 * 160;
    memset(low + outCount, 0, sizeof(short) * (padded - outCount));

    FILE *out = fopen(amr, "wb");
    void *enc = Encoder_Interface_init(0);
    int rc = out && enc ? 0 : -4;
    if (!rc && fwrite("#!AMR\n", 1, 6, out) != 6) rc = -4;
    unsigned char frame[64];
    for (long i = 0; !rc && i < padded; i += 160) {
        int n = Encoder_Interface_Encode(enc, MR122, low + i, frame, 0);
        if (n <= 0 || fwrite(frame, 1, (size_t) n, out) != (size_t) n) rc = -5;
    }
    if (enc) Encoder_Interface_exit(enc);
    if (out && fclose(out)) rc = -4;
    free(low);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_velrotro_AudioConv_wav2Amr1(JNIEnv *env, jclass cls, jstring wav, jstring amr) {
    if (!wav || !amr) return -1;
    const char *w = (*env)->GetStringUTFChars(env, wav, NULL);
    const char *a = (*env)->GetStringUTFChars(env, amr, NULL);
    int rc = convert(w, a);
    (*env)->ReleaseStringUTFChars(env, wav, w);
    (*env)->ReleaseStringUTFChars(env, amr, a);
    return rc;
}
