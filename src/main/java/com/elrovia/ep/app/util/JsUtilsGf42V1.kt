/*
 * Runs a bundled JavaScript asset through the Rhino interpreter to encrypt a password. The script
 * text is read once, when the object is first used. Each encryptPassword call then builds a fresh
 * Rhino scope, evaluates the script in it and calls the script's global encryptPwd function.
 */
package com.elrovia.ep.app.util

import com.elrovia.ep.app.MyApplication
import java.io.InputStreamReader
import java.nio.charset.Charset
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject

object JsUtilsGf42V1 {
    //GF42 V1  JS加密实现对象
    private val jsFileStr: String = InputStreamReader(
        MyApplication.context.resources.assets.open("jquery.encrypt.gf42v1.js"),
        Charset.forName("utf-8")
    ).run {
        this.readText()
    }

    /**
     * js加密
     */
    fun encryptPassword(password: String): String {
        var res = ""
        var rhino: Context? = null
        try {
            rhino = Context.enter()
            // Level -1 makes Rhino interpret the script instead of generating Java bytecode, which
            // Android cannot load.
            rhino.optimizationLevel = -1
            var scope: Scriptable = rhino.initStandardObjects()

            ScriptableObject.putProperty(
                scope,
                "javaContext",
                Context.javaToJS(this, scope)
            )
            ScriptableObject.putProperty(
                scope,
                "javaLoader",
                Context.javaToJS(MyApplication.context.classLoader, scope)
            )

            rhino.evaluateString(scope, jsFileStr, "JsUtilsGf42V1", 1, null)

            // If the script defines no encryptPwd function, the cast below throws and the method
            // returns the empty string.
            val jsFunction = scope.get("encryptPwd", scope)
            res = (jsFunction as Function).call(rhino, scope, scope, arrayOf(password)).toString()
        } catch (ex: Exception) {
        } finally {
            Context.exit()
        }
        return res
    }
}
