/*
 * Factory function that returns a new GameLoginService each time it is invoked.
 */
package com.landaren.zennorio.main.page

import app.cloud.api.GameLoginService

/**
 * 创建登录接口服务
 */
object TrackerFactory : () -> GameLoginService {
    override fun invoke(): GameLoginService {
        return GameLoginService()
    }
}
