package com.evranor.loan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Single popup (text or image) from /v1/index/getPopupData, passed to PopDialogActivity as a
 * Parcelable. isText "1" is a text popup and "0" an image popup; type is the jump kind
 * ("0" none, "1" web page, "2" product details).
 */
public class PopDataInfo implements Parcelable {

    private String isText;
    private String title;
    private String descri;
    private String type;
    private String linkUrl;
    private String productId;
    private String picUrl;

    public String getIsText() {
        return isText;
    }

    public String getTitle() {
        return title;
    }

    public String getDescri() {
        return descri;
    }

    public String getType() {
        return type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PopDataInfo(Parcel in) {
        isText = in.readString();
        title = in.readString();
        descri = in.readString();
        type = in.readString();
        linkUrl = in.readString();
        productId = in.readString();
        picUrl = in.readString();
    }

    public static final Creator<PopDataInfo> CREATOR = new Creator<PopDataInfo>() {
        @Override
        public PopDataInfo createFromParcel(Parcel in) {
            return new PopDataInfo(in);
        }

        @Override
        public PopDataInfo[] newArray(int size) {
            return new PopDataInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isText);
        dest.writeString(title);
        dest.writeString(descri);
        dest.writeString(type);
        dest.writeString(linkUrl);
        dest.writeString(productId);
        dest.writeString(picUrl);
    }
}
