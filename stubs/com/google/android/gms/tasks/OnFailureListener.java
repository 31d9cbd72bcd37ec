package com.google.android.gms.tasks;

/** Stand-in for Google Play services' task listener (see Task). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
