package com.gartatra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.gartatra.R;

/**
 * Small menu for one event: delete, edit and a done check box (checked when the event is done).
 * Each click goes to the listener, then the dialog closes.
 */
public class EventChoseDialog extends Dialog implements View.OnClickListener {
    private int id;
    private int doneFlg;
    private EventChoseListener listener;

    public interface EventChoseListener {
        void onClick(View v);
    }

    public EventChoseDialog(Context context, int id, int doneFlg, EventChoseListener listener) {
        super(context);
        this.id = id;
        this.doneFlg = doneFlg;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_event_chose);
        CheckBox doneBox = (CheckBox) findViewById(R.id.down_img);
        doneBox.setChecked(doneFlg == 1);
        findViewById(R.id.delete_img).setOnClickListener(this);
        findViewById(R.id.edit_img).setOnClickListener(this);
        doneBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        dismiss();
    }
}
