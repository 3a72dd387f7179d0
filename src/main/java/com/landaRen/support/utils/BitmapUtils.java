/*
 * Decodes Base64 image text, which may have a comma-separated prefix, either into a Bitmap or into
 * a file. Both methods strip the prefix the same way and report decoding and write failures
 * through their return value.
 */
package com.landaRen.support.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description: 获取bitmap的工具类
 */
public class BitmapUtils {

    /**
     * base64字符串转换成bitmap
     */
    public static Bitmap base64String2Bitmap(String base64String) {
        Bitmap bitmap = null;
        try {
            // For "data:image/png;base64,AAAA" the split gives two parts and part 1 is decoded;
            // text with no comma gives one part, which is decoded whole.
            String[] split = base64String.split(",");
            // 处理前缀
            String realBase64 = split[split.length == 2 ? 1 : 0];
            byte[] bytes = Base64.decode(realBase64, Base64.DEFAULT);
            // decodeByteArray yields null for bytes that are not an image, so null covers both
            // undecodable data and any caught exception.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            LogUtils.d("base64String2Bitmap", e);
        }
        return bitmap;
    }

    public static boolean decoderBase64File(String base64Code, String targetPath) {
        FileOutputStream out = null;
        try {
            String[] split = base64Code.split(",");
            // 处理前缀
            String realBase64 = split[split.length == 2 ? 1 : 0];
            byte[] buffer = Base64.decode(realBase64, 0);
            out = new FileOutputStream(targetPath);
            out.write(buffer);
            // The finally block still closes the stream before true is returned.
            return true;
        } catch (IOException e) {
            LogUtils.d("decoderBase64File file write error", e);
            return false;
        } catch (IllegalArgumentException e) {
            LogUtils.d("decoderBase64File bad base64 data", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.d("decoderBase64File close file failed", e);
                }
            }
        }
    }


}
