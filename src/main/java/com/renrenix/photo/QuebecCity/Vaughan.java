/*
 * Holds seven public strings: three lens settings and the same four mask fields that Longueuil
 * carries. There is no constructor, so every field starts null until it is set, either through its
 * setter or directly, since the fields are public.
 */
package com.renrenix.photo.QuebecCity;

public class Vaughan {

    /**
     * The lens group is independent of the mask group below, so setting one leaves the other
     * untouched.
     */
    public String Lens, LensEffect, LensOpacity;
    public String MaskName, Effect, Opacity, GrayScale;

    public String getLens() {
        return Lens;
    }

    public void setLens(String lens) {
        Lens = lens;
    }

    public String getLensEffect() {
        return LensEffect;
    }

    public void setLensEffect(String lensEffect) {
        LensEffect = lensEffect;
    }

    public String getLensOpacity() {
        return LensOpacity;
    }

    public void setLensOpacity(String lensOpacity) {
        LensOpacity = lensOpacity;
    }

    public String getMaskName() {
        return MaskName;
    }

    public void setMaskName(String maskName) {
        MaskName = maskName;
    }

    public String getEffect() {
        return Effect;
    }

    public void setEffect(String effect) {
        Effect = effect;
    }

    public String getOpacity() {
        return Opacity;
    }

    public void setOpacity(String opacity) {
        Opacity = opacity;
    }

    public String getGrayScale() {
        return GrayScale;
    }

    public void setGrayScale(String grayScale) {
        GrayScale = grayScale;
    }
}
