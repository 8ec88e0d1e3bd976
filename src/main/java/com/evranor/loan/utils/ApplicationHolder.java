/*
 * Static slot for the Application, used as a context wherever none is passed in.
 */
package com.evranor.loan.utils;

import android.app.Application;

public class ApplicationHolder {
    public static Application instance;
}
