package com.torvinor.support.base.annotations

/**
 * Marks a String field of a stored entity whose value ClassFieldAESUtils encrypts before it is
 * written and decrypts after it is read.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AESFiled
