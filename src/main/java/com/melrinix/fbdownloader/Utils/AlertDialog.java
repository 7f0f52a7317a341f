/*
 * A custom dialog whose title, message and two buttons all come from a Builder. The Builder
 * collects texts and listeners through chained setters, and build passes it to the dialog. When
 * the dialog is first created, onCreate reads the builder and wires each button to its listener.
 */
package com.melrinix.fbdownloader.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melrinix.fbdownloader.R;

public class AlertDialog extends Dialog {
    /**
     * Held by reference, so builder changes made before the dialog is first created still appear.
     */
    Builder builder;

    public AlertDialog(@NonNull Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView) findViewById(R.id.title)).setText(builder.title);
        ((TextView) findViewById(R.id.message)).setText(builder.message);
        ((TextView) findViewById(R.id.positive)).setText(builder.positiveText);
        ((TextView) findViewById(R.id.negative)).setText(builder.negativeText);
        // The positive listener is called without a null check, so onPositive must be called
        // before the dialog is shown.
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons pass 0 as the which argument, so a listener shared by both cannot
                // tell them apart by it.
                builder.positiveClickListener.onClick(AlertDialog.this, 0);
            }
        });
        // Without onNegative, the negative button is hidden with GONE and takes no layout space.
        if (builder.negativeClickListener == null)
            findViewById(R.id.negative).setVisibility(View.GONE);
        else
            findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.negativeClickListener.onClick(AlertDialog.this, 0);
                }
            });
    }

    /**
     * Fields stay null until set, and TextView shows a null text as empty, so an unset title or
     * message leaves that line blank.
     */
    public static class Builder {
        String title;
        String message;
        String positiveText;
        String negativeText;
        /**
         * OnClickListener resolves to DialogInterface.OnClickListener through Dialog, so listeners
         * receive the dialog and a which value.
         */
        OnClickListener positiveClickListener;
        OnClickListener negativeClickListener;
        Context context;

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

        public Builder onPositive(String text, OnClickListener clickListener) {
            positiveText = text;
            positiveClickListener = clickListener;
            return this;
        }

        public Builder onNegative(String text, OnClickListener clickListener) {
            negativeText = text;
            negativeClickListener = clickListener;
            return this;
        }

        /**
         * Each call creates a new dialog that shares this builder.
         */
        public AlertDialog build(){
            return new AlertDialog(this);
        }
    }
}
