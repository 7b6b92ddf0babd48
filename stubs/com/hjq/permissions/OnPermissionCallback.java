package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for the XXPermissions library's callback (not served by the registries here).
 */
public interface OnPermissionCallback {

    /**
     * @param all true when every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never true when Android will not ask again
     */
    void onDenied(List<String> permissions, boolean never);
}
