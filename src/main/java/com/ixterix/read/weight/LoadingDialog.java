/*
 * Wraps Dialog with the dialog_loading layout and a setter for outside-touch cancelling.
 */
package com.ixterix.read.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ixterix.read.R;

/**
 * A small modal dialog with a spinner, shown while a screen loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so the layout is set then and not in the constructor.
        setContentView(R.layout.dialog_loading);
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    public void setOnOutSide(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }
}
