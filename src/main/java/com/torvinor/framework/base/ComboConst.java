/*
 * String and int constants shared across the framework: module names, function names, module
 * result codes and parameter keys. Nested interfaces group them by kind and by module.
 */
package com.torvinor.framework.base;

public interface ComboConst {

    /**
     * Module Name definition
     */
    interface ModuleName {
        String INFO = "info";
        String REPORT = "report";
        String LAUNCH = "launch";
        String NOTICE = "notice";
        String LOGIN = "login";
        String WEB = "web";
        String USER_AGREEMENT = "user_agreement";
        String PUSH = "push";
        String SHARE = "share";
    }

    /**
     * Module Common Function Name Definition
     */
    interface FuncName {

        /**
         * Function names carry a prefix. These use "all_", which matches no ModuleName value. The
         * ones below use "login_", which matches ModuleName.LOGIN; for example, ENTER_GAME is
         * "login_enter_game".
         */
        String GAME_INIT = "all_game_init";
        String SET_LANGUAGE = "all_set_language";
        String SET_ENV = "all_set_env";
        String SET_ENV_AND_GAMEBIZ = "all_set_env_and_gamebiz";

        String WILL_ENTER_GAME = "login_will_enter_game";
        String ENTER_GAME = "login_enter_game";
        String LEVEL_UP = "login_level_up";
        String CREATE_ROLE = "login_create_role";
        String PAY_WITH_ACCOUNT = "login_pay_with_account";
    }

    /**
     * Result codes per module. The Share failure codes are all negative. The four UserAgreement
     * codes are all distinct, so AGREE (0) and NOT_SHOW (1) cannot be mixed up.
     */
    interface ModuleCallCode {

        interface Share {
            int SHARE_FAILED = -1;
            int SHARE_CANCEL = -2;
            int SHARE_NOT_INSTALLED = -3;
        }

        interface UserAgreement {
            int AGREE = 0;
            int REFUSE = -1;
            int SHOW = 2;
            int NOT_SHOW = 1;
        }

    }

    /**
     * These names have no module prefix, so the same string can appear in several modules.
     * Notice.ENTER_GAME and Push.ENTER_GAME are both "enter_game" and differ only by the module
     * they belong to.
     */
    interface ModuleCallFuncName {

        interface ALL {
            String SET_ENV = "set_env";
        }

        interface Login {
            String HAS_LOGIN_INFO = "has_login_info";
            String GET_OPEN_ID = "get_open_id";
            String GET_COMBO_TOKEN = "get_combo_token";
            String GET_ACCOUNT_TYPE = "get_account_type";
            String GET_ICON_PATH = "get_icon_path";
            String GET_STRING = "get_string";
            String GET_ROLE_ID = "get_role_id";
            String GET_REGION = "get_region";
            String GET_LEVEL = "get_level";
        }

        interface Notice {
            String SET_SERVER_ID = "set_server_id";
            String SET_GAME_CONFIG = "set_game_config";
            String SET_PIC_SWITCH = "set_pic_switch";
            String SET_URLS = "set_urls";
            String LOGOUT = "logout";
            String ENTER_GAME = "enter_game";
            String LEVEL_UP = "level_up";
        }

        interface Push {
            String SET_ALIAS_TYPE = "set_alias_type";
            String ENTER_GAME = "enter_game";
        }

        interface Share {
            String SHARE = "share";
        }

    }

    interface ModuleCallParamsKey {

        interface Common {
            String GAME_BIZ = "game_biz";
            String TOKEN = "token";
            String UID = "uid";
            String LANGUAGE = "language";
            String GUEST = "guest";
            String COUNTRY_CODE = "country_code";
            String ENV = "env";

            /**
             * These keys and the Web keys below use camelCase, while the keys above use
             * snake_case. The exact spelling as written is what counts.
             */
            String FUNC_NAME = "funcName";
            String RET = "ret";
            String MSG = "msg";
            String DATA = "data";
        }

        interface Web {
            String CALLBACK_NAME = "callbackName";
            String WEBVIEW_NAME = "webViewName";
        }

    }
}
