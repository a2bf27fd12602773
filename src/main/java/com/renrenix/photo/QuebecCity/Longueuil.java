/*
 * Holds four public strings: MaskName, Effect, Opacity and GrayScale. There is no constructor, so
 * each starts null. Callers can set them through the setters or directly, since the fields are
 * public.
 */
package com.renrenix.photo.QuebecCity;

public class Longueuil {

    public String MaskName, Effect, Opacity, GrayScale;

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
