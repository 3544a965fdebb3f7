/*
 * Delays building a fragment's content. onCreateView returns only an empty FrameLayout, and init
 * fills it through onCreateViewLazy either at once or the first time the page becomes visible.
 * isInit records that content exists and gates the other lazy callbacks. changeStart turns
 * visibility and resume or pause into paired calls, so each onFragmentStartLazy is followed by
 * exactly one onFragmentStopLazy.
 */
package com.brinerix.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.brinerix.app.ActionAndKey

/**
 * 懒加载Fragment
 *
 * With the argument isLazyLoad true (the default), onCreateViewLazy builds the content only when
 * the page is first shown to the user; the other *Lazy callbacks run once the content exists.
 */
abstract class LazyFragment : BaseFragment() {

    private var layout: FrameLayout? = null
    /**
     * Kept from onCreateView so that a later lazy build still receives the saved state.
     */
    private var savedState: Bundle? = null
    private var isInit = false
    private var isStart = false

    /**
     * Builds the content; it is shown through setContentView.
     */
    abstract fun onCreateViewLazy(savedInstanceState: Bundle?)

    abstract fun onFragmentStartLazy()

    abstract fun onFragmentStopLazy()

    abstract fun onResumeLazy()

    abstract fun onPauseLazy()

    abstract fun onDestroyViewLazy()

    fun setContentView(view: View) {
        layout?.removeAllViews()
        layout?.addView(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        savedState = savedInstanceState
        layout = FrameLayout(inflater.context)
        val isLazyLoad = arguments?.getBoolean(ActionAndKey.FragmentSubject.INTENT_BOOLEAN_LAZYLOAD, true) ?: true
        // Outside a pager userVisibleHint stays true by default, so the content is built at once.
        if (!isLazyLoad || userVisibleHint) init()
        return layout
    }

    /**
     * A pager marks its pages visible or not; the first time this page is shown its content is
     * built.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before onCreateView or after onDestroyView there is no container, so the hint is only
        // stored by super.
        if (layout == null) return
        if (isVisibleToUser && !isInit) {
            init()
            // onResume has already passed without content, so its lazy part runs here instead.
            if (isResumed) onResumeLazy()
        }
        // changeStart ignores a repeated state, so a page that has already started gets no second
        // start.
        if (isResumed) changeStart(isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
        if (isInit) {
            onResumeLazy()
            changeStart(userVisibleHint)
        }
    }

    override fun onPause() {
        super.onPause()
        if (isInit) {
            onPauseLazy()
            changeStart(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (isInit) onDestroyViewLazy()
        // Reset so that the next view is again built lazily.
        isInit = false
        layout = null
    }

    private fun init() {
        isInit = true
        onCreateViewLazy(savedState)
    }

    private fun changeStart(start: Boolean) {
        // For example, a resume while the page is hidden leaves isStart false; showing the page
        // then calls onFragmentStartLazy once, and the next pause calls onFragmentStopLazy once.
        if (isInit && start != isStart) {
            isStart = start
            if (start) onFragmentStartLazy() else onFragmentStopLazy()
        }
    }
}
