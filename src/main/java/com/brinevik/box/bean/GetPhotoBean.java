package com.brinevik.box.bean;

import java.util.List;

/**
 * The user's photo URLs after an add or delete.
 */
public class GetPhotoBean {
    private List<String> photos;

    public List<String> getPhotos() {
        return photos;
    }
}
