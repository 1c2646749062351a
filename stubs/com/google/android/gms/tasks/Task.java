// Stand-in for the Play services task: it never completes, so listeners are accepted and never
// called.
package com.google.android.gms.tasks;

public class Task<TResult> {

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return this;
    }
}
