package com.renrenix.photo.QuebecCity;

/**
 * One preview picture in the colour and light lists.
 */
public class London {

    /**
     * Drawable resource id of the picture.
     */
    int image;

    public London(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
