package com.talritro.model;

import java.io.Serializable;

/**
 * Serializable gallery entry holding a drawable resource id, its position, a label and a
 * description.
 */
public class GalleryItem implements Serializable {
    int imageResId, position;
    String label,description;

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }
}
