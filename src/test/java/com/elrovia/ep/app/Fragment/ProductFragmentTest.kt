/*
 * Checks the shop tab after a backend login. The tab lists the products from shop-product/all, and
 * after a pull to refresh it also lists a product added to the backend. Opening a product's detail
 * and tapping buy shows its packages. Each step waits on the adapter's item count, because results
 * arrive through the main looper. use closes the BackendStandIn when the test ends, even if it
 * fails.
 */
package com.elrovia.ep.app.Fragment

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.R
import com.elrovia.ep.app.destroyAfterStart
import com.elrovia.ep.app.activity.ProductActivity
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.pullToRefresh
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.app.laidOut
import com.elrovia.ep.stubs.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductFragmentTest {
    /**
     * Lays the list out first so its rows exist as children, then reads the given text view from
     * each child in order. Rows outside the 20000-pixel layout height would not be read.
     */
    private fun RecyclerView.texts(id: Int): List<String> {
        laidOut()
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    @Test
    fun shopTabListsTheProductsAndTheDetailOffersItsPackages() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = screen.get()
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_shop
            val list = waitFor { main.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 2 } }
            assertEquals(listOf("户外LED显示屏", "报警音箱"), list.texts(R.id.productName))
            // The last shop-product request shows that the list came from the all-products
            // endpoint.
            assertEquals("POST shop-product/all", backend.requests.last { it.contains("shop-product") })

            // a product added at the backend shows once the user pulls the list down
            backend.db.getAsJsonArray("products").add(backend.db.getAsJsonArray("products")[1].deepCopy().apply { asJsonObject.addProperty("name", "在线监测仪") })
            // The added row is a deep copy of the second product with only its name changed.
            // Pulling calls the refresh listener directly, which reloads the list from the backend
            // and grows it from two items to three.
            pullToRefresh(main.findViewById(R.id.swipeRefreshLayout))
            waitFor { list.takeIf { it.adapter?.itemCount == 3 } }
            assertEquals(listOf("户外LED显示屏", "报警音箱", "在线监测仪"), list.texts(R.id.productName))

            list.getChildAt(0).findViewById<Button>(R.id.buyNowButton).performClick()
            // nextStartedActivity on main gives the intent that the buy-now tap started, so the
            // detail screen is built from that intent rather than from a new one.
            val detail = Robolectric.buildActivity(ProductActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            assertEquals("户外LED显示屏", detail.supportActionBar?.title)
            detail.findViewById<View>(R.id.btnBuyNow).performClick()
            // The package list lives in the first fragment that the detail screen adds after
            // btnBuyNow is tapped. It is ready once it holds two packages.
            val packages = waitFor {
                detail.supportFragmentManager.fragments.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 2 }
            }
            // Each package button shows its name and its price on two lines, for example 单屏 over
            // ¥3200.
            assertEquals(listOf("单屏\n¥3200", "双屏\n¥6000"), packages.texts(R.id.btnProduct))
            screen.destroyAfterStart()
        }
    }
}
