/*
 * Holds a notice's id, title and content, plus begin and end times as java.util.Date values.
 */
package com.elrovia.ep.app.pojo.entity

import java.util.Date

data class AppNotice(
    val id: String, val title: String, val content: String, val beginTime: Date, val endTime: Date
)
