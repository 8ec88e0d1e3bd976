/*
 * Carries one boolean telling whether a message is present. The constructor sets it, and the
 * setter can change it later.
 */
package com.evranor.loan.event;

public class ReceiverMessageEvent {
    private boolean isHaveMessage;

    public ReceiverMessageEvent(boolean isHaveMessage) {
        this.isHaveMessage = isHaveMessage;
    }

    public boolean isHaveMessage() {
        return isHaveMessage;
    }

    public void setHaveMessage(boolean haveMessage) {
        isHaveMessage = haveMessage;
    }
}
