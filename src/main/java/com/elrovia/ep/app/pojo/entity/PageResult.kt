/*
 * Generic page holder: rows carries the items and total defaults to zero.
 */
package com.elrovia.ep.app.pojo.entity

import java.util.ArrayList

data class PageResult<T> (
  var total: Int = 0,
  var rows: ArrayList<T>
)
