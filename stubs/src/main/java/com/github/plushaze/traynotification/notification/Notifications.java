/*
 * Stand-in for the TrayNotification library's notification types; the library is not served by
 * any package registry. Only the type this project uses is here.
 */
package com.github.plushaze.traynotification.notification;

public enum Notifications {
    INFORMATION
}
