/*
 * Turns a payment result map into three string fields and renders them as one line of text.
 */
package com.elrovia.ep.app.pojo.entity

import android.text.TextUtils

/**
 * 描述：网上支付结果反馈实体类
 */
class PayResult {
  private var resultStatus: String = ""
  private var result: String = ""
  private var memo: String = ""

  /**
   * A null map leaves every field empty; unknown keys are skipped and a null value stores an empty
   * string.
   */
  constructor(rawResult: Map<String?, String?>?) {
    if (rawResult == null) {
      return
    }
    // TextUtils.equals accepts null, so a null key matches nothing.
    for (key in rawResult.keys) {
      if (TextUtils.equals(key, "resultStatus")) {
        resultStatus = rawResult[key] ?: ""
      } else if (TextUtils.equals(key, "result")) {
        result = rawResult[key] ?: ""
      } else if (TextUtils.equals(key, "memo")) {
        memo = rawResult[key] ?: ""
      }
    }
  }

  /**
   * Output order is status, memo, result; for example status X, no memo, no result gives
   * resultStatus={X};memo={};result={}.
   */
  override fun toString(): String {
    return "resultStatus={$resultStatus};memo={$memo};result={$result}"
  }

  /**
   * @return the resultStatus
   */
  fun getResultStatus(): String = resultStatus

  /**
   * @return the memo
   */
  fun getMemo(): String = memo

  /**
   * @return the result
   */
  fun getResult(): String = result
}
