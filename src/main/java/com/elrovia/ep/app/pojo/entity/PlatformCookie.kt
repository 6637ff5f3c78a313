/*
 * Cookie for a district, company and platform, with an expire flag and optional time.
 */
package com.elrovia.ep.app.pojo.entity

import java.util.Date

data class PlatformCookie(
  val districtId: String,
  var comId: String,
  val platform: String,
  var cookie: String?,
  var expire: Boolean,
  val time: Date?
)
