/*
 * Server root is read once from the box.server property; the four URLs copy SERVER when the class
 * loads, so later changes to SERVER leave them as they are.
 */
package com.quaronia.box.constants;

/**
 * 作用： 服务器地址。默认指向本机的替身服务器（stubs/boxserver），-Dbox.server=... 可指向别处
 */
public class HttpUrl {
    public static String SERVER = System.getProperty("box.server", "http://127.0.0.1:8787/");

    public static String BASE_URL = SERVER;
    public static String BOX_URL = SERVER;
    public static String VIP_URL = SERVER;
    public static String SHARE_URL = SERVER;
}
