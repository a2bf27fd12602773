/*
 * Holds three strings, DirName, ZipName and Smallpreview, all given at construction and each
 * replaceable later through its setter. No value is checked or derived, so every getter returns
 * exactly what was last stored, null included.
 */
package com.renrenix.photo.QuebecCity;

public class Gatineau {

    String DirName, ZipName, Smallpreview;

    public Gatineau(String dirName, String zipName, String smallpreview) {
        DirName = dirName;
        ZipName = zipName;
        Smallpreview = smallpreview;
    }

    public String getDirName() {
        return DirName;
    }

    public void setDirName(String dirName) {
        DirName = dirName;
    }

    public String getZipName() {
        return ZipName;
    }

    public void setZipName(String zipName) {
        ZipName = zipName;
    }

    public String getSmallpreview() {
        return Smallpreview;
    }

    public void setSmallpreview(String smallpreview) {
        Smallpreview = smallpreview;
    }
}
