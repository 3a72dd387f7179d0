/*
 * Rebuilds a new file from an old file and a streamed diff by way of temporary files. applyDelta
 * saves the incoming diff to a temp file, runs HPatch.patch over the old file and that temp diff
 * into a second temp file, and then copies the result into the caller's output stream. A nonzero
 * patch result, and any other exception, reaches the caller as an IOException carrying the stack
 * trace text. The finally block closes both streams and both temp handles whatever the outcome.
 */
package app.patch2;

import android.util.Log;

import com.sytarix.gamesdk.patch.HPatch;

import app.util.HostUtils;
import app.util.StringCipher;
import app.util.TempFileHandle;
import diffpatch.apply.PatchStreamApplier;
import app.io.stream.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 代码逻辑:</br>
 * 1.根据oldFile 与diffFile 获取新的文件newFile <br/>
 */
public final class DeltaApplier implements PatchStreamApplier {
    public static final String TAG = StringCipher.logTag("AHDiffApplier");

    @Override
    public final void applyDelta(File oldFile, InputStream diffIn, OutputStream newOut) throws IOException {
        TempFileHandle newFile = null;
        FileInputStream inputStream = null;
        TempFileHandle temp = null;
        FileOutputStream output = null;
        try {
            newFile = new TempFileHandle("AHDiffApplier", "newFriendsFile.temp");
            // Clears any file left at this path before the patch writes its output here.
            newFile.file.delete();
            temp = new TempFileHandle("AHDiffApplier", "patch.temp");// 临时差分文件
            output = new FileOutputStream(temp.file);
            StreamUtils.copy(diffIn, output);//保存临时差分
            Log.d(TAG, "start patch");
            int result = HPatch.patch(oldFile.getAbsolutePath(), temp.file.getAbsolutePath(), newFile.file.getAbsolutePath(), 512 * 1024);
            Log.d(TAG, "end patch:" + result);
            // Only a zero result counts as success. For example, a result of 3 is thrown as "apply
            // new file fail,code=3", and the catch below then wraps that exception again.
            if (result != 0) {
                throw new IOException("apply new file fail,code=" + result);
            }
            inputStream = new FileInputStream(newFile.file);
            StreamUtils.copy(inputStream, newOut);
            Log.d(TAG, "save 2file success");
        } catch (Exception e) {
            Log.e(TAG, HostUtils.getStackTraceString(e));
            throw new IOException("applyDelta has exception:" + HostUtils.getStackTraceString(e));
        } finally {
            StreamUtils.closeQuietly(output);
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(newFile);
            StreamUtils.closeQuietly(temp);
            Log.d(TAG, "close all io");
        }
    }
}
