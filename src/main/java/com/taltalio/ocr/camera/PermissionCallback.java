package com.taltalio.ocr.camera;

/**
 * Implementations return true to intercept the permission request instead of letting it proceed.
 */
public interface PermissionCallback {
    /**
     * @return 是否拦截权限申请
     */
    boolean onRequestPermission();
}
