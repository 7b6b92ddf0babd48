/*
 * Activity base that inflates a ViewBinding, registers with AppManager and then calls initView and
 * initData in that order. It also offers toasts, navigation and one reusable loading dialog.
 */
package com.quaronia.box.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.hjq.toast.ToastUtils;
import com.quaronia.box.dialog.LoadingDialog;

/**
 * 作用： 以 ViewBinding 加载布局的 Activity 基类
 */
public abstract class ViewBindingActivity<T extends ViewBinding> extends Activity {

    protected T binding;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is set before setContentView and before both init hooks, so subclasses can use
        // it in either hook.
        binding = onCreateViewBinding(getLayoutInflater());
        setContentView(binding.getRoot());
        AppManager.getAppManager().addActivity(this);
        initView();
        initData();
    }

    protected abstract T onCreateViewBinding(LayoutInflater layoutInflater);

    public abstract void initView();

    public abstract void initData();

    public void goToActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void showLoading() {
        // One dialog per activity, created on first use and reused after that.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog();
        }
        // isAdded stops a second showLoading call from adding the same fragment twice.
        if (!mLoadingDialog.isAdded()) {
            mLoadingDialog.showAllowingStateLoss(getFragmentManager(), "loadingDialog");
        }
    }

    public void hideLoading() {
        // Does nothing if showLoading was never called or the dialog is already gone.
        if (mLoadingDialog != null && mLoadingDialog.isAdded()) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so AppManager.currentActivity no longer returns this activity.
        AppManager.getAppManager().removeActivity(this);
    }
}
