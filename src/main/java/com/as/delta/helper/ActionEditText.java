/*
 * A text field that clears the no-enter-action flag whenever a keyboard connects, so the keyboard
 * can show the field's action key.
 */
package com.as.delta.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class ActionEditText extends EditText {

    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // The superclass fills editorInfo, imeOptions included, during this call, so the flag is
        // cleared afterwards or it could be set again.
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        // Let the keyboard show the IME action instead of a plain enter key
        editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }}
