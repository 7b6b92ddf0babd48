/*
 * Explanation dialog with agree and disagree buttons that forward to an OnDialogListener; the
 * caller decides what each choice does.
 */
package com.quaronia.box.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

import com.quaronia.box.R;
import com.quaronia.box.base.ViewBindingActivity;

/**
 * 作用： 申请存储权限前的说明弹窗
 */
public class AgreeWriteReadDialog<T extends ViewBinding> extends Dialog {

    private OnDialogListener dialogListener;

    public AgreeWriteReadDialog(Context context, ViewBindingActivity<T> activity) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agree_write_read);
        // The back key and outside taps cannot close it, and neither button dismisses it, so it
        // stays open until the listener closes it.
        setCancelable(false);
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // The listener is read at click time, so it may be set after show; if none is set,
            // clicks do nothing.
            if (dialogListener != null) {
                dialogListener.onAgree();
            }
        });
        findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onDisAgree();
            }
        });
    }

    public void setDialogListener(OnDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public interface OnDialogListener {
        void onAgree();

        void onDisAgree();
    }
}
