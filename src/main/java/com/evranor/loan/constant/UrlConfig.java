/*
 * Holds two alternative server base addresses as plain string constants.
 */
package com.evranor.loan.constant;

public class UrlConfig {

    public static final String FUNFOREX = "http://m.staging-host.example";//线下服务地址
    public static final String UPFUNFOREX = "http://m.prod-host.example";

}
