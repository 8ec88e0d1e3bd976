/*
 * String error codes for network responses; TOKEN_FAILED_CODE matches Constants.REFRSH_TOKEN_CODE.
 */
package com.evranor.loan.constant;

public class NetConstant {
    public static final String TOKEN_FAILED_CODE = "-999";
    public static final String COMMEN_ERROR="-100";
    public static final String TOKEN_TIME_OUT_CODE = "-101";
}
