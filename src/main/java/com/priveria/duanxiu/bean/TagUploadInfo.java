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

    public String getInfo() {
        return info;
    }

    public String getToken() {
        return token;
    }
}
