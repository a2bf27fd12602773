package com.renrenix.photo.Chilliwack;

import com.renrenix.photo.QuebecCity.London;
import com.renrenix.photo.R;

import java.util.ArrayList;

/**
 * The editor's pictures. getIes and getColor are the light and colour layers, getIesPrev and
 * getColorPrev their previews at the same positions; arrayList holds one overlay per mask of
 * def.json, arrayListLance one lens and arrayListgrad one overlay per entry of def1.json, in the
 * files' order.
 */
public class Peterborough {

    /**
     * The four arrays are parallel. Preview i belongs to layer i, so the arrays must keep the same
     * length and order.
     */
    public static int[] getIes = {R.drawable.ies1, R.drawable.ies2, R.drawable.ies3};
    public static int[] getColor = {R.drawable.color1, R.drawable.color2, R.drawable.color3};
    public static int[] getIesPrev = {R.drawable.ies_prev1, R.drawable.ies_prev2, R.drawable.ies_prev3};
    public static int[] getColorPrev = {R.drawable.color_prev1, R.drawable.color_prev2, R.drawable.color_prev3};

    public static ArrayList<London> arrayList = new ArrayList<London>();
    public static ArrayList<London> arrayListLance = new ArrayList<London>();
    public static ArrayList<London> arrayListgrad = new ArrayList<London>();

    static {
        // Position i stands for mask i of def.json; inserting an entry shifts every later mask.
        arrayList.add(new London(R.drawable.mask1));
        arrayList.add(new London(R.drawable.mask2));
        arrayList.add(new London(R.drawable.mask3));
        arrayList.add(new London(R.drawable.mask4));

        arrayListLance.add(new London(R.drawable.lens1));
        arrayListLance.add(new London(R.drawable.lens2));
        arrayListLance.add(new London(R.drawable.lens3));

        arrayListgrad.add(new London(R.drawable.grad1));
        arrayListgrad.add(new London(R.drawable.grad2));
        arrayListgrad.add(new London(R.drawable.grad3));
    }
}
