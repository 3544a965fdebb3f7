/*
 * Hosts the React Native screen registered as "ShoppingCart" inside a native fragment.
 * onCreateView builds the Anko layout and keeps its ReactRootView, and onActivityCreated later
 * starts the React application in it using the instance manager shared through AnXinApplication.
 */
package com.brinerix.app.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinerix.app.AnXinApplication
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.fragment.UIFragShoppingCart
import com.brinerix.app.viewmodel.BaseViewModel
import com.facebook.react.ReactRootView
import org.jetbrains.anko.AnkoContext

class ShoppingCartFragment : BaseFragment(), BaseViewModel.NetworkUnavailable {

    private lateinit var reactRootView: ReactRootView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // reactRootView is lateinit and is set in onCreateView, which the fragment lifecycle runs
        // before this callback.
        reactRootView.startReactApplication(AnXinApplication.instance.mReactInstanceManager, "ShoppingCart", null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = UIFragShoppingCart().createView(AnkoContext.create(requireActivity(), this))
        // The id comes from UIFragShoppingCart.instance, so the layout must give its ReactRootView
        // this same id.
        reactRootView = view.findViewById(UIFragShoppingCart.instance.id_rn_shopping_cart)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun networkUnavailable() {

    }

}
