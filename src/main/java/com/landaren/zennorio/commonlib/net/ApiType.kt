package com.landaren.zennorio.commonlib.net

/** The API host a request names in its "urlname" header; HostSwitchInterceptor switches on it. */
object ApiType {
    val instance: ApiType get() = this

    /**
     * Names must match the header value exactly. valueOf is case-sensitive.
     */
    enum class Type { API_LOGIN, API_BBS_TAKUMI, API_CLOUD, API_CDN, API_ANNOUNCEMENT }

    /** The type of that name, throws IllegalArgumentException for a name that is none of them. */
    fun parseType(name: String): Type = Type.valueOf(name)
}
