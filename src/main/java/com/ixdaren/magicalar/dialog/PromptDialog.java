/*
 * Single-button prompt that can only be built through its Builder. The builder collects a message
 * and an optional dismiss listener, and build passes them to a private constructor. onCreate shows
 * the message and wires the confirm button to dismiss the dialog and then notify the listener.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

public class PromptDialog extends Dialog {

    private String message;

    /**
     * This is the class's own nested interface, which hides Dialog's listener of the same name, so
     * Dialog's setOnDismissListener does not touch this field.
     */
    private OnDismissListener onDismissListener;

    private PromptDialog(Context context) {
        super(context, R.style.DialogTheme_MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom listener is called only from this button, so closing with back does
                // not reach it.
                dismiss();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });

        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }


    public interface OnDismissListener {
        void onDismiss();
    }

    public static class Builder {
        final Context context;
        String message;
        OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values.
         */
        public PromptDialog build() {
            return new PromptDialog(this);
        }

    }

    private PromptDialog(Builder builder) {
        // Chains to the context constructor so the theme is applied before the builder's values
        // are copied.
        this(builder.context);
        this.message = builder.message;
        this.onDismissListener = builder.onDismissListener;
    }
}
