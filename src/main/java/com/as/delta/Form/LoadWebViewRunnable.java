/*
 * Wraps a call to loadWebView(1) on the given FormEmptyActivity so it can be passed anywhere that
 * accepts a Runnable.
 */
package com.as.delta.Form;

class LoadWebViewRunnable implements Runnable {
    final FormEmptyActivity activity;

    LoadWebViewRunnable(FormEmptyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadWebView(1);
    }
}
