/*
 * Product record that can be flattened into an Android Parcel. writeToParcel writes twenty-nine
 * string fields, two string lists and one derived tag string in a fixed order, and the Parcel
 * constructor, which CREATOR calls, reads them back in that same order. The accessors return the
 * stored references directly, so a list obtained from getTag or getApplyCondition is the object
 * itself, and changing it changes the product. proTag is not filled from tag in this class; the
 * list adapters build it and store it through setProTag.
 */
package com.evranor.loan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductInfo implements Parcelable {

    private String id;
    private String name;
    private String logo;
    private String url;
    private String type;
    private String sort;
    private String successDesc;
    private String shortDesc;
    private String applyCountDesc;
    private String amountDesc;
    /**
     * Amount, time and speed bounds are kept as strings and are never parsed in this class.
     */
    private String amountMin;
    private String amountMax;
    private String rateDesc;
    private String avgRate;
    private String timeDesc;
    private String timeMin;
    private String timeMax;
    private String speedDesc;
    private String speedMinute;
    private String successRate;
    private String otherInfo;
    private String indexSort;
    private String isShow;
    /**
     * The need* flags are strings too, and this class does not enforce any set of values for them.
     */
    private String needZhengxin;
    private String needZhimafen;
    private String needCreditcard;
    private String needCall;
    private String createdAt;
    private String updatedAt;
    /**
     * The list adapters call size() on this list and concatenate its entries into proTag, so it
     * must be non-null when a row is bound.
     */
    private List<String> tag;
    /**
     * Parcelled with writeStringList and rebuilt with createStringArrayList, so a round trip
     * yields an ArrayList, or null when the field was null.
     */
    private List<String> applyCondition;
    /**
     * Cached join of tag with no separator: ["A","B"] gives "AB". It is parcelled as well, so the
     * cached text survives a round trip.
     */
    private String proTag;

    /**
     * Returns null until setProTag is called or a parcel supplies a value, because nothing here
     * derives it from tag.
     */
    public String getProTag() {
        return proTag;
    }

    public void setProTag(String proTag) {
        this.proTag = proTag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSuccessDesc() {
        return successDesc;
    }

    public void setSuccessDesc(String successDesc) {
        this.successDesc = successDesc;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getApplyCountDesc() {
        return applyCountDesc;
    }

    public void setApplyCountDesc(String applyCountDesc) {
        this.applyCountDesc = applyCountDesc;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    public String getAmountMin() {
        return amountMin;
    }

    public void setAmountMin(String amountMin) {
        this.amountMin = amountMin;
    }

    public String getAmountMax() {
        return amountMax;
    }

    public void setAmountMax(String amountMax) {
        this.amountMax = amountMax;
    }

    public String getRateDesc() {
        return rateDesc;
    }

    public void setRateDesc(String rateDesc) {
        this.rateDesc = rateDesc;
    }

    public String getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(String avgRate) {
        this.avgRate = avgRate;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getTimeMin() {
        return timeMin;
    }

    public void setTimeMin(String timeMin) {
        this.timeMin = timeMin;
    }

    public String getTimeMax() {
        return timeMax;
    }

    public void setTimeMax(String timeMax) {
        this.timeMax = timeMax;
    }

    public String getSpeedDesc() {
        return speedDesc;
    }

    public void setSpeedDesc(String speedDesc) {
        this.speedDesc = speedDesc;
    }

    public String getSpeedMinute() {
        return speedMinute;
    }

    public void setSpeedMinute(String speedMinute) {
        this.speedMinute = speedMinute;
    }

    public String getSuccessRate() {
        return successRate;
    }

    public void setSuccessRate(String successRate) {
        this.successRate = successRate;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getIndexSort() {
        return indexSort;
    }

    public void setIndexSort(String indexSort) {
        this.indexSort = indexSort;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getNeedZhengxin() {
        return needZhengxin;
    }

    public void setNeedZhengxin(String needZhengxin) {
        this.needZhengxin = needZhengxin;
    }

    public String getNeedZhimafen() {
        return needZhimafen;
    }

    public void setNeedZhimafen(String needZhimafen) {
        this.needZhimafen = needZhimafen;
    }

    public String getNeedCreditcard() {
        return needCreditcard;
    }

    public void setNeedCreditcard(String needCreditcard) {
        this.needCreditcard = needCreditcard;
    }

    public String getNeedCall() {
        return needCall;
    }

    public void setNeedCall(String needCall) {
        this.needCall = needCall;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes tags changes this
     * product.
     */
    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public List<String> getApplyCondition() {
        return applyCondition;
    }

    public void setApplyCondition(List<String> applyCondition) {
        this.applyCondition = applyCondition;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public ProductInfo() {

    }

    /**
     * Reads values by position, since the Parcel stores no field names. This order must stay
     * identical to writeToParcel: inserting or moving one read shifts every later field onto the
     * wrong value.
     */
    protected ProductInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        url = in.readString();
        type = in.readString();
        sort = in.readString();
        successDesc = in.readString();
        shortDesc = in.readString();
        applyCountDesc = in.readString();
        amountDesc = in.readString();
        amountMin = in.readString();
        amountMax = in.readString();
        rateDesc = in.readString();
        avgRate = in.readString();
        timeDesc = in.readString();
        timeMin = in.readString();
        timeMax = in.readString();
        speedDesc = in.readString();
        speedMinute = in.readString();
        successRate = in.readString();
        otherInfo = in.readString();
        indexSort = in.readString();
        isShow = in.readString();
        needZhengxin = in.readString();
        needZhimafen = in.readString();
        needCreditcard = in.readString();
        needCall = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        // The two lists come after the twenty-nine strings and before proTag, matching the
        // writeStringList calls at the same positions in writeToParcel.
        tag = in.createStringArrayList();
        applyCondition = in.createStringArrayList();
        // proTag is read last because it is written last.
        proTag = in.readString();
    }

    /**
     * Android looks up this static field by the exact name CREATOR to rebuild instances and
     * arrays, so renaming it breaks unparcelling.
     */
    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes the values in write order.
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ProductInfo[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors, which is true here because only strings and
     * string lists are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the thirty-two values in declaration order and ignores flags. Any new field must be
     * added here and at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(sort);
        dest.writeString(successDesc);
        dest.writeString(shortDesc);
        dest.writeString(applyCountDesc);
        dest.writeString(amountDesc);
        dest.writeString(amountMin);
        dest.writeString(amountMax);
        dest.writeString(rateDesc);
        dest.writeString(avgRate);
        dest.writeString(timeDesc);
        dest.writeString(timeMin);
        dest.writeString(timeMax);
        dest.writeString(speedDesc);
        dest.writeString(speedMinute);
        dest.writeString(successRate);
        dest.writeString(otherInfo);
        dest.writeString(indexSort);
        dest.writeString(isShow);
        dest.writeString(needZhengxin);
        dest.writeString(needZhimafen);
        dest.writeString(needCreditcard);
        dest.writeString(needCall);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        // Each list is written as its size followed by its strings, which is the layout
        // createStringArrayList expects.
        dest.writeStringList(tag);
        dest.writeStringList(applyCondition);
        dest.writeString(proTag);
    }
}
