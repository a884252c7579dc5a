package com.priveria.duanxiu.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class ImageUtil {

    /**
     * A frame of the video at path, scaled and cropped to width x height; null when no frame can
     * be read.
     *
     * @param kind MediaStore's MINI_KIND or MICRO_KIND
     */
    public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
