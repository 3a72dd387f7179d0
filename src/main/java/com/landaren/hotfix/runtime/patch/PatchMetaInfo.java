/*
 * Describes a patch: its version string, file path, build number and a map of extra string data.
 */
package com.landaren.hotfix.runtime.patch;

import java.util.Map;

public interface PatchMetaInfo {


    /**
     * 当前补丁的版本
     * @return version
     */
    String version();

    /**
     * 补丁的路径
     */
    String getPatchPath();

    /**
     * 补丁包的构建号
     */
    int getBuildNumber();

    /**
     * 补丁扩展信息的map
     */
    Map<String, String> getExtras();
}
