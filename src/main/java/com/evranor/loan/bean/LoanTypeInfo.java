package com.evranor.loan.bean;

/**
 * Loan type from /v1/product/getTypeData: text is the label shown, code the filter value sent
 * back as "type".
 */
public class LoanTypeInfo {

    private String text;
    private String code;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
