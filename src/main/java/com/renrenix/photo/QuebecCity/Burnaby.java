/*
 * Holds two strings, Sticker and Images, which the constructor sets together. Each has a plain
 * getter and setter with no checks, so any value, null included, passes through unchanged.
 */
package com.renrenix.photo.QuebecCity;

public class Burnaby {

    String Sticker, Images;

    public Burnaby(String sticker, String images) {
        Sticker = sticker;
        Images = images;
    }

    public String getSticker() {
        return Sticker;
    }

    public void setSticker(String sticker) {
        Sticker = sticker;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }
}
