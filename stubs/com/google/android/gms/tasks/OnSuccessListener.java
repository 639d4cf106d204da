/*
 * Stand-in for the Google Play services task listener that the Firebase clients take.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
