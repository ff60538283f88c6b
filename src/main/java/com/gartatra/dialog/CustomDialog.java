/*
 * Builds a title-less confirmation dialog from the dialog_custom layout, with a title, a message
 * and a positive and a negative button. Builder collects text and listeners, and create() inflates
 * the layout and wires them. A button whose listener is null just dismisses the dialog. When a
 * listener is set, the dialog stays open unless that listener closes it.
 */
package com.gartatra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartatra.R;

/**
 * Confirm dialog with a title, a message and two buttons. A button whose listener is null just
 * closes the dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Setters only store values. Nothing reaches the views until create() runs, and each create()
     * call builds a fresh dialog.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // The dialog is declared final so the click handlers below can pass it to the
            // listeners and dismiss it.
            final CustomDialog dialog = new CustomDialog(context);
            // Android requires window features to be requested before content is added, so this
            // call must come before setContentView.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            // The layout is inflated with no parent, so it takes its size from the dialog window
            // once it is set as content.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            // Button texts left unset are null here, and a TextView shows null as empty text.
            positiveButton.setText(positiveButtonText);
            negativeButton.setText(negativeButtonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A supplied listener replaces the automatic dismiss. It receives the dialog
                    // and BUTTON_POSITIVE and must call dismiss itself if the dialog should close.
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button uses the same rule, with BUTTON_NEGATIVE passed to its
                    // listener.
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // The content is set last, after every view is filled in, so the dialog shows
            // completed views.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
