package com.model.image;

/** How ImageLoader shows an image: its placeholder and whether it is cut to a circle. */
public class DisplayImageOptions {
    private final int placeholderImageResourcesId;
    private final boolean circle;

    public DisplayImageOptions(int placeholderImageResourcesId, boolean circle) {
        this.placeholderImageResourcesId = placeholderImageResourcesId;
        this.circle = circle;
    }

    public int getPlaceholderImageResourcesId() {
        return placeholderImageResourcesId;
    }

    public boolean isCircle() {
        return circle;
    }
}
