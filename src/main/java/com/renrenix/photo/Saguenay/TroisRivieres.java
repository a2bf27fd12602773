package com.renrenix.photo.Saguenay;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.renrenix.photo.Chilliwack.Peterborough;
import com.renrenix.photo.QuebecCity.London;

import java.util.ArrayList;

/**
 * Light previews; a tap makes the light at the same position of Peterborough.getIes the screen
 * blend layer.
 */
public class TroisRivieres extends StCatharines {

    /**
     * This keeps the colour list's rows and tap handling; only choose differs.
     */
    public TroisRivieres(ArrayList<London> data, Activity activity) {
        super(data, activity);
    }

    @Override
    void choose(int position) {
        // Sets the screen blend layer instead of the colour layer. getIes is indexed like the
        // previews in dataSet.
        Abbotsford.blendImage = BitmapFactory.decodeResource(activity.getResources(),
                Peterborough.getIes[position]);
    }
}
