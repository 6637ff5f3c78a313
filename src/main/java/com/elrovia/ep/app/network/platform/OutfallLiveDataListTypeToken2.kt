package com.elrovia.ep.app.network.platform

import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.pojo.entity.OutfallLiveData

import java.util.ArrayList

// Helper for Gson
private class OutfallLiveDataListTypeToken2 : TypeToken<ArrayList<OutfallLiveData>>()
