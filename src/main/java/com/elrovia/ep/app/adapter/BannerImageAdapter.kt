/*
 * Feeds AppAdvert items to a banner carousel. onCreateHolder builds one full-size ImageView with
 * rounded corners per page. onBindView loads the advert image with Glide and wires a click that
 * routes the advert's clickUrl. Links containing taobao.com, tmall.com or jd.com go to
 * ThirdAppNavigator, and any other non-blank link opens WebViewActivity.
 */
package com.elrovia.ep.app.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elrovia.ep.app.activity.WebViewActivity
import com.elrovia.ep.app.pojo.entity.AppAdvert
import com.elrovia.ep.app.util.ThirdAppNavigator
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class BannerImageAdapter(appAdvertList: List<AppAdvert>) :
    BannerAdapter<AppAdvert, BannerImageAdapter.ImageHolder>(appAdvertList) {
    /**
     * Set from the parent in onCreateHolder, so the click handlers in onBindView rely on a holder
     * having been created first.
     */
    private lateinit var context: Context

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        context = parent!!.context
        val imageView = ImageView(context)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        BannerUtils.setBannerRound(imageView, 20F)

        return ImageHolder(imageView)
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView
        init {
            imageView = view as ImageView
        }
    }

    override fun onBindView(holder: ImageHolder?, data: AppAdvert, position: Int, size: Int) {

        Glide.with(holder!!.itemView)
            .load(data.imageUrl)
            .into(holder.imageView)

        holder.imageView.setOnClickListener { view: View? ->
            val url = data.clickUrl
            // Only a non-null, non-blank URL does anything. A null URL makes the comparison null,
            // which is not false, so the click is ignored.
            if (url?.isBlank() == false) {
                // Checks run in this order and ignore case. For example, a URL containing both
                // taobao.com and jd.com goes to Taobao.
                if (url.contains("taobao.com", true)) {
                    ThirdAppNavigator.gotoTaobao(context, url)
                } else if (url.contains("tmall.com", true)) {
                    ThirdAppNavigator.gotoTianMao(context, url)
                } else if (url.contains("jd.com", true)) {
                    ThirdAppNavigator.gotoJD(context, url)
                } else {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("url", url)
                    context.startActivity(intent)
                }


            }
        }

    }
}
