package com.landaren.zennorio.upgrade.entities

/**
 * 远程升级 响应数据
 */
data class LatestReleaseBean(val data: LatestReleaseData, val code: Int)
