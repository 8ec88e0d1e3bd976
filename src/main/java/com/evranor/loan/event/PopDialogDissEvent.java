/*
 * Empty class with no fields; an instance carries nothing beyond its type.
 */
package com.evranor.loan.event;

public class PopDialogDissEvent {


    public PopDialogDissEvent() {
    }
}
