/*
 * Asks for a new video name in a title-less dialog. On the positive button, the text is trimmed;
 * an empty result sets an error on the field and keeps the dialog open. Otherwise the trimmed name
 * goes to the listener. Only the negative button dismisses the dialog here.
 */
package com.melrinix.fbdownloader.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.melrinix.fbdownloader.R;

/**
 * Asks for a new video name. An empty name is not passed on.
 */
public class RenameDialog extends Dialog {
    OnNameChangeListener onNameChangeListener;

    public RenameDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rename_dialog_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Final, so the click handler below can read the field.
        final EditText name = findViewById(R.id.name);
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means "  holiday " is passed on as "holiday", and a name of only spaces
                // counts as empty.
                String newName = name.getText().toString().trim();
                if (newName.isEmpty()) {
                    name.setError("Enter a name");
                    // Returning without dismissing keeps the dialog showing with the error
                    // visible.
                    return;
                }
                // The listener must have been set before the user taps, and it receives only the
                // name, not the dialog.
                onNameChangeListener.onNameChanged(newName);
            }
        });
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling discards whatever was typed; the listener is not called.
                dismiss();
            }
        });
    }

    public void setOnNameChangeListener(OnNameChangeListener listener) {
        onNameChangeListener = listener;
    }

    public interface OnNameChangeListener {
        void onNameChanged(String name);
    }
}
