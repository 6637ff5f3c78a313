/*
 * Shows one product from the launching Intent's name, price and image-list extras, with a
 * swipeable image carousel and dot-style tabs kept in step by TabLayoutMediator. A memory spinner
 * overwrites the price text with a fixed amount per option. The confirm button reads the current
 * spinner item and price text, shows them in a toast, and closes the screen.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.ImagePagerAdapter

class ProductSelectActivity : AppCompatActivity() { // 声明为 lateinit，等待在 onCreate 中初始化
    private lateinit var tvProductName: TextView
    /**
     * Written at start-up, rewritten by the spinner listener and read back by the confirm button,
     * so the button reports whatever the last selection put here.
     */
    lateinit var tvProductPrice: TextView
    private lateinit var viewPagerImages: ViewPager2
    private lateinit var tabLayoutIndicator: TabLayout
    private lateinit var btnConfirm: Button
    private lateinit var spinnerMemory: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 引用布局文件
        setContentView(R.layout.activity_product_select)

        // 1. 初始化组件，并明确指定类型
        tvProductName = findViewById(R.id.tvProductName)
        tvProductPrice = findViewById(R.id.tvProductPrice)
        viewPagerImages = findViewById(R.id.viewPagerImages)
        tabLayoutIndicator = findViewById(R.id.tabLayoutIndicator)
        btnConfirm = findViewById(R.id.btnConfirm)
        spinnerMemory = findViewById(R.id.spinnerMemory)

        // 接收 Intent 传递的参数
        val productName = intent.getStringExtra("product_name") ?: "默认商品名"
        // A missing extra yields 0.0, which displays as "¥ 0.00".
        val productPrice = intent.getDoubleExtra("product_price", 0.0)
        val productImages = intent.getStringArrayListExtra("product_images") ?: arrayListOf()

        // 2. 设置商品名称和初始价格
        tvProductName.text = productName
        // Uses the default locale, so 4799.0 shows as "¥ 4799.00" but may get a comma separator
        // elsewhere.
        tvProductPrice.text = "¥ %.2f".format(productPrice)

        // 3. 设置ViewPager2图片轮播
        val pagerAdapter = ImagePagerAdapter(productImages)
        viewPagerImages.adapter = pagerAdapter

        // 4. TabLayout与ViewPager2联动
        TabLayoutMediator(tabLayoutIndicator, viewPagerImages) { _, _ ->
        }.attach()

        // 5. 设置内存选择
        val memoryOptions = listOf("16GB", "32GB")
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, memoryOptions)
        spinnerMemory.adapter = adapter

        // Spinner also reports its initial selection once laid out, so the passed-in price is
        // normally replaced by the 16GB figure straight away.
        spinnerMemory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Matched by its label text, so the else branch only applies if a label is added
                // to memoryOptions without a matching case.
                val selectedMemory = parent.getItemAtPosition(position).toString()
                // 按内存规格使用固定价格，其他情况使用传入的价格
                val newPrice = when(selectedMemory) {
                    "16GB" -> 4799.0
                    "32GB" -> 5299.0
                    else -> productPrice
                }
                tvProductPrice.text = "¥ %.2f".format(newPrice)
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // 6. 设置确认购买按钮点击事件
        btnConfirm.setOnClickListener { // 确保在这里可以访问 spinnerMemory 和 tvProductPrice
            val selectedMemory = spinnerMemory.selectedItem.toString()
            // This is the formatted text including the "¥ " prefix, not a number.
            val finalPrice = tvProductPrice.text.toString()
            Toast.makeText(this, "确认购买：${selectedMemory}，价格：$finalPrice", Toast.LENGTH_SHORT).show()
            // Closes the screen without setting a result.
            finish()
        }
    }
}
