/*
 * Turns a list of shop packages into a flat list of purchase buttons, one for each usable
 * raw/price slot, and reports which slot was tapped. Construction and updateData both rebuild
 * productItems from the packages. The RecyclerView callbacks read only that flattened list, so a
 * position never refers to shopPackages directly. Each bound button sends its own package, raw and
 * price back through onItemClick.
 */
package com.elrovia.ep.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.shop.ShopPackage

/**
 * 适配器：每个按钮显示rawX和priceX作为一项
 */
class ShopPackageAdapter(
    private var shopPackages: List<ShopPackage>,
    private val onItemClick: (ShopPackage, String, String) -> Unit // 回调参数：商品对象, raw值, price值
) : RecyclerView.Adapter<ShopPackageAdapter.ShopPackageViewHolder>() {

    // 存储所有有效的商品项（每个有效的rawX+priceX对作为一项）
    private val productItems = mutableListOf<Triple<ShopPackage, String, String>>()

    // 构造函数中初始化商品项列表
    init {
        // This runs after productItems is initialized because Kotlin runs property initializers
        // and init blocks in declaration order; moving this block above that property would touch
        // an uninitialized list.
        updateProductItems(shopPackages)
    }

    // 更新数据源（用于列表刷新）
    fun updateData(newShopPackages: List<ShopPackage>) {
        shopPackages = newShopPackages
        updateProductItems(newShopPackages)
        // The whole list is invalidated because one package can expand into anywhere from zero to
        // six rows, so no changed range is known.
        notifyDataSetChanged()
    }

    /**
     * 更新商品项列表
     * 只有当rawX和priceX都有值时才添加到商品项列表
     */
    private fun updateProductItems(shopPackages: List<ShopPackage>) {
        // Clearing first keeps a refresh from adding the new items after the old ones.
        productItems.clear()

        // Items come out grouped by package in input order, and within a package in slot order 1
        // to 6; a package with only slots 2 and 5 filled gives two rows next to each other.
        shopPackages.forEach { shopPackage ->
            // 逐个检查raw1/price1到raw6/price6每一对是否有效
            val raw1 = shopPackage.raw1
            val price1 = shopPackage.price1
            // A slot counts only when both strings are non-null and non-empty, so raw1 set with
            // price1 null or "" adds nothing.
            if (!raw1.isNullOrEmpty() && !price1.isNullOrEmpty()) {
                productItems.add(Triple(shopPackage, raw1, price1))
            }

            val raw2 = shopPackage.raw2
            val price2 = shopPackage.price2
            if (!raw2.isNullOrEmpty() && !price2.isNullOrEmpty()) {
                productItems.add(Triple(shopPackage, raw2, price2))
            }

            val raw3 = shopPackage.raw3
            val price3 = shopPackage.price3
            if (!raw3.isNullOrEmpty() && !price3.isNullOrEmpty()) {
                productItems.add(Triple(shopPackage, raw3, price3))
            }

            val raw4 = shopPackage.raw4
            val price4 = shopPackage.price4
            if (!raw4.isNullOrEmpty() && !price4.isNullOrEmpty()) {
                productItems.add(Triple(shopPackage, raw4, price4))
            }

            val raw5 = shopPackage.raw5
            val price5 = shopPackage.price5
            if (!raw5.isNullOrEmpty() && !price5.isNullOrEmpty()) {
                productItems.add(Triple(shopPackage, raw5, price5))
            }

            val raw6 = shopPackage.raw6
            val price6 = shopPackage.price6
            if (!raw6.isNullOrEmpty() && !price6.isNullOrEmpty()) {
                productItems.add(Triple(shopPackage, raw6, price6))
            }
        }
    }

    // 创建ViewHolder，渲染item视图
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopPackageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product_button, parent, false)
        return ShopPackageViewHolder(view)
    }

    // 绑定数据到ViewHolder
    override fun onBindViewHolder(holder: ShopPackageViewHolder, position: Int) {
        // The position indexes the flattened triples, so position 3 may be the second slot of the
        // first package rather than the fourth package.
        holder.bind(productItems[position])
    }

    // 返回列表项数量
    override fun getItemCount(): Int = productItems.size

    /**
     * ViewHolder：显示rawX和priceX作为一项
     */
    inner class ShopPackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val btnProduct: Button = itemView.findViewById(R.id.btnProduct)

        // 绑定商品数据到UI控件
        fun bind(productItem: Triple<ShopPackage, String, String>) {
            val (shopPackage, raw, price) = productItem

            // 设置按钮文本显示rawX和priceX作为一项
            btnProduct.text = "$raw\n¥$price"

            // 设置按钮点击事件
            btnProduct.setOnClickListener {
                // The listener is replaced on every bind, so a recycled button reports the item it
                // now shows, not the one it was created for.
                onItemClick(shopPackage, raw, price)
            }
        }
    }
}
