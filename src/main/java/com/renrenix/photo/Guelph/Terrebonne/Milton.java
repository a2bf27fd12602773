package com.renrenix.photo.Guelph.Terrebonne;

import com.renrenix.photo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The curve filters that ship with the app, in the order of Ajax's previews; the first is the
 * plain picture.
 */
public class Milton {

    private static Milton inst;
    int curves[] = {R.raw.curve_plain, R.raw.curve1, R.raw.curve2, R.raw.curve3,
            R.raw.curve4, R.raw.curve5, R.raw.curve6, R.raw.curve7,
            R.raw.curve8, R.raw.curve9, R.raw.curve10, R.raw.curve11,
            R.raw.curve12, R.raw.curve13, R.raw.curve14, R.raw.curve15,
            R.raw.curve16, R.raw.curve17};
    List<ThunderBay> localFilters;

    private Milton() {
        localFilters = new ArrayList<ThunderBay>();
        // There is one ThunderBay per resource, in array order, so index 0 is the plain curve.
        for (int raw : curves) {
            localFilters.add(new ThunderBay(raw));
        }
    }

    public static Milton getInst() {
        if (inst == null) {
            inst = new Milton();
        }
        return inst;
    }

    /**
     * This is the live list, so a change made by one caller is seen by every other caller.
     */
    public List<ThunderBay> getLocalFilters() {
        return localFilters;
    }
}
