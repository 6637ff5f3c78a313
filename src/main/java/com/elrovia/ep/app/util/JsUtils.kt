/*
 * Encrypts a password by running the encryptPwd function from the bundled jquery.encrypt.js asset
 * in the Rhino JavaScript engine. The script text is read once, when the object is first used.
 * Each call enters a Rhino context, evaluates the whole script in a new scope and calls encryptPwd
 * with the password. It returns the result as text, or an empty string if anything throws.
 */
package com.elrovia.ep.app.util

import com.elrovia.ep.app.MyApplication

import java.io.InputStreamReader
import java.nio.charset.Charset

import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.ScriptableObject

object JsUtils {

    // js文件内容
    private val jsFileStr: String

    init {
        val inputStream = MyApplication.context.resources.assets.open("jquery.encrypt.js")
        val streamReader = InputStreamReader(inputStream, Charset.forName("utf-8"))
        jsFileStr = streamReader.readText()
    }

    fun encryptPassword(password: String): String {
        try {
            val context = Context.enter()
            // Rhino's compiled mode generates JVM bytecode, which Android cannot load at run time.
            context.optimizationLevel = -1 // 使用解释模式运行

            val scope = context.initStandardObjects()
            ScriptableObject.putProperty(scope, "javaContext", Context.javaToJS(this, scope))
            ScriptableObject.putProperty(
                    scope,
                    "javaLoader",
                    Context.javaToJS(MyApplication.context.classLoader, scope))

            context.evaluateString(scope, jsFileStr, "JsUtils", 1, null)

            //获取js中指定函数
            val jsFunction = scope["encryptPwd", scope]

            // 函数参数
            val args = arrayOf(password)
            // 执行对应函数
            val ret = (jsFunction as Function).call(context, scope, scope, args)
            return ret.toString()
        } catch (e: Exception) {
        } finally {
            Context.exit()
        }
        return ""
    }
}
