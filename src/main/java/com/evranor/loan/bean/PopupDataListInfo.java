/*
 * Holds the product-list popup and carries it between screens through a Parcel. writeToParcel
 * writes isText, title and then the typed list, and the Parcel constructor reads them back in
 * exactly that order. Each ListDataBean does the same with its five strings. Adding or reordering
 * a field therefore means changing the writer and the reader together. The CREATOR fields are what
 * Android uses to rebuild these objects from a parcel.
 */
package com.evranor.loan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Product-list popup (isText "2") from /v1/index/getPopupData, passed to PopDialogActivity as a
 * Parcelable. listData holds the products shown in the list.
 */
public class PopupDataListInfo implements Parcelable {

    private String isText;
    private String title;
    private List<ListDataBean> listData;

    public String getIsText() {
        return isText;
    }

    public String getTitle() {
        return title;
    }

    public List<ListDataBean> getListData() {
        return listData;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A null list comes back as null.
     */
    protected PopupDataListInfo(Parcel in) {
        isText = in.readString();
        title = in.readString();
        // Each row is rebuilt through ListDataBean.CREATOR; this read pairs with writeTypedList in
        // writeToParcel.
        listData = in.createTypedArrayList(ListDataBean.CREATOR);
    }

    public static final Creator<PopupDataListInfo> CREATOR = new Creator<PopupDataListInfo>() {
        @Override
        public PopupDataListInfo createFromParcel(Parcel in) {
            return new PopupDataListInfo(in);
        }

        @Override
        public PopupDataListInfo[] newArray(int size) {
            // Lets the platform allocate arrays of this type when unparcelling.
            return new PopupDataListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isText);
        dest.writeString(title);
        // writeTypedList writes the size and then each row's own writeToParcel. It must stay last
        // because the constructor reads the list last.
        dest.writeTypedList(listData);
    }

    /**
     * One product row of the list popup.
     */
    public static class ListDataBean implements Parcelable {

        private String id;
        private String name;
        private String logo;
        private String url;
        private String successDesc;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getUrl() {
            return url;
        }

        public String getSuccessDesc() {
            return successDesc;
        }

        /**
         * Reads id, name, logo, url and successDesc in the order writeToParcel below writes them.
         */
        protected ListDataBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            logo = in.readString();
            url = in.readString();
            successDesc = in.readString();
        }

        public static final Creator<ListDataBean> CREATOR = new Creator<ListDataBean>() {
            @Override
            public ListDataBean createFromParcel(Parcel in) {
                return new ListDataBean(in);
            }

            @Override
            public ListDataBean[] newArray(int size) {
                return new ListDataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(logo);
            dest.writeString(url);
            // The field order here must match the constructor above.
            dest.writeString(successDesc);
        }
    }
}
