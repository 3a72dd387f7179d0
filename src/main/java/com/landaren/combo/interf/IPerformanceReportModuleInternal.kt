/*
 * Declares performance timing hooks: an action starts with onActionStart under an ActionName and
 * an ActionType (LOCAL, NET or UI), then ends with onActionEnd under the same name and an EndType.
 * The parameters are plain Strings, so the constants in these objects are not enforced by the
 * types.
 */
package com.landaren.combo.interf

interface IPerformanceReportModuleInternal : IComboModuleInterfaceRoot {
    object ActionName {
        const val COMBO_INIT = "COMBO_INIT"
        const val LOGIN = "LOGIN"
        const val SWITCH_ROLE = "SWITCH_ROLE"
        const val LOGOUT = "LOGOUT"
        const val WILL_ENTER_GAME = "WILL_ENTER_GAME"
        const val ENTER_GAME = "ENTER_GAME"
        const val ATTR_FIRST_TIME = "ATTR_FIRST_TIME"
    }

    object ActionType {
        const val LOCAL = "LOCAL"
        const val NET = "NET"
        const val UI = "UI"
    }


    object EndType {
        const val DEFAULT = "DEFAULT"
        const val FAILURE = "FAILURE"
        const val CANCEL = "CANCEL"
        const val WEG_REAL_NAME = "WEG_REAL_NAME"
        const val WEG_ANTI_INDULGENCE = "WEG_ANTI_INDULGENCE"
        const val WEG_GUARDIAN = "WEG_GUARDIAN"
    }

    fun onActionStart(actionName: String, actionType: String)
    /**
     * endType defaults to EndType.DEFAULT, so callers that leave it out pass DEFAULT; FAILURE,
     * CANCEL and the WEG_ values have to be given explicitly.
     */
    fun onActionEnd(actionName: String, endType: String = EndType.DEFAULT)
}
