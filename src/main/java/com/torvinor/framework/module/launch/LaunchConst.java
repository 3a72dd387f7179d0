/*
 * Function-name strings for the launch module, covering disk space, permissions, URLs, user
 * agreements, auto test and notifications.
 */
package com.torvinor.framework.module.launch;

/**
 * Launch module function name
 */
public interface LaunchConst {

    /**
     * Every name below is BASE plus a suffix; for example, OPEN_URL is "launch_open_url". Changing
     * BASE renames them all.
     */
    String BASE = "launch_";

    String GET_DISK_FREE_SPACE = BASE + "get_disk_free_space";
    String IS_PERMISSION_OPEN = BASE + "is_permission_open";
    String REQUEST_PERMISSION = BASE + "request_permission";
    String OPEN_URL = BASE + "open_url";
    String SHOW_USER_AGREEMENT_WITH_PARAMETERS = BASE + "show_user_agreement_with_parameters";
    String ENABLE_AUTO_TEST = BASE + "enable_auto_test";
    String SHOW_USER_AGREEMENT = BASE + "show_user_agreement";

    String SHOW_NOTIFICATION = BASE + "show_notification";
    String IS_NOTIFICATION_OPEN = BASE + "is_notification_open";
    String OPEN_NOTIFICATION_SETTING = BASE + "open_notification_setting";
    String DEL_NOTIFICATION = BASE + "del_notification";

}
