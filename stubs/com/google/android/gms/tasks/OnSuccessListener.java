// Stand-in for the Play services task success listener: no task ever succeeds here.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
