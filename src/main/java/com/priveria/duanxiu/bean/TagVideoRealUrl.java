package com.priveria.duanxiu.bean;

/**
 * Reply of getvideourl.php: the play addresses of a video in urllist, by quality.
 */
public class TagVideoRealUrl {

    private String status;
    private String info;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    private UrllistBean urllist;

    public UrllistBean getUrllist() {
        return urllist;
    }

    /**
     * One address per quality; hd3 is the best. A quality the video lacks stays null.
     */
    public static class UrllistBean {
        private String hd1;
        private String hd2;
        private String hd3;

        public String gethd1() {
            return hd1;
        }

        public String gethd2() {
            return hd2;
        }

        public String gethd3() {
            return hd3;
        }
    }
}
