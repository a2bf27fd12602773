/*
 * Holds three strings, DirName, ZipName and Smallpreview, set together by the constructor and
 * exposed through plain getters and setters. Nothing is validated or combined, so each getter
 * returns exactly the last value stored.
 */
package com.renrenix.photo.QuebecCity;

public class Markham {

    String DirName, ZipName, Smallpreview;

    public Markham(String dirName, String zipName, String smallpreview) {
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
