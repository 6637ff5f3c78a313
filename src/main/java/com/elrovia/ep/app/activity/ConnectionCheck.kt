/*
 * Picks the scheme for the login host. It sends a GET over plain HTTP to the host in htp, with a
 * 5-second connect timeout. If the reply is not 200, it writes an https base into the shared url
 * holder; on 200, url keeps what the caller set.
 */
package com.elrovia.ep.app.activity

import java.net.HttpURLConnection
import java.net.URL

import kotlin.jvm.internal.Ref

class ConnectionCheck (private val htp: Ref.ObjectRef<String?>, private val url: Ref.ObjectRef<String?>, private val activity: LoginInitActivity) :
    () -> Unit {
    override fun invoke() {
        checkConnection()
    }

    private fun checkConnection() {
        try {
            val u = URL("http://"+htp.element)
            val connection = u.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 5000

            val responseCode = connection.responseCode
            // Switch to HTTPS when the plain HTTP probe does not answer 200
            if(responseCode!==200){
                url.element = "https://"+htp.element
            }
            activity.runOnUiThread(Runnable { });
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, such as a timeout or an unknown host, also falls back to https.
            url.element = "https://"+htp.element
        }
    }
}
