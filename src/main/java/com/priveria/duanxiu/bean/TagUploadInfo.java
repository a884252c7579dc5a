package com.priveria.duanxiu.bean;

/**
 * Reply of upload_token.php: the upload token for the key asked for.
 */
public class TagUploadInfo {

    private String status;
    private String info;
    private String token;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
