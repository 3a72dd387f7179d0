/*
 * Holds the current role's server, role and level strings plus extra key/value strings. A
 * non-empty serverId is what marks the role as in game, and clear resets every field.
 */
package com.torvinor.module.platform.data

import android.text.TextUtils

class GameData {
    var serverId: String = ""//游戏角色所在区服ID
    var serverName: String = ""//游戏角色所在区服名称
    var roleId: String = ""//游戏角色ID
    var roleName: String = ""//游戏角色名称
    var roleLevel: String = ""//游戏角色等级
    var extData: HashMap<String, String> = HashMap<String, String>()//扩展信息

    fun clear() {
        serverId = ""
        serverName = ""
        roleId = ""
        roleName = ""
        roleLevel = ""
        // A fresh map is assigned instead of clearing the old one, so a map fetched earlier keeps
        // its entries.
        extData = HashMap<String, String>()
    }

    fun isEnterGame(): Boolean {
        return !TextUtils.isEmpty(serverId)
    }

    override fun toString(): String {
        return "GameData(serverId='$serverId', serverName='$serverName', roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', extData=$extData)"
    }

    /**
     * An absent key returns def, and a present key returns its stored value.
     */
    fun getExtData(key: String, def: String?): String? {
        var ext = def
        if (extData.containsKey(key)) {
            ext = extData[key]
        }
        return ext
    }
}
