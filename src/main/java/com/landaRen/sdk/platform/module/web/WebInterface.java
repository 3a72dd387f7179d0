/*
 * Declares an empty class with no members.
 */
package com.landaRen.sdk.platform.module.web;

public class WebInterface {
}
