package com.priveria.duanxiu.bean;

/**
 * Reply of uploadvideo.php: the id (cv_id) the server gave the uploaded video.
 */
public class TagSendUploadMsg {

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
        private String cv_id;

        public String getCv_id() {
            return cv_id;
        }
    }
}
