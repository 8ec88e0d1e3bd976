package com.evranor.loan.bean;

import java.util.List;

/**
 * Home page data from /v1/index/getBannerBroadcastData: the banner images and the broadcast
 * lines.
 */
public class HomeDataInfo {

    private List<BannerBean> banner;
    private List<BroadcastBean> broadcast;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<BroadcastBean> getBroadcast() {
        return broadcast;
    }

    /**
     * One banner slide; a tap opens url under title.
     */
    public static class BannerBean {

        private String id;
        private String title;
        private String url;
        private String coverPic;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getCoverPic() {
            return coverPic;
        }
    }

    /**
     * One broadcast line: who borrowed how much from which product.
     */
    public static class BroadcastBean {

        private String phone;
        private String productName;
        private String amount;
        private String productId;

        public String getPhone() {
            return phone;
        }

        public String getProductName() {
            return productName;
        }

        public String getAmount() {
            return amount;
        }

        public String getProductId() {
            return productId;
        }
    }
}
