/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.jaltalin.eShowApp;

public final class Manifest {

    public  static final class permission {
        public static final String JPUSH_MESSAGE="com.u776.eshow.android.guopan.permission.JPUSH_MESSAGE";
    }
}
