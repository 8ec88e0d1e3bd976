package com.evranor.loan.event;

/**
 * Posted by ConditionDialog with the answer chosen ("是" or "否"). SmartMatchActivity remembers
 * itself which question the dialog asked.
 */
public class OnclickEvent {
    private String action;

    public OnclickEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
