/*
 * Response envelope of code, msg and a list of PasteBean, each pairing one subject post
 * (SubJectBean) with its replies (BackPasteBean). Every field is public, with no accessors or
 * checks.
 */
package com.priveria.duanxiu.child.content.bean;

import java.util.ArrayList;

public class VrBackPasteBean {
    public int code;
    public ArrayList<PasteBean> data;
    public String msg;

    /**
     * The nested classes are non-static, so each instance holds a reference to an enclosing
     * instance and cannot be created with new without one.
     */
    public class PasteBean {
        public ArrayList<BackPasteBean> reply;
        public SubJectBean subject;

        public class SubJectBean {
            /**
             * 主题帖子数据
             */
            public String author;
            /**
             * tags, comment and htmlon are Strings here but ints in BackPasteBean, so the two post
             * shapes cannot be copied field for field without conversion.
             */
            public String tags;
            public int pid;
            public int tid;
            public int fid;
            public int position;
            public String dateline;
            public int authorid;
            public int first;
            public int status;
            /**
             * A list left unset stays null, not empty, so check before iterating.
             */
            public ArrayList<String> imgs;
            public String subject;
            public String comment;
            public int anonymous;
            public String useip;
            public int invisible;
            public int usesig;
            public int rate;
            public int ratetimes;
            public String jumpUrl;
            public String message;
            public String bbcodeoff;
            public String smileyoff;
            public String htmlon;
            public int parseurloff;
            public int attachment;
            public int replycredit;
            public int port;
        }

        public class BackPasteBean {
            /**
             * 帖子的回复数据
             */
            public String subject;
            public int pid;
            public int tags;
            public int tid;
            public int fid;
            public int position;
            public String dateline;
            public int authorid;
            public String author;
            public int first;
            public int status;
            public ArrayList<String> imgs;
            public int comment;
            public int anonymous;
            public String useip;
            public int invisible;
            public int usesig;
            public int rate;
            public int ratetimes;
            public String jumpUrl;
            public String message;
            public String bbcodeoff;
            public String smileyoff;
            public int htmlon;
            public int parseurloff;
            public int attachment;
            public int replycredit;
            public int port;
        }
    }
}
