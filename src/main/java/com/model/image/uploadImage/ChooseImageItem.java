/*
 * Holds one grid entry as either a local bitmap or a remote URL; online() treats any non-null URL
 * as remote, so an item with both set counts as remote.
 */
package com.model.image.uploadImage;

import android.graphics.Bitmap;

public class ChooseImageItem {

    /**
     * 本地图片
     */
    private Bitmap imageFile;
    /**
     * 网络路径
     */
    private String imageUrl;

    public boolean online() {
        return imageUrl != null;
    }

    public Bitmap getImageFile() {
        return imageFile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageFile(Bitmap imageFile) {
        this.imageFile = imageFile;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
