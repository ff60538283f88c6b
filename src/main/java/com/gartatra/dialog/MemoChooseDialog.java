/*
 * Title-less dialog with delete and edit views. A click on either passes the clicked view to the
 * listener, which tells them apart by view id, and then closes the dialog.
 */
package com.gartatra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.gartatra.R;

/**
 * Small menu for one memo (or voice event): delete and edit. Each click goes to the listener, then
 * the dialog closes.
 */
public class MemoChooseDialog extends Dialog implements View.OnClickListener {
    private String id;
    private MemoChooseListener listener;

    public interface MemoChooseListener {
        void onClick(View view);
    }

    public MemoChooseDialog(Context context, String id, MemoChooseListener listener) {
        super(context);
        this.id = id;
        this.listener = listener;
        // Called in the constructor because the window feature must be requested before onCreate
        // sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_memo_choose);
        findViewById(R.id.deleteImg).setOnClickListener(this);
        findViewById(R.id.editImg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it can still open another dialog or read state
        // while this one is showing.
        listener.onClick(v);
        dismiss();
    }
}
