package com.priveria.duanxiu.bean;

/**
 * Reply of findvideotatus.php: the review state of an uploaded video ("1" waiting, "2" passed, "-2" refused) and the reason given.
 */
public class TagUploadCheckStatus {

    private String status;
    private String info;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;
        private String re_reply;

        public String getStatus() {
            return status;
        }

        public String getRe_reply() {
            return re_reply;
        }
    }
}
