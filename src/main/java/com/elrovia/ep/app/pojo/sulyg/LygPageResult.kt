package com.elrovia.ep.app.pojo.sulyg

import java.util.ArrayList

/**
 *
 * 分页结果
 */
data class LygPageResult<T>(
    var total: Int? = 0,
    var records: ArrayList<T>?
)
