/*
 * Confirmation dialog that shows a size given by the caller. Confirm clears the cache through
 * DataCleanManager, shows a toast through the given activity and then closes the dialog.
 */
package com.quaronia.box.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaronia.box.R;
import com.quaronia.box.base.ViewBindingActivity;
import com.quaronia.box.utils.DataCleanManager;

/**
 * 作用： 清除缓存确认弹窗
 */
public class ClearDataDialog<T extends ViewBinding> extends Dialog {

    private final ViewBindingActivity<T> activity;
    private final String cacheSize;

    public ClearDataDialog(Context context, ViewBindingActivity<T> activity, String cacheSize) {
        super(context);
        this.activity = activity;
        this.cacheSize = cacheSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_data);
        ((TextView) findViewById(R.id.tv_cache_size)).setText("缓存大小：" + cacheSize + "，确定清除？");
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Clearing runs synchronously in the click handler, so the toast and dismiss happen
            // only after it returns.
            DataCleanManager.clearAllCache(getContext());
            activity.showToast("清除成功");
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }
}
