/*
 * Requests the storage permission for the download page on the current activity and reports the
 * outcome to the view through applyPer.
 */
package com.quaronia.box.presenter;

import android.os.Build;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.quaronia.box.base.AppManager;
import com.quaronia.box.contract.DownContract;

import java.util.List;

/**
 * 作用： 下载页，申请存储权限
 */
public class DownPresenter extends DownContract.Presenter {

    @Override
    public void getPer() {
        String permission;
        // Android R and later ask for all-files access, older versions for external write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission = "android.permission.MANAGE_EXTERNAL_STORAGE";
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        XXPermissions.with(AppManager.getAppManager().currentActivity()).permission(permission).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // Only a full grant reports true; a partial grant reports nothing, and any denial
                // reports false.
                if (all && mView != null) {
                    mView.applyPer(true);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // The view may already be detached when the user answers.
                if (mView != null) {
                    mView.applyPer(false);
                }
            }
        });
    }
}
