/*
 * Shows a title-less dialog on a transparent window with play, rename and delete buttons. Each
 * button calls its listener with this dialog and 0 as the which argument. The dialog never
 * dismisses itself, so closing it is up to the listener.
 */
package com.melrinix.fbdownloader.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.melrinix.fbdownloader.R;

/**
 * Play, rename and delete choices for one video. Each choice hands this dialog to its listener.
 */
public class OptionsDialog extends Dialog {
    OnClickListener onPlayListener;
    OnClickListener onEditListener;
    OnClickListener onDeleteListener;

    public OptionsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.options_dialog_layout);
        // Clears the default window background, so only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Listeners are read here, when the dialog is first created on show. Setters must
        // therefore run before show(); a later setter does not change an already bound button.
        bind(R.id.play, onPlayListener);
        bind(R.id.rename, onEditListener);
        bind(R.id.delete, onDeleteListener);
    }

    /**
     * The listener is captured as final, so each click handler keeps the value it had at bind
     * time.
     */
    private void bind(int id, final OnClickListener listener) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(OptionsDialog.this, 0);
            }
        });
    }

    public void setOnPlayListener(OnClickListener listener) {
        onPlayListener = listener;
    }

    public void setOnEditListener(OnClickListener listener) {
        onEditListener = listener;
    }

    public void setOnDeleteListener(OnClickListener listener) {
        onDeleteListener = listener;
    }
}
