/*
 * Dialog fragment that holds only a ProgressBar and is shown and hidden by ViewBindingActivity.
 */
package com.quaronia.box.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * 作用： 加载中
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(new ProgressBar(getActivity()));
        // Outside taps do not close it; the back key is left at the default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 状态保存后也能显示
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Commits even after the activity has saved its state, where a plain commit would throw.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
