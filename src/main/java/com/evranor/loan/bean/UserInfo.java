package com.evranor.loan.bean;

/**
 * Login result from /v1/login/submit.
 */
public class UserInfo {

    private String token;

    public String getToken() {
        return token;
    }
}
