/*
 * The two kinds UserAppHelper.getAppType can return; the configured appType text must equal a
 * constant name exactly.
 */
package com.common.common;

public enum AppType {
    SDK,
    GAME
}
