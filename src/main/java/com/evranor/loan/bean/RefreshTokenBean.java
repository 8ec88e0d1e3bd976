/*
 * Read-only holder of one token string; it has no setter.
 */
package com.evranor.loan.bean;

/**
 * Result of /v1/login/refreshToken.
 */
public class RefreshTokenBean {

    private String token;

    public String getToken() {
        return token;
    }
}
