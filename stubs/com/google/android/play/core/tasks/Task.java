// Stand-in for Play Core's com.google.android.play.core.tasks.Task (com.google.android.play:core),
// which no registry here serves. It is always complete with a result; a success listener is called
// asynchronously on the main thread, as Play Core does.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {

    private final ResultT result;

    public Task(ResultT result) {
        this.result = result;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }
}
