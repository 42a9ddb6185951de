/*
 * Adds nothing to EditText. The two constructors pass straight through, so the view can be built
 * in code or inflated from a layout.
 */
package com.as.delta.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText for the six-digit sign-up code.
 */
public class OtpEditText extends EditText {

    public OtpEditText(Context context) {
        super(context);
    }

    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
