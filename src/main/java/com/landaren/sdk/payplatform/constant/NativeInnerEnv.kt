/*
 * Defines the server endpoints for each deployment environment: every NativeInnerEnv entry bundles
 * a versioned API base URL, a checkout page URL template, an event-upload URL and an environment
 * name. The private host and path constants are joined into the entries, so changing one constant
 * moves every entry that uses it.
 */
package com.landaren.sdk.payplatform.constant

/**
 * Joined as host + "/" + PAY_API_VERSION + "/", which gives every domain a trailing slash that
 * ends in api/v2/.
 */
internal const val PAY_API_VERSION = "v2"
internal const val PAY_STANDARD_HOST = "https://api-payment.paysdk.example/plutus/api"
internal const val PAY_PRE_HOST = "https://preapi-payment.paysdk.example/plutus/api"
internal const val PAY_TEST_HOST = "https://devapi.paysdk.example/plutus/api"
/**
 * Same value as PAY_TEST_HOST, so PRESS_TEST and DEV share an API domain, h5Url and upload URL and
 * differ only in envName.
 */
internal const val PAY_PET_HOST = "https://devapi.paysdk.example/plutus/api"
internal const val PAY_SANDBOX_HOST = "https://sandbox-sdk.paysdk.example/plutus/api"

/**
 * Shared tail of every h5Url; in each template the %s placeholder comes before it.
 */
private const val CHECK_OUT_H5_PATH = "payment/platform/checkout-shell/index.html"

private const val PAY_DATA_STANDARD_HOST = "https://log-upload.paysdk.example/sdk/"

private const val PAY_DATA_TEST_HOST = "https://devlog-upload.paysdk.example/client/event/"

// h5Url contains a %s placeholder that is filled in by the caller
internal enum class NativeInnerEnv(
    val domain: String = "",
    val h5Url: String = "",
    val dataUploadUrl: String = "",
    val envName: String = "",
) {
    PROD(
        domain = PAY_STANDARD_HOST + "/" + PAY_API_VERSION + "/",
        h5Url = "https://webstatic.paysdk.example/%s/" + CHECK_OUT_H5_PATH,
        dataUploadUrl = PAY_DATA_STANDARD_HOST,
        envName = "prod_cn",
    ),
    SANDBOX(
        domain = PAY_SANDBOX_HOST + "/" + PAY_API_VERSION + "/",
        h5Url = "https://webstatic-test.paysdk.example/%s/sandbox/" + CHECK_OUT_H5_PATH,
        dataUploadUrl = PAY_DATA_TEST_HOST,
        envName = "sandbox_cn",
    ),
    PRE(
        domain = PAY_PRE_HOST + "/" + PAY_API_VERSION + "/",
        h5Url = "https://webstatic.paysdk.example/%s/pre/" + CHECK_OUT_H5_PATH,
        dataUploadUrl = PAY_DATA_STANDARD_HOST,
        envName = "prod_cn_pre",
    ),
    DEV(
        domain = PAY_TEST_HOST + "/" + PAY_API_VERSION + "/",
        h5Url = "https://webstatic-test.paysdk.example/%s/test/" + CHECK_OUT_H5_PATH,
        dataUploadUrl = PAY_DATA_TEST_HOST,
        envName = "test_cn",
    ),
    PRESS_TEST(
        domain = PAY_PET_HOST + "/" + PAY_API_VERSION + "/",
        h5Url = "https://webstatic-test.paysdk.example/%s/test/" + CHECK_OUT_H5_PATH,
        dataUploadUrl = PAY_DATA_TEST_HOST,
        envName = "pet_cn",
    ),
    /**
     * BETA sends API calls to the pre-release host, while BETA_PRE below uses the standard host.
     */
    BETA(
        domain = PAY_PRE_HOST + "/" + PAY_API_VERSION + "/",
        h5Url = "https://webstatic.paysdk.example/%s/beta/" + CHECK_OUT_H5_PATH,
        dataUploadUrl = PAY_DATA_STANDARD_HOST,
        envName = "beta_cn",
    ),
    BETA_PRE(
        domain = PAY_STANDARD_HOST + "/" + PAY_API_VERSION + "/",
        h5Url = "https://webstatic.paysdk.example/%s/beta/" + CHECK_OUT_H5_PATH,
        dataUploadUrl = PAY_DATA_STANDARD_HOST,
        envName = "beta_cn_pre",
    ),
    /**
     * Identical to PROD apart from envName.
     */
    HOT_FIX(
        domain = PAY_STANDARD_HOST + "/" + PAY_API_VERSION + "/",
        h5Url = "https://webstatic.paysdk.example/%s/" + CHECK_OUT_H5_PATH,
        dataUploadUrl = PAY_DATA_STANDARD_HOST,
        envName = "hotfix_cn",
    );
}
