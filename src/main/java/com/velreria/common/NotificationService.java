package com.velreria.common;

/**
 * Holds the icon for the app's notifications; MoWangActivity sets it to the app icon.
 */
public class NotificationService {
	public static int ICON_ID = 0;
}
