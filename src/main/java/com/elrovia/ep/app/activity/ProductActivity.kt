/*
 * Shows one product's details from intent extras, then fetches the shop's images over the network
 * and shows them in a swiping pager with tab dots and a "current/total" counter. onCreate binds
 * the views, reads the extras, fills the text, starts the image request through
 * setupProductDetails, wires the buttons and builds the auto-slide runnable. The pager adapter,
 * indicator and counter are set only inside the network callback. onResume posts the runnable and
 * onPause removes it, so slides advance only while the screen is in front. The runnable must exist
 * before onResume first runs, which is why onCreate builds it.
 */
package com.elrovia.ep.app.activity

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.elrovia.ep.app.Fragment.ProductSelectBottomSheetFragment
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.ImagePagerAdapter
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.network.ShopService
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.shop.ShopRaw
import com.elrovia.ep.app.util.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductActivity : AppCompatActivity() {
    /**
     * Reassigned on every showPriceDialog call; dismissDialog checks isInitialized because it can
     * run before any dialog was created.
     */
    private lateinit var priceDialog: Dialog // 弹窗对象

    private lateinit var toolbar: Toolbar
    lateinit var viewPagerImages: ViewPager2
    lateinit var tabLayoutIndicator: TabLayout
    private lateinit var tvProductName: TextView
    private lateinit var tvProductPrice: TextView
    private lateinit var detailtvProductPrice: TextView
    private lateinit var tvImageCounter: TextView
    private lateinit var btnAddToCart: LinearLayout
    private lateinit var btnBuyNow: Button
    private lateinit var btnAddress: LinearLayout

    private lateinit var autoSlideHandler: Handler // Handler 对象用于延迟执行任务
    private lateinit var autoSlideRunnable: Runnable // Runnable 对象，执行主线程的任务（切换到下一张图片）
    /**
     * Milliseconds between auto-advances, and also the first delay after each resume.
     */
    private val autoSlideInterval = 6000L // 6秒
    /**
     * Set once in onCreate from the intent extra; the auto-slide runnable reads its size to decide
     * when to wrap back to page 0.
     */
    private lateinit var imageUrls: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)

        initViews()



        // Missing extras fall back to defaults so the screen still opens: a placeholder name and
        // description, an empty shop id, a price of 0.0 and an empty image list.
        val productName = intent.getStringExtra("product_name") ?: "默认商品名"
        val productdetail = intent.getStringExtra("product_detail") ?: "暂无说明"
        val productshiopId = intent.getStringExtra("product_shopId") ?: ""
        val productPrice = intent.getDoubleExtra("product_price", 0.0)
        val productImager = intent.getStringArrayListExtra("product_images") ?: arrayListOf()
        imageUrls = productImager


        // The toolbar must be installed before supportActionBar is non-null; enabling home-as-up
        // produces the android.R.id.home item that onOptionsItemSelected handles.
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = productName
        }

        // 传参
        setupProductDetails(
            productName,
            productPrice,
            imageUrls,
            productdetail,
            productshiopId
        )


        /*
            按钮设置click
         */
        btnAddToCart.setOnClickListener {
            // The add-to-cart and address buttons both open the same price dialog with the same
            // messages.
            showPriceDialog("准备购买","定制化开发,当前价格供参考")
        }

        btnBuyNow.setOnClickListener {
            // 创建底部弹出菜单并传递数据
            val bottomSheetFragment = ProductSelectBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    // The bottom sheet receives only the shop id, under the key "shopid".
                    putString("shopid", productshiopId) // 传递 shopId 到 Fragment
                }
            }
            bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
        }

        btnAddress.setOnClickListener {
            showPriceDialog("准备购买","定制化开发,当前价格供参考")
        }

        // 初始化Handler
        autoSlideHandler = Handler(Looper.getMainLooper())
        // Advances one page and reposts itself, so a single post from onResume becomes a loop that
        // runs until removeCallbacks. With three URLs the pages go 0, 1, 2, 0 and so on.
        autoSlideRunnable = Runnable {
            val currentItem = viewPagerImages.currentItem
            val nextItem = if (currentItem == imageUrls.size - 1) {
                0 // 如果是最后一项，跳到第一项
            } else {
                currentItem + 1 // 否则，跳到下一项
            }
            // A page change here also fires onPageSelected, so the counter follows the automatic
            // slides.
            viewPagerImages.setCurrentItem(nextItem, true) // 启用平滑滚动
            autoSlideHandler.postDelayed(autoSlideRunnable, autoSlideInterval) // 继续定时任务
        }


    }





    /**
     * Must run right after setContentView, because the later steps of onCreate use these lateinit
     * fields. detailtvProductPrice is bound to the description view and receives the product
     * detail text.
     */
    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        viewPagerImages = findViewById(R.id.viewPagerImages)
        tabLayoutIndicator = findViewById(R.id.tabLayoutIndicator)

        tvProductName = findViewById(R.id.tvProductName)
        tvProductPrice = findViewById(R.id.tvProductPrice)
        tvImageCounter = findViewById(R.id.tvImageCounter)

        btnAddToCart = findViewById(R.id.btnAddToCart)
        btnBuyNow = findViewById(R.id.btnBuyNow)
        btnAddress = findViewById(R.id.btnAddress)

        detailtvProductPrice = findViewById(R.id.tvProductDescription)
    }


    private fun setupProductDetails(
        productName: String,
        productPrice: Double,
        imageUrls: List<String>,
        productdetail:String,
        shopid:String
    ) {
        tvProductName.text = productName
        // Formats the price to two decimals: 12.5 becomes "¥ 12.50".
        tvProductPrice.text = "¥ %.2f".format(productPrice)
        detailtvProductPrice.text = productdetail

        val initialToken:String = TokenCache.getToken()?:""


        // 准备 ImagePagerAdapter 数据列表
        val imageList: MutableList<String> = ArrayList()
        val sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE)
        // The "token" stored in the user_info preferences wins. The TokenCache value is used only
        // when that key is absent, and an empty string when both are missing.
        val token = sharedPreferences.getString("token", initialToken) ?: ""
        // 使用 RetrofitClient 创建 ShopService 实例
        val shopService = RetrofitClient.create(ShopService::class.java)

        val call: Call<HttpResult<List<ShopRaw>>> = shopService.handleimg(token, shopid)
        // The request is asynchronous, so this method returns before any images exist. Retrofit on
        // Android delivers the callbacks on the main thread, which lets them touch the views
        // directly.
        call.enqueue(object : Callback<HttpResult<List<ShopRaw>>> { // enqueue方法将 Retrofit Call 入异步网络请求队列
            override fun onResponse(call: Call<HttpResult<List<ShopRaw>>>, response: Response<HttpResult<List<ShopRaw>>>) { // Retrofit 网络请求收到响应
                if (response.isSuccessful) {
                    // The body is parsed as an HttpResult holding the shop's image rows.
                    val entity = response.body() // 已解析成 HttpResult 数据类

                    // A null body or null data leaves the pager with no adapter and the counter
                    // unset. Only the first shop row is used.
                    entity?.data?.let { dataList ->
                        @Suppress("UNCHECKED_CAST")
                        val shops = dataList as List<ShopRaw> // 强制转换为 List<ShopRaw>

                        // 获取第一家店铺
                        shops.firstOrNull()?.let { shop ->
                            // 动态存入图片 URL
                            val allImages = listOf(
                                shop.image1, shop.image2, shop.image3,
                                shop.image4, shop.image5, shop.image6
                            )

                            // The six image fields are kept in order, skipping null or empty ones.
                            // If only image2 is empty, the pager shows five images.
                            allImages.forEach { url ->
                                if (!url.isNullOrEmpty()) {
                                    imageList.add(url)
                                }
                            }

                            val adapter = ImagePagerAdapter(imageList)
                            viewPagerImages.adapter = adapter

                            val totalImages = imageList.size
                            // The counter starts at "1/N" because the pager opens on its first
                            // page.
                            updateImageCounter(1, totalImages)

                            // 设置指示器
                            val tabLayout = tabLayoutIndicator

                            // The strategy sets nothing, so the tabs stay unlabeled and act as
                            // page dots.
                            val tabStrategy = TabLayoutMediator.TabConfigurationStrategy { _, _ ->
                                // 可添加设置tab自定义配置
                            }

                            // 将 TabLayout 与 ViewPager2 关联，并应用上面设置的 tabStrategy
                            TabLayoutMediator(tabLayout, viewPagerImages, tabStrategy).attach()

                            // 注册页面变化监听器，监听viewpager页面滑动
                            viewPagerImages.registerOnPageChangeCallback(object :
                                ViewPager2.OnPageChangeCallback() {// ViewPager2 提供的接口，用来监听页面的滚动事件
                                // position is zero-based and the counter is one-based: position 2
                                // of 6 shows "3/6".
                                override fun onPageSelected(position: Int) {
                                    super.onPageSelected(position)
                                    updateImageCounter(
                                        currentPage = position + 1,
                                        totalImages = totalImages
                                    )

                                }
                            })


                        }
                    }
                } else {
                    // A non-2xx response is only logged; the user sees no message and the pager
                    // stays empty.
                    Log.e("ProductDetails", "Response Error: ${response.errorBody()?.string()}")
                }
            }

            // Transport failures, such as no connection or a parse error, are logged with the
            // stack trace and shown as a short toast.
            override fun onFailure(call: Call<HttpResult<List<ShopRaw>>>, t: Throwable) { // 网络请求失败
                Log.e("ProductDetails", "Request failed: ${t.message}", t)
                Toast.makeText(this@ProductActivity, "获取图片失败: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })


    }


    /**
     * Called once after the adapter is set and again on every page change.
     */
    fun updateImageCounter(currentPage: Int, totalImages: Int) {
        tvImageCounter.text = "$currentPage/$totalImages"
    }


    /**
     * Each call builds a new Dialog from dialog_price_info and overwrites priceDialog. Only
     * priceMessage and fixed contact text are written into the layout.
     */
    fun showPriceDialog(statusMessage: String, priceMessage: String) {
        // 创建弹窗
        priceDialog = Dialog(this)
        priceDialog.setContentView(R.layout.dialog_price_info) // 设置弹窗布局

        // 初始化弹窗中的元素
        val tvPrice: TextView = priceDialog.findViewById(R.id.tvPrice)
        val contactInfo: TextView = priceDialog.findViewById(R.id.tvContactInfo)

        // 设置动态消息
        tvPrice.text = priceMessage
        contactInfo.text = "详细请联系 12300000000 王"

        // 显示弹窗
        priceDialog.show()
    }

    // 关闭弹窗
    fun dismissDialog(view: View) {
        // Dismisses only when a dialog exists and is on screen, so a stray call cannot hit an
        // uninitialized lateinit.
        if (::priceDialog.isInitialized && priceDialog.isShowing) {
            priceDialog.dismiss()
        }
    }


    /**
     * The toolbar's up arrow closes this activity, and returning true marks the item as handled.
     * Other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Assumes the handler and runnable were already created in onCreate.
     */
    private fun startAutoSlide() {
        autoSlideHandler.postDelayed(autoSlideRunnable, autoSlideInterval)
    }

    private fun stopAutoSlide() {
        // Removes every pending post of this runnable, which ends the self-reposting loop.
        autoSlideHandler.removeCallbacks(autoSlideRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Stops the slides while the activity is not in front, so no pending post touches a paused
        // screen.
        stopAutoSlide()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the slides with a full interval of delay, so the first slide after a return
        // waits six seconds.
        startAutoSlide()
    }
}
