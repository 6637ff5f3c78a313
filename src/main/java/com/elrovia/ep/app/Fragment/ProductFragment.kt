/*
 * Shows a product list in a RecyclerView, filling it from a local cache first and fetching from
 * the server only when no cache exists or the user pulls to refresh. onCreateView inflates the
 * layout and finds the loading view. onViewCreated then wires the swipe layout and the adapter
 * before loading data, because loading uses both. The fragment owns productList and refills it in
 * place, calling notifyDataSetChanged after each change. Server callbacks hide the loading view
 * and stop the refresh spinner, then either replace the list and cache or show a toast. Tapping a
 * row opens ProductActivity with the product's fields as extras.
 */
package com.elrovia.ep.app.Fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elrovia.ep.app.R
import com.elrovia.ep.app.activity.ProductActivity
import com.elrovia.ep.app.adapter.ProductAdapter
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.network.ShopService
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.shop.Product
import com.elrovia.ep.app.util.CacheUtils
import com.elrovia.ep.app.util.RetrofitClient
import com.elrovia.ep.app.util.showToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductFragment : Fragment() {

    companion object {
        fun newInstance(): ProductFragment {
            return ProductFragment()
        }
    }
    /**
     * Shown while a server fetch is in flight and hidden by both fetch callbacks; it is set only
     * in onCreateView.
     */
    private lateinit var loadingView: View

    private val tag = "ProductFragment"
    /**
     * Cleared and refilled rather than reassigned, since the adapter was built with this instance.
     */
    private var productList = ArrayList<Product>()
    private lateinit var productAdapter: ProductAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_product, container, false)

        loadingView = view.findViewById(R.id.loadingView)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView must come first, because initData uses productAdapter and swipeRefreshLayout,
        // and both lateinit fields are set only there.
        initView(view)
        initData()
    }

    private fun initView(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )

        // Pull-to-refresh forces a network fetch even when a cached list exists.
        swipeRefreshLayout.setOnRefreshListener {
            refreshProductList()
        }

        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The click lambda receives the tapped Product and passes its fields under fixed keys,
        // which ProductActivity must read with the same names.
        productAdapter = ProductAdapter(requireContext(), productList) { product ->
            val intent = Intent(this@ProductFragment.context, ProductActivity::class.java).apply {
                putExtra("product_shopId", product.shopId)
                putExtra("product_name", product.name)
                putExtra("product_price", product.price)
                putExtra("product_detail", product.detail)
            }
            startActivity(intent)
        }
        recyclerView.adapter = productAdapter
    }

    /**
     * If a cache exists and this is not a refresh, the cached list is shown and no request is
     * made. If no cache exists, a fetch starts. On a refresh with a cache, the cache is shown
     * first and a fetch follows.
     */
    private fun initData(isRefreshing: Boolean = false) {
        val cachedProduct = CacheUtils.getProductList(requireContext())
        if (cachedProduct != null) {
            productList.clear()
            productList.addAll(cachedProduct)
            productAdapter.notifyDataSetChanged()
            // The spinner stops as soon as cached data is shown, even on a refresh that goes on to
            // fetch, so loadingView is the only progress cue from then on.
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
        }

        if (cachedProduct == null || isRefreshing) {
            loadingView.visibility = View.VISIBLE
            fetchProductListFromServer(isRefreshing)
        }
    }

    private fun fetchProductListFromServer(isRefreshing: Boolean, shouldUpdateCache: Boolean = true) {
        val apiService = RetrofitClient.create(ShopService::class.java)
        // The request carries the cached token.
        val call = apiService.handle(TokenCache.getToken() ?: "")

        call.enqueue(object : Callback<HttpResult<List<Product>>> {
            override fun onResponse(call: Call<HttpResult<List<Product>>>, response: Response<HttpResult<List<Product>>>) {
                // A callback can arrive after the fragment is detached, where requireContext would
                // throw, so nothing is touched then.
                if (!isAdded) return
                loadingView.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false

                if (response.isSuccessful) {
                    val httpResult = response.body()
                    // Success needs a body whose message is null, not just a 2xx status. Any
                    // non-null message counts as an error and becomes the toast text.
                    if (httpResult != null && httpResult.message == null) {
                        // The list is cleared before the data null check, so a success with null
                        // data empties the screen but leaves the stored cache as it was.
                        productList.clear()
                        val products = httpResult.data as List<Product>?
                        if (products != null) {
                            productList.addAll(products)
                            if (shouldUpdateCache) {
                                // Only non-null server data overwrites the cache, and a later
                                // initData without refresh then shows this list.
                                CacheUtils.saveProductList(requireContext(), products)
                            }
                        }
                        productAdapter.notifyDataSetChanged()
                    } else {
                        showToast(
                            httpResult?.message ?: "获取商品信息失败！",
                            requireContext()
                        )
                    }
                } else {
                    // For a non-2xx status the raw error body is both shown and logged, with a
                    // fixed message when there is no body.
                    val errorMessage = response.errorBody()?.string() ?: "获取商品信息失败！"
                    showToast(errorMessage, requireContext())
                    Log.e("API Error", "Error response: $errorMessage")
                }
            }

            override fun onFailure(call: Call<HttpResult<List<Product>>>, t: Throwable) {
                if (!isAdded) return
                loadingView.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                Log.e("API Failure", "Error occurred: ${t.message}", t)
                showToast("获取商品信息失败，请稍后再试！", requireContext())
            }
        })
    }

    fun refreshProductList() {
        initData(isRefreshing = true)
    }
}
