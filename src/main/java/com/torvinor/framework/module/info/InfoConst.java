/*
 * Function-name strings for the "info" module, each prefixed "info_". SET_ENV and
 * SET_ENV_AND_GAMEBIZ parallel the "all_"-prefixed names in ComboConst.FuncName.
 */
package com.torvinor.framework.module.info;

public interface InfoConst {

    String SET_LANGUAGE = "info_set_language";
    String SET_GAME_VERSION = "info_set_game_version";
    String SET_GAME_PARAMS = "info_set_game_parameters";
    String GET_DEVICE_ID = "info_get_device_id";
    String SET_DEVICE_ID = "info_set_device_id";
    String SET_ENV = "info_set_env";
    String SET_ENV_AND_GAMEBIZ = "info_set_env_and_gamebiz";
    String GET_CHANNEL_ID = "info_get_channel_id";
    String GET_SUB_CHANNEL_ID = "info_get_sub_channel_id";
    String SET_DOMAIN_PREFIX = "info_set_domain_prefix";

}
