/*
 * Pairs a device id with an index in an immutable data class.
 */
package com.elrovia.ep.app.pojo.bo

data class DeleteDevTextBO(val deviceId:Long,val index:Int)
