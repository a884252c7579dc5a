/*
 * Holds a list of image url entries and a separate current url; nothing here checks that the
 * current url appears in the list.
 */
package com.priveria.duanxiu.child.content.bean;

import java.util.ArrayList;

public class ImageUrlBean {

    private ArrayList<ImageUrlsEntity> imageUrls;
    private String currentImageUrl;

    public void setImageUrls(ArrayList<ImageUrlsEntity> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setCurrentImageUrl(String currentImageUrl) {
        this.currentImageUrl = currentImageUrl;
    }

    public ArrayList<ImageUrlsEntity> getImageUrls() {
        return imageUrls;
    }

    public String getCurrentImageUrl() {
        return currentImageUrl;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing ImageUrlBean, as in
     * bean.new ImageUrlsEntity().
     */
    public class ImageUrlsEntity {
        private String url;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
