/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.evranor.loan;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.cashapp.mdq.permission.JPUSH_MESSAGE";
  }
}
