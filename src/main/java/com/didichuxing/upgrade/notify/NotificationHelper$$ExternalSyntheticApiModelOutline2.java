/*
 * Declares an empty final class with no fields or methods.
 */
package com.didichuxing.upgrade.notify;

public final class NotificationHelper$$ExternalSyntheticApiModelOutline2 {}
