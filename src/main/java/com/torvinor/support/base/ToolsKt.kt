/*
 * File-level extension helpers: one computes a file's MD5 as lowercase hex, and two validators
 * report through a SimpleCallback whether a URI's query parameters or a map's values are all
 * non-empty. Each validator stops at the first problem, calls onFailed once with a message and
 * returns, and otherwise calls onSuccess with an empty string. A null callback makes a validator
 * silent.
 */
package com.torvinor.support.base

import android.net.Uri
import android.text.TextUtils

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

@JvmField
val hexCode = "0123456789ABCDEF".toCharArray()

/** 提供File扩展方法getMd5()，返回文件的MD5值（全小写）  */
fun File.getMd5(): String {
    try {
        // The use block closes the stream even when reading throws. A failure returns "" rather
        // than a digest.
        FileInputStream(this).use { input ->
            val digester = MessageDigest.getInstance("MD5")
            val bytes = ByteArray(8192)
            var byteCount: Int = 0
            // read returns -1 at end of stream, and a zero-length file skips the loop, which still
            // gives the digest of empty input.
            while (input.read(bytes)
                    .also {
                        byteCount = it
                    } > 0
            ) {
                digester.update(bytes, 0, byteCount)
            }
            val digest = digester.digest()
            val sb = StringBuilder(2 * digest.size)
            for (b in digest) {
                // The high nibble is taken first. For byte -89 (0xA7), toInt gives -89, shr 4
                // gives -6, and masking with 0x0f gives 10, so the output is "A" then "7" and
                // finally "a7" after lowercasing.
                sb.append(hexCode[b.toInt() shr 4 and 0x0f])
                sb.append(hexCode[b.toInt() and 0x0f])
            }
            return sb.toString().lowercase(Locale.getDefault())
        }
    } catch (ex: IOException) {
        ex.printStackTrace()
    } catch (ex: NoSuchAlgorithmException) {
        ex.printStackTrace()
    }
    return ""
}

fun Uri.queryIsNotNull(
    excludeKeys: List<String>? = null,
    mustContainKeys: MutableList<String>? = null,
    simpleCallback: SimpleCallback<String, String>?
) {
    // The return on an empty value leaves the whole function, not just this loop step, so later
    // parameters are not checked.
    queryParameterNames.forEach {
        // 包含在必须要有的参数中，就移除
        if (mustContainKeys != null) {
            // Each parameter seen is removed from mustContainKeys, and the caller's list is
            // changed in place. Whatever is left after the loop is a required key that was absent.
            mustContainKeys.contains(it).apply {
                mustContainKeys.remove(it)
            }
        }
        // 包含在排除清单中，就排除
        if (excludeKeys != null && excludeKeys.contains(it)) {
            return@forEach
        }
        if (TextUtils.isEmpty(getQueryParameter(it))) {
            simpleCallback?.onFailed("$it 的query是空")
            return
        }
    }
    // Required keys are checked only after every present parameter is valid.
    if (!mustContainKeys.isNullOrEmpty()) {
        simpleCallback?.onFailed("必须包含的参数没有$mustContainKeys")
        return
    }
    simpleCallback?.onSuccess("")
}

/**
 * Keys in excludeKeys are skipped. A value fails when it is null or an empty String, and other
 * non-null types always pass. The first failing entry in iteration order is the one reported.
 */
fun Map<String, Any?>.valueIsNotNull(
    excludeKeys: List<String>? = null,
    simpleCallback: SimpleCallback<String, String>?
) {
    this.forEach {
        // 包含在排除清单中，就排除
        if (excludeKeys != null && excludeKeys.contains(it.key)) {
            return@forEach
        }
        if (it.value == null) {
            simpleCallback?.onFailed("${it.key}的value是null")
            return
        }
        if (it.value is String && TextUtils.isEmpty(it.value as String)) {
            simpleCallback?.onFailed("${it.key}的value是空string")
            return
        }
    }
    simpleCallback?.onSuccess("")
}
