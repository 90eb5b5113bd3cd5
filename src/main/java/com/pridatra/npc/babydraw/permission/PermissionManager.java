/*
 * One instance shared by the whole process, made when the class loads; screens pass it the
 * permissions and grant results they receive.
 */
package com.pridatra.npc.babydraw.permission;

/** The one place screens hand their permission results to; no listener is registered with it. */
public class PermissionManager {

    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
    }
}
