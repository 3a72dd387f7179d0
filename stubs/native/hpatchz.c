/*
 * Stand-in for the native HDiff patch library libhpatchz.so (com.sytarix.gamesdk.patch.HPatch and
 * app.sdk.core.update.patch.PatchLibrary load it with System.loadLibrary("hpatchz")), which cannot be had.
 * HPatch.patch(oldPath, patchPath, newPath, cacheSize) writes the file made from the old file and the patch
 * to newPath and answers 0, or a non-zero code on failure. The patch is read in the uncompressed
 * "ENDSLEY/BSDIFF43" form that the archive-patcher stand-in (stubs/diffkit/.../BsPatch.java) also reads: the
 * new size, then control triples (diff length, extra length, old seek), each followed by its diff bytes
 * (added to the old bytes) and its extra bytes (copied). Numbers are 8-byte sign-magnitude little-endian.
 * The cache size is a memory hint of the real library; this one streams and does not need it.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux stubs/native/hpatchz.c -o target/native/libhpatchz.so
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define PATCH_OK 0
#define PATCH_OPEN_ERROR 1
#define PATCH_FORMAT_ERROR 2
#define PATCH_WRITE_ERROR 3

static int read_offset(FILE *in, long long *value) {
    unsigned char b[8];
    if (fread(b, 1, 8, in) != 8) return 0;
    unsigned long long v = 0;
    for (int i = 7; i >= 0; i--) v = (v << 8) | b[i];
    long long magnitude = (long long) (v & 0x7fffffffffffffffULL);
    *value = (v >> 63) ? -magnitude : magnitude;
    return 1;
}

static int apply(FILE *old, FILE *patch, FILE *out) {
    char magic[16];
    long long new_size, written = 0, old_pos = 0;
    unsigned char buffer[8192], old_buffer[8192];
    if (fread(magic, 1, 16, patch) != 16 || memcmp(magic, "ENDSLEY/BSDIFF43", 16) != 0) return PATCH_FORMAT_ERROR;
    if (!read_offset(patch, &new_size) || new_size < 0) return PATCH_FORMAT_ERROR;
    while (written < new_size) {
        long long diff_length, extra_length, seek;
        if (!read_offset(patch, &diff_length) || !read_offset(patch, &extra_length) || !read_offset(patch, &seek)) {
            return PATCH_FORMAT_ERROR;
        }
        if (diff_length < 0 || extra_length < 0 || written + diff_length + extra_length > new_size) {
            return PATCH_FORMAT_ERROR;
        }
        if (fseek(old, (long) old_pos, SEEK_SET) != 0) return PATCH_FORMAT_ERROR;
        for (long long left = diff_length; left > 0;) {
            size_t count = left < (long long) sizeof(buffer) ? (size_t) left : sizeof(buffer);
            if (fread(buffer, 1, count, patch) != count) return PATCH_FORMAT_ERROR;
            /* bytes past the end of the old file count as zero */
            size_t got = fread(old_buffer, 1, count, old);
            for (size_t i = 0; i < count; i++) buffer[i] = (unsigned char) (buffer[i] + (i < got ? old_buffer[i] : 0));
            if (fwrite(buffer, 1, count, out) != count) return PATCH_WRITE_ERROR;
            left -= count;
        }
        for (long long left = extra_length; left > 0;) {
            size_t count = left < (long long) sizeof(buffer) ? (size_t) left : sizeof(buffer);
            if (fread(buffer, 1, count, patch) != count) return PATCH_FORMAT_ERROR;
            if (fwrite(buffer, 1, count, out) != count) return PATCH_WRITE_ERROR;
            left -= count;
        }
        written += diff_length + extra_length;
        old_pos += diff_length + seek;
    }
    return PATCH_OK;
}

JNIEXPORT jint JNICALL Java_com_sytarix_gamesdk_patch_HPatch_patch(JNIEnv *env, jclass type, jstring old_path,
                                                                    jstring patch_path, jstring new_path, jlong cache_size) {
    const char *old_name = (*env)->GetStringUTFChars(env, old_path, NULL);
    const char *patch_name = (*env)->GetStringUTFChars(env, patch_path, NULL);
    const char *new_name = (*env)->GetStringUTFChars(env, new_path, NULL);
    FILE *old = fopen(old_name, "rb");
    FILE *patch = fopen(patch_name, "rb");
    FILE *out = fopen(new_name, "wb");
    int result = old && patch && out ? apply(old, patch, out) : PATCH_OPEN_ERROR;
    if (old) fclose(old);
    if (patch) fclose(patch);
    if (out && fclose(out) != 0 && result == PATCH_OK) result = PATCH_WRITE_ERROR;
    (*env)->ReleaseStringUTFChars(env, old_path, old_name);
    (*env)->ReleaseStringUTFChars(env, patch_path, patch_name);
    (*env)->ReleaseStringUTFChars(env, new_path, new_name);
    return result;
}
