package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the photos of a Facebook share (see ShareDialog). */
public class SharePhotoContent {
    private final List<SharePhoto> photos = new ArrayList<>();

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        /**
         * Always returns one instance; Facebook's build makes new content.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
