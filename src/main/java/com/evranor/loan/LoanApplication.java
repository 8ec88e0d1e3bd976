package com.evranor.loan;

import android.app.Application;

import com.evranor.loan.utils.ApplicationHolder;

/**
 * Named in the manifest; publishes itself for the code that reads ApplicationHolder.instance.
 */
public class LoanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationHolder.instance = this;
    }
}
