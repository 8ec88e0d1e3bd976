/*
 * Declares an empty public class that has no fields or methods.
 */
package com.evranor.loan.okgoutils.bean;

public class TokenInfo {

}
