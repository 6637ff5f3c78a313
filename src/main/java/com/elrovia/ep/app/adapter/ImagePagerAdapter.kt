/*
 * Turns a list of image URLs into pages of a RecyclerView, one item per URL, each inflated from
 * item_image and filled asynchronously by Glide.
 */
package com.elrovia.ep.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elrovia.ep.app.R

class ImagePagerAdapter(private val imageUrls: List<String>) :
    RecyclerView.Adapter<ImagePagerAdapter.ImageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // Glide loads the URL for this position into the holder's ImageView, and the same
        // corners_bg drawable is shown while loading and if the load fails.
        Glide.with(holder.itemView.context)
            .load(imageUrls[position]) // 通过 Glide 加载图片
            .placeholder(R.drawable.corners_bg)
            .error(R.drawable.corners_bg)
            .into(holder.imageView)
    }

    override fun getItemCount(): Int {
        return imageUrls.size // 返回所有项目的总数
    }

    inner class ImageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up once per holder and reused on every bind.
         */
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
    }
}
