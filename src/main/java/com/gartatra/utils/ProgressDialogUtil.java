/*
 * Creates a dialog styled with DialogTheme that shows only a spinning ProgressBar.
 */
package com.gartatra.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.gartatra.R;

/**
 * 加载中对话框
 */
public class ProgressDialogUtil {

    public static Dialog createLoadingDialog(Context context) {
        Dialog loadingDialog = new Dialog(context, R.style.DialogTheme);
        loadingDialog.setContentView(new ProgressBar(context));
        // The back key cannot close this dialog, so the caller must dismiss it.
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }
}
