/*
 * Bottom sheet that shows one shop's packages in a two-column grid, lets the user pick one and
 * confirm it. The shop id comes from the "shopid" argument; without it the sheet shows a toast and
 * closes. The adapter's selection callback stores the package, its raw label and its price, and
 * shows them in a TextView. Confirm needs all three, then notifies the optional listener, opens a
 * dialog on the host ProductActivity and closes the sheet. Packages load asynchronously, and
 * onStart sets the collapsed height to 60% of the screen.
 */
package com.elrovia.ep.app.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrovia.ep.app.R
import com.elrovia.ep.app.activity.ProductActivity
import com.elrovia.ep.app.adapter.ShopPackageAdapter
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.network.ShopService
import com.elrovia.ep.app.pojo.shop.ShopPackage
import com.elrovia.ep.app.pojo.shop.ShopPackageResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ProductSelectBottomSheetFragment : BottomSheetDialogFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var tvSelectedProduct: TextView
    private lateinit var btnConfirm: Button

    private lateinit var adapter: ShopPackageAdapter
    /**
     * Holds the loaded packages; the adapter also gets each new list directly through updateData.
     */
    private val shopPackages = mutableListOf<ShopPackage>()

    /**
     * These three fields are set together by the adapter callback and checked together on confirm.
     */
    private var selectedPackage: ShopPackage? = null
    private var selectedRaw: String? = null
    private var selectedPrice: String? = null

    // 定义回调接口
    interface OnConfirmPurchaseListener {
        fun onConfirmPurchase(message: String)
    }

    /**
     * Optional: if no listener is set, confirming still opens the dialog and closes the sheet.
     */
    private var confirmPurchaseListener: OnConfirmPurchaseListener? = null

    // 设置监听器的方法
    fun setOnConfirmPurchaseListener(listener: OnConfirmPurchaseListener) {
        this.confirmPurchaseListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_product_select_bottom_sheet, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        tvSelectedProduct = view.findViewById(R.id.tvSelectedProduct)
        btnConfirm = view.findViewById(R.id.btnConfirm)

        // The caller must supply the id under this exact lowercase key.
        val shopId = arguments?.getString("shopid")

        if (shopId == null) {
            Toast.makeText(requireContext(), "未获取到店铺ID", Toast.LENGTH_SHORT).show()
            dismiss() // 如果没有shopId，直接关闭Fragment
            return view
        }

        // The callback gives the chosen package with its raw label and price strings, and tapping
        // another item replaces all three.
        adapter = ShopPackageAdapter(shopPackages) { pkg, raw, price ->
            selectedPackage = pkg
            selectedRaw = raw
            selectedPrice = price
            tvSelectedProduct.text = "已选择：$raw，价格：¥$price"
        }
        // Two columns per row.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.adapter = adapter

        btnConfirm.setOnClickListener {
            // If nothing has been selected yet, for example before packages load, this shows a
            // toast instead of confirming.
            if (selectedPackage != null && selectedRaw != null && selectedPrice != null) {
                // 触发回调
                confirmPurchaseListener?.onConfirmPurchase("${selectedRaw}，价格：¥${selectedPrice!!} \n 定制数据")

                // 调用 Activity 中的方法显示对话框
                (requireActivity() as ProductActivity).showPriceDialog("确认购买", "${selectedRaw}，价格：¥${selectedPrice!!} \n 数据需要定制化开发")

                // Closes only after the listener and the dialog have both received the selection.
                dismiss()
            } else {
                Toast.makeText(requireContext(), "请先选择一个商品", Toast.LENGTH_SHORT).show()
            }
        }


        // Loading starts only after the adapter exists, because the response handler calls
        // adapter.updateData.
        loadShopPackages(shopId)

        return view
    }

    private fun loadShopPackages(shopId: String) {
        // A new Retrofit instance with a Gson converter is built on each load, using
        // GlobalConsts.serverIp as base URL.
        val retrofit = Retrofit.Builder()
            .baseUrl(GlobalConsts.serverIp)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val apiService = retrofit.create(ShopService::class.java)
        apiService.getShopPackagesByShopId(shopId).enqueue(object : Callback<ShopPackageResponse> {
            override fun onResponse(
                call: Call<ShopPackageResponse>,
                response: Response<ShopPackageResponse>
            ) {
                // Stops if the sheet was closed before the reply came, since requireContext would
                // throw then.
                if (!isAdded) return
                if (response.isSuccessful) {
                    val result = response.body()
                    // Success needs both a 2xx status and code 200 in the body; otherwise the
                    // body's message is shown.
                    if (result != null && result.code == 200) {
                        val data = result.data
                        shopPackages.clear()
                        shopPackages.addAll(data)
                        adapter.updateData(data)
                    } else {
                        Toast.makeText(requireContext(), "加载商品失败: ${result?.message}", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(requireContext(), "加载商品失败: ${response.errorBody()?.string()}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<ShopPackageResponse>, t: Throwable) {
                if (!isAdded) return
                Toast.makeText(requireContext(), "加载商品失败: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog
        val bottomSheet = dialog?.behavior
        // The safe cast leaves the height unchanged if the dialog is not a BottomSheetDialog.
        // Example: a screen 2000 pixels tall gives a peek height of 1200.
        bottomSheet?.peekHeight = (resources.displayMetrics.heightPixels * 0.6).toInt() // 设置折叠高度为屏幕高度的60%
    }
}
