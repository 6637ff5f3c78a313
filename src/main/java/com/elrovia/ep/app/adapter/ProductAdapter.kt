/*
 * Shows shop products as RecyclerView rows, each with text fields, a remote image and a button
 * that passes the product to the onItemClick callback. onBindViewHolder fetches the product at the
 * position and leaves all view setup to ProductViewHolder.bind. Because ProductViewHolder is an
 * inner class, bind uses the adapter's context, the same one used for inflation, to load images.
 */
package com.elrovia.ep.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.shop.Product

class ProductAdapter(
    private val context: Context,
    private val productList: ArrayList<Product>,
    private val onItemClick: (Product) -> Unit
) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        // 加载商品项布局
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_product_single, parent, false
        )
        return ProductViewHolder(view)
    }

    /**
     * 绑定数据到ViewHolder
     */
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = productList[position]
        holder.bind(product)
    }

    /**
     * 返回项目数量
     */
    override fun getItemCount(): Int = productList.size

    /**
     * 自定义ViewHolder类
     */
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Several fields are bound to ids whose names differ from the field names; for example,
         * titleView fills brandTag and buyquantityView fills priceText. Match layout edits by
         * these ids, not by the field names.
         */
        val imageView: ImageView = itemView.findViewById(R.id.productImage)
        val NameView: TextView = itemView.findViewById(R.id.productName)
        val priceView: TextView = itemView.findViewById(R.id.productPrice)
        val titleView: TextView = itemView.findViewById(R.id.brandTag)
        val titleonerawView: TextView = itemView.findViewById(R.id.productParams)
        val titleoneView: TextView = itemView.findViewById(R.id.titleone)
        val titletowView: TextView = itemView.findViewById(R.id.titletow)
        val titletowrawView: TextView = itemView.findViewById(R.id.productColor)
        val buyquantityView: TextView = itemView.findViewById(R.id.priceText)
        val buyNowButton: Button = itemView.findViewById(R.id.buyNowButton)

        /**
         * 绑定商品数据
         */
        fun bind(product: Product) {
            // 设置商品信息
            NameView.text = product.name
            // The price is printed as-is after the ¥ sign, with no rounding or number formatting.
            priceView.text = "¥${product.price}"
            titleView.text = product.title
            titleonerawView.text = product.titleoneraw
            titletowrawView.text = product.titletowraw
            titleoneView.text = product.titleone
            titletowView.text = product.titletow
            // After the text fields are set, Glide loads the image into the recycled imageView. It
            // first drops any earlier request on that view, then shows the placeholder while
            // loading and the error drawable if the URL fails.
            buyquantityView.text = "${product.buyquantity}"

            // 使用Glide加载商品图片
            Glide.with(context)
                .load(product.imageUrl) // 直接加载网络图片URL
                .placeholder(R.drawable.abc_vector_test) // 加载中显示的占位图
                .error(R.drawable.corners_bg) // 加载失败显示的图片
                .into(imageView)

            // 设置立即购买按钮的文本和点击事件
            buyNowButton.text = "查看详情"
            // Only the button triggers the callback; this adapter sets no click handling on the
            // rest of the row.
            buyNowButton.setOnClickListener {
                onItemClick(product) // 调用点击事件回调
            }
        }
    }
}
