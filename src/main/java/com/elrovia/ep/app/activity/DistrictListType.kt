/*
 * A Gson TypeToken that keeps the full ArrayList<District> type when deserializing.
 */
package com.elrovia.ep.app.activity

import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.pojo.entity.District

class DistrictListType : TypeToken<ArrayList<District>>()
