/*
 * Plain holder for one guide article: title, type name, publish time, cover picture and link. All
 * fields are strings, exposed only through getters, and publishTime keeps the raw text it was
 * given.
 */
package com.evranor.loan.bean;

/**
 * Guide article from /v1/knowledge/getKnowledgeList (audit mode); a tap opens url.
 */
public class RadiersInfo {

    private String title;
    private String typeName;
    private String publishTime;
    private String coverPic;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getUrl() {
        return url;
    }
}
