/*
 * Lets callers read a page name and time from any implementing record.
 */
package com.landaren.wolf.base.entities;

public interface WolfInfoProtocol {

    String PROPERTIES_TIME = "time";


    String getPageName();

    Long getTime();



}
