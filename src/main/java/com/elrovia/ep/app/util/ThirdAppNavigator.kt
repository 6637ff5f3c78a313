/*
 * Turns a Taobao, Tmall or JD link into an id and opens it in the matching app, falling back to a
 * browser. Each URL method first finds a pattern with context, then keeps only its digits, so
 * numbers elsewhere in the URL are ignored. A goods match is tried before a shop match, and when
 * neither matches a toast is shown through showToast. Each opener starts an ACTION_VIEW intent
 * with the app's scheme and, on any exception such as no handler, passes the web URL to
 * openBrowser, which uses a chooser only when some activity resolves the link.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * 第三方应用跳转
 */
object ThirdAppNavigator {
    /**
     * 淘宝包名
     */
    const val TAO_BAO = "com.taobao.taobao"
    /**
     * 淘宝链接
     */
    const val TAO_BAO_URL = "taobao.com"
    /**
     * 天猫链接
     */
    const val TIAN_MAO_URL = "tmall.com"
    /**
     * 京东包名
     */
    const val JING_DONG = "com.jingdong.app.mall"
    /**
     * 京东链接
     */
    const val JING_DONG_URL = "jd.com"


    /**
     * 通过URL跳转淘宝店铺或者宝贝
     */
    fun gotoTaobao(context: Context, url: String) {
        val regex = "[0-9]+".toRegex()

        // The digits of the id= query parameter are the goods id, e.g. "item.htm?id=12345&x=1"
        // gives "12345", while "shop_id=" is not it. With no match the search runs on an empty
        // input, finds nothing and yields null.
        val idString = regex.find("[?&]id=[0-9]+".toRegex().find(url)?.value ?: "")?.value
        if (idString != null) {
            gotoTaobaoGoodsDetail(context, idString)
            return
        }
        // Reached only when no id= parameter matched. For example "shop123456.taobao.com" matches
        // "shop123456" and reduces to "123456". The let returns Unit, never null, so the toast
        // runs only when no shop digits were found.
        regex.find("shop[0-9]+".toRegex().find(url)?.value ?: "")?.value
            ?.let { gotoTaobaoShop(context, it) }
            ?: let {
                showToast("URL解析错误", context)
            }
    }

    /**
     * 通过URL跳转天猫店铺或者商品
     */
    fun gotoTianMao(context: Context, url: String) {
        val regex = "[0-9]+".toRegex()

        // Same id= rule as gotoTaobao: "detail.tmall.com/item.htm?id=42" yields "42". When a URL
        // has both an id and a shop number, the goods page wins.
        val idString = regex.find("[?&]id=[0-9]+".toRegex().find(url)?.value ?: "")?.value
        if (idString != null) {
            gotoTianMaoGoodsDetail(context, idString)
            return
        }
        regex.find("shop[0-9]+".toRegex().find(url)?.value ?: "")?.value
            ?.let { gotoTianMaoShop(context, it) }
            ?: let {
                showToast("URL解析错误", context)
            }
    }

    /**
     * 通过URL跳转京东商品或者店铺
     */
    fun gotoJD(context: Context, url: String) {
        val regex = "[0-9]+".toRegex()
        // A JD goods URL carries the sku as its last path segment. For example
        // "item.jd.com/100012.html" matches "/100012.html", which reduces to "100012".
        val goodsId = regex.find("/[0-9]+\\.html".toRegex().find(url)?.value ?: "")?.value
        if (goodsId != null) {
            gotoJDGoodsDetail(context, goodsId)
            return
        }
        // Tried only after the goods pattern fails. For example "?shopId=77" gives "77".
        val shopId = regex.find("shopId=[0-9]+".toRegex().find(url)?.value ?: "")?.value
        if (shopId != null) {
            gotoJDShop(context, shopId)
            return
        }
        showToast("URL解析错误", context)
    }

    /**
     * 淘宝店铺ID跳转
     */
    fun gotoTaobaoShop(context: Context, id: String) {
        // startActivity throws when nothing handles the taobao scheme. The catch covers that and
        // any other exception by opening the mobile web shop page with the same id.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=$id")
            // NEW_TASK lets the start succeed from a non-Activity context such as the application
            // context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            openBrowser(context, "https://shop.m.taobao.com/shop/shop_index.htm?shop_id=$id")
        }
    }

    /**
     * 淘宝商品ID跳转
     */
    fun gotoTaobaoGoodsDetail(context: Context, id: String) {
        try {
            val intent = Intent()
            intent.action = "Android.intent.action.VIEW"
            intent.data = Uri.parse("taobao://item.taobao.com/item.htm?id=$id")
            // The intent is bound to one activity class in the Taobao package. If that class
            // cannot be started, startActivity throws and the web item page is opened instead.
            intent.setClassName(
                "com.taobao.taobao",
                "com.taobao.tao.detail.activity.DetailActivity"
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            openBrowser(context, "https://item.taobao.com/item.htm?id=$id")
        }
    }

    /**
     * 天猫店铺ID跳转
     */
    fun gotoTianMaoShop(context: Context, id: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("tmall://page.tm/shop?shopId=$id")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            // The fallback opens the Taobao mobile shop page with the same id.
            openBrowser(context, "https://shop.m.taobao.com/shop/shop_index.htm?shop_id=$id")
        }
    }

    /**
     * 天猫商品ID跳转
     */
    fun gotoTianMaoGoodsDetail(context: Context, id: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // The id is spliced without escaping into a JSON-like fragment after the query mark.
            intent.data =
                Uri.parse("tmall://tmallclient/?{\"action\":\"item:id=" + id + "\"}")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            openBrowser(context, "https://detail.m.tmall.com/item.htm?id=$id")
        }
    }

    /**
     * 京东店铺ID跳转
     */
    fun gotoJDShop(context: Context, id: String) {
        try {
            // The same id is inserted twice into the percent-encoded params string.
            val uri =
                "openapp.jdmobile://virtual?params=%7B%22category%22%3A%22jump%22%2C%22des%22%3A%22jshopMain%22%2C%22shopId%22%3A%22${id}%22%2C%22venderId%22%3A%22${id}%22%7D"
            //通过URL跳转Intent
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            openBrowser(context, "https://shop.m.jd.com/?shopId=$id")
        }
    }

    /**
     * 京东商品ID跳转
     */
    fun gotoJDGoodsDetail(context: Context, id: String) {
        try {
            // The sku id goes into the percent-encoded params. The fallback URL has the
            // item.jd.com/<id>.html form that gotoJD parses.
            val uri =
                "openapp.jdmobile://virtual?params=%7B%22des%22%3A%22productDetail%22%2C%22skuId%22%3A%22$id%22%2C%22category%22%3A%22jump%22%7D"
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            openBrowser(context, "https://item.jd.com/$id.html")
        }
    }

    /**
     * 调用系统浏览器跳转到某个网页
     */
    fun openBrowser(context: Context, url: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        // Resolving first keeps startActivity from being called when no activity can view the URL;
        // in that case a toast asks for a browser instead.
        if (intent.resolveActivity(context.packageManager) != null) {
            intent.resolveActivity(context.packageManager)
            // Each opener calls this from inside its own catch block, so an exception thrown here
            // is not caught by those callers.
            context.startActivity(
                Intent.createChooser(intent, "请选择浏览器").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else {
            Toast.makeText(context.applicationContext, "请下载浏览器", Toast.LENGTH_SHORT).show()
        }
    }
}
