/*
 * A Dialog in the theme given to its constructor, whose content is the wait_dialog_layout
 * resource, set when the dialog is first created.
 */
package com.draroren.jdpersonnel.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.draroren.jdpersonnel.R;

/**
 * 请求时的等待对话框
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_dialog_layout);
    }
}
