/*
 * Holds the factory class name that ModulesManager loads by reflection when it initializes.
 */
package com.landaren.combo.base.common

object InterfaceConst {

    const val COMBO_MODULE_FACTORY_IMPL = "com.landaren.combo.ComboModuleFactoryImpl"

}
