package com.renrenix.photo.Guelph.Terrebonne;

/**
 * One curve filter of the list: the raw resource holding its .acv curve file.
 */
public class ThunderBay {

    /**
     * This is a raw resource id, stored as given; nothing here checks what the resource holds.
     */
    int filterfileRaw;

    public ThunderBay(int filterfileRaw) {
        this.filterfileRaw = filterfileRaw;
    }

    public int getFilterfileRaw() {
        return filterfileRaw;
    }
}
