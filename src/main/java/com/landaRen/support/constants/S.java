/*
 * User-facing message strings kept in non-final static fields, so other code may reassign them at
 * runtime.
 */
package com.landaRen.support.constants;

public class S {

    public static String loading = "验证中...";
   public static String httpTimeOut = "请求超时,请重试";

    public static String httpError429 = "";
    public static String httpError4xx = "";
    public static String httpErrorServer5xx = "";
    public static String unknowHost = "当前网络异常";

}
