/*
 * Reads the company record stored as JSON in the app's shared preferences, and tracks which
 * company ids have been bound to a submitted key. get() falls back to a new Company with a random
 * 32-character hex id when nothing usable is stored, but never saves it. saveSubmitComId appends
 * the current id to a stored string, and isSubmitGfAccount tests membership by substring.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.google.gson.Gson
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.Company
import java.util.UUID

object CompanyUtils {
    fun get():Company?{
        val sharedPreferences =
            MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        var company:Company? = null
        sharedPreferences.getString( GlobalConsts.company, null)?.let {
            if(it.isNotBlank()){
                company = Gson().fromJson(it,Company::class.java)
            }
        }
        // This covers no stored value, a blank value, and JSON that decoded without an id; the
        // placeholder is not written back, so two such calls return different ids.
        if(company?.id == null){
            val uuid = generateSimpleUUID()
            company = Company(uuid,"", "", "", "",
                "", "", "", "", "", "", "",-1)
        }
        return  company
    }




    fun getGf42ComId():String?{
        var submitComId:String? = null
        // When several platforms contain "gf42", the last one in list order wins; the result is
        // null when none match.
        for(outfallPlatform in  OutfallPlatformUtils.get()){
            if(outfallPlatform.platform.contains("gf42")){
                submitComId = outfallPlatform.platformComId
            }
        }
        return submitComId
    }



    fun saveSubmitComId() {
        val company = CompanyUtils.get() ?: return
        // This appends rather than replaces: a stored "a" with id "b" becomes "a + b", and an
        // empty store gives " + b".
        val comId = getSubmitComId() + " + " + company!!.id
        val sharedPreferences =  MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val editor =sharedPreferences.edit()
        editor.putString(GlobalConsts.saveIsSubmitComId, comId)
        editor.apply()
    }

    /**
     * 获取已提交密钥绑定企业id
     * @return 已提交密钥绑定企业id
     */
    fun getSubmitComId():String{
        val sharedPreferences =MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        return sharedPreferences.getString(GlobalConsts.saveIsSubmitComId,"") ?:""
    }


    fun isSubmitGfAccount():Boolean{
        val saveComId = getSubmitComId()
        val company = CompanyUtils.get()
        // The test is a substring check against the accumulated string, so any id that was ever
        // appended counts as submitted.
        return company != null && saveComId.contains(company.id)
    }


    /**
     * 生成简化的无横杠UUID
     * @return 格式如："110e8400e29b41d4a716446655440000"
     */
    fun generateSimpleUUID(): String {
        return UUID.randomUUID().toString().replace("-", "").lowercase()
    }


}
