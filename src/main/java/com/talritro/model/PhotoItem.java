/*
 * Serializable record of an image URL, a title and a number, kept in public fields with setters
 * and a getter only for the URL.
 */
package com.talritro.model;

import java.io.Serializable;

    public class PhotoItem implements Serializable {

    public String imageUrl;
    public String title;
    public int number;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
