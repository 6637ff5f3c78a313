/*
 * Logs in against the base in url.element, read at call time. It first posts the captcha data to
 * the putCaptcha page, then calls login42_1 on the Spring Security check URL with the user,
 * password, cId, ip, port and htp.
 */
package com.elrovia.ep.app.activity

import com.elrovia.ep.app.Login.PostTask

import kotlin.jvm.internal.Ref

fun submitLogin(
    url: Ref.ObjectRef<String?>,
    time: Long,
    captchaData: String?,
    textInput1: Ref.ObjectRef<String?>,
    userPassword: String?,
    cId: Ref.ObjectRef<String?>,
    ip: Ref.ObjectRef<String?>,
    portStr: Ref.ObjectRef<String?>,
    htp: Ref.ObjectRef<String?>
) {
    val postTask = PostTask()

    // time becomes the _t query value; for example, 5 gives ?_t=5.
    val url1 =
        url.element + "/amOnline/app/j_spring_security_check?_t=" + time

    val url11 = url.element + "/amOnline/app/was/user!putCaptcha.page"
    postTask.sendPostRequest1(url11, captchaData, url.element)

    postTask.login42_1(
        url1,
        captchaData,
        url.element,
        textInput1.element,
        userPassword,
        cId.element,
        ip.element,
        portStr.element,
        url.element,
        htp.element
    )
}
