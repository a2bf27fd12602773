/*
 * Pairs a CategoryName with an ABCs string, both set by the constructor, and the getters and
 * setters read and write them unchanged.
 */
package com.renrenix.photo.QuebecCity;

public class Surrey {

    String CategoryName, ABCs;

    public Surrey(String categoryName, String ABCs) {
        CategoryName = categoryName;
        this.ABCs = ABCs;
    }

    public String getABCs() {
        return ABCs;
    }

    public void setABCs(String ABCs) {
        this.ABCs = ABCs;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
}
