/*
 * Holds a single mutable notificationSound flag that callers can change after construction.
 */
package com.elrovia.ep.app.pojo.entity

data class LocalConfig(var notificationSound: Boolean)
