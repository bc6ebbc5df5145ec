/*
 * Application-wide string constants, where APP_CCTV and APP_CARTOON are static but not final.
 */
package com.torbeto.jdvn.cctv.ci.constants;

public class AppConstants {
    public static String APP_CCTV = "";
    public static String APP_CARTOON = "CARTOON-JDVN30";
    public static final String JESTEN_SUPER_PWD = "<SUPER_PASSWORD>";
}
