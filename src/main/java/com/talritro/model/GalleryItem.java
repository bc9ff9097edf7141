package com.talritro.model;

import java.io.Serializable;

/**
 * Serializable gallery entry holding a drawable resource id, a sound resource id, a label and a
 * description.
 */
public class GalleryItem implements Serializable {
    int imageResId, soundResId;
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

    public int getSoundResId() {
        return soundResId;
    }

    public void setSoundResId(int soundResId) {
        this.soundResId = soundResId;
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
