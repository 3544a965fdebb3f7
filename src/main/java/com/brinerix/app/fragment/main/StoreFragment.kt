/*
 * Hosts a React Native screen inside a fragment: onCreateView builds the Anko store layout and
 * keeps its ReactRootView, and onActivityCreated later starts the "StorePage" component in that
 * view using the application's shared React instance manager. The network-unavailable callback
 * does nothing here.
 */
package com.brinerix.app.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinerix.app.AnXinApplication
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.fragment.UIFragStore
import com.brinerix.app.viewmodel.BaseViewModel
import com.facebook.react.ReactRootView
import org.jetbrains.anko.AnkoContext

class StoreFragment : BaseFragment(), BaseViewModel.NetworkUnavailable {

    private lateinit var reactRootView: ReactRootView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Relies on onCreateView having already run to set the lateinit view; no initial
        // properties are passed.
        reactRootView.startReactApplication(
            AnXinApplication.instance.mReactInstanceManager,
            "StorePage", null
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ui = UIFragStore()
        val uiView = ui.createView(AnkoContext.create(requireActivity(), this, false))
        reactRootView = uiView.findViewById(UIFragStore.instance.id_rn_store)

        return uiView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    override fun networkUnavailable() {
    }

}
