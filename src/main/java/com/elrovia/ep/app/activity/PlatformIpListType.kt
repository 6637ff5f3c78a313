/*
 * A Gson TypeToken that keeps the full ArrayList<PlatformIp> type when deserializing.
 */
package com.elrovia.ep.app.activity

import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.pojo.entity.PlatformIp

class PlatformIpListType : TypeToken<ArrayList<PlatformIp>>()
