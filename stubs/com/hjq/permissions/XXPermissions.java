package com.hjq.permissions;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XXPermissions library (not served by the registries here). Permissions already
 * granted are reported at once; the others are asked of Android (the runtime dialog, or the
 * settings screen for all-files access and unknown-source installs) through a headless fragment,
 * and reported when Android answers.
 */
public final class XXPermissions {

    private static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    private static final String REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public static boolean isGranted(Context context, String permission) {
        if (MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // all-files access is an app op; its default defers to the permission
            int mode = context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName());
            if (mode != AppOpsManager.MODE_DEFAULT) {
                return mode == AppOpsManager.MODE_ALLOWED;
            }
        }
        if (REQUEST_INSTALL_PACKAGES.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
        } else if (context instanceof Activity) {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = new ArrayList<>(permissions);
            fragment.denied = denied;
            fragment.callback = callback;
            ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
        } else {
            callback.onDenied(denied, false);
        }
    }

    /**
     * Asks Android for the missing permissions and reports the answer.
     */
    public static final class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 1025;

        List<String> permissions;
        List<String> denied;
        OnPermissionCallback callback;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (callback == null) {
                // re-created by the system without its request: nothing to answer
                return;
            }
            String special = null;
            if (denied.contains(MANAGE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                special = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;
            } else if (denied.contains(REQUEST_INSTALL_PACKAGES) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                special = Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES;
            }
            if (special != null) {
                startActivityForResult(new Intent(special, Uri.parse("package:" + context.getPackageName())), REQUEST_CODE);
            } else {
                requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            report();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissionsAsked, int[] grantResults) {
            report();
        }

        private void report() {
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> stillDenied = new ArrayList<>();
            for (String permission : permissions) {
                (isGranted(activity, permission) ? granted : stillDenied).add(permission);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (stillDenied.isEmpty()) {
                callback.onGranted(granted, true);
            } else {
                if (!granted.isEmpty()) {
                    callback.onGranted(granted, false);
                }
                boolean never = false;
                for (String permission : stillDenied) {
                    never |= !activity.shouldShowRequestPermissionRationale(permission);
                }
                callback.onDenied(stillDenied, never);
            }
        }
    }
}
