package com.facebook.share;

/** Stand-in for Facebook share's result holder (see ShareDialog). */
public interface Sharer {

    /**
     * It has no post id, unlike Facebook's.
     */
    class Result {
    }
}
