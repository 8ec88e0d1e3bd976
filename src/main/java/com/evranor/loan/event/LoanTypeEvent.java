package com.evranor.loan.event;

/**
 * Posted sticky by the home shortcuts so that the loans tab filters by this type: "0" small loan,
 * "1" new product, "2" sesame loan.
 */
public class LoanTypeEvent {
    private String type;

    public LoanTypeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
