/*
 * Serializable message record whose public fields are read directly, as MessageAdapter does.
 * msg_content, content_type and title sit on Message, while scope, author, url and pushTime sit on
 * the nested ExtrasBean, which may be null.
 */
package com.evranor.loan.bean;

import java.io.Serializable;

public class Message implements Serializable {
    private static final long serialVersionUID = 1L; //序列化实体类


    public String msg_content;
    public String content_type;
    public String title;
    public ExtrasBean extras;

    public Message(String msg_content, String content_type, String title, ExtrasBean extras) {
        this.msg_content = msg_content;
        this.content_type = content_type;
        this.title = title;
        this.extras = extras;


    }

    @Override
    public String toString() {
        return "Message{" +
                "msg_content='" + msg_content + '\'' +
                ", content_type='" + content_type + '\'' +
                ", title='" + title + '\'' +
                ", extras=" + extras +
                '}';
    }

    /**
     * ExtrasBean declares no serialVersionUID, so Java derives one from the class's shape, and any
     * change to its members stops earlier serialized forms from being read.
     */
    public static class ExtrasBean implements Serializable {

        public String scope;
        public String author;
        public String url;
        public String pushTime;

        @Override
        public String toString() {
            return "ExtrasBean{" +
                    "scope='" + scope + '\'' +
                    ", author='" + author + '\'' +
                    ", url='" + url + '\'' +
                    ", pushTime='" + pushTime + '\'' +
                    '}';
        }
    }
}
