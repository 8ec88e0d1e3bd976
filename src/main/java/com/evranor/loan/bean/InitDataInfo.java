/*
 * Plain holder for nine values, each with a getter and a setter and no other logic: two ints
 * (timerValue, forceLoginProductNum), one boolean (isAuditing) and six strings (productJumpType,
 * IMEI, qqService, weixinService, phoneService, quickLoanTabUrl). Each getter returns its field as
 * last set, so before any setter runs the strings read as null, the ints as 0 and the flag as
 * false.
 */
package com.evranor.loan.bean;

public class InitDataInfo {
    private int timerValue;
    private String productJumpType;
    private int forceLoginProductNum;
    /**
     * Kept under the upper-case name IMEI, with accessors getIMEI and setIMEI.
     */
    private String IMEI;
    private String qqService;
    private String weixinService;
    private String phoneService;
    private boolean isAuditing;
    private String quickLoanTabUrl;

    public String getQuickLoanTabUrl() {
        return quickLoanTabUrl;
    }

    public void setQuickLoanTabUrl(String quickLoanTabUrl) {
        this.quickLoanTabUrl = quickLoanTabUrl;
    }

    public int getTimerValue() {
        return timerValue;
    }

    public void setTimerValue(int timerValue) {
        this.timerValue = timerValue;
    }

    public String getProductJumpType() {
        return productJumpType;
    }

    public void setProductJumpType(String productJumpType) {
        this.productJumpType = productJumpType;
    }

    public int getForceLoginProductNum() {
        return forceLoginProductNum;
    }

    public void setForceLoginProductNum(int forceLoginProductNum) {
        this.forceLoginProductNum = forceLoginProductNum;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getQqService() {
        return qqService;
    }

    public void setQqService(String qqService) {
        this.qqService = qqService;
    }

    public String getWeixinService() {
        return weixinService;
    }

    public void setWeixinService(String weixinService) {
        this.weixinService = weixinService;
    }

    public String getPhoneService() {
        return phoneService;
    }

    public void setPhoneService(String phoneService) {
        this.phoneService = phoneService;
    }

    /**
     * The getter for the isAuditing field is named isIsAuditing and pairs with setIsAuditing, so
     * callers must use these exact names.
     */
    public boolean isIsAuditing() {
        return isAuditing;
    }

    public void setIsAuditing(boolean isAuditing) {
        this.isAuditing = isAuditing;
    }
}
