/*
 * Base for screens. onCreate calls setLayoutId before colouring the status bar and calls initData
 * after it, so subclasses set their content view in setLayoutId and can use their views in
 * initData. It also closes the screen on the toolbar home item and on the back key, offers helpers
 * to show and hide the keyboard, and sets up an XRefreshLayout with a header and a loading footer.
 */
package com.brinerix.app.activity

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.brinerix.app.R
import com.githang.statusbar.StatusBarCompat

import notL.common.library.Rom
import notL.widgets.library.refreshlayout.XRefreshLayout
import notL.widgets.library.refreshlayout.footer.LoadingView
import notL.widgets.library.refreshlayout.header.SinaRefreshView
import notL.widgets.library.refreshlayout.processor.OverScrollDecorator
import notL.widgets.library.refreshlayout.processor.RefreshProcessor

/**
 * 基础Activity
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun setLayoutId()
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId()
        //修改状态栏颜色
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.colorPrimaryDark))
        // Only on Vivo ROMs running at least Lollipop (API 21) and below M (API 23), the status
        // bar is also made translucent and the window set to fit system windows.
        if (Rom.isVivo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                StatusBarCompat.setTranslucent(window, true)
                StatusBarCompat.setFitsSystemWindows(window, true)
            }
        }

        initData()
    }


    /**
     * ActionBar返回键关闭页面
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The !! throws if item is null; home (the up arrow) finishes the screen, and every item
        // still falls through to super for the return value.
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed by returning true after finish, so default handling never runs; other
        // keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * 隐藏键盘
     */
    fun hintKbTwo() {
        val im = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Does nothing unless the input method is active and a focused view has a window token;
        // HIDE_NOT_ALWAYS leaves open a keyboard shown with SHOW_FORCED, as showInput does.
        if (im.isActive && this.currentFocus != null) {
            if (this.currentFocus?.windowToken != null) {
                im.hideSoftInputFromWindow(
                    this.currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    /**
     * 隐藏键盘
     */
    fun hideInput(view: View) {
        val imm = (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        // The keyboard is forced open and then hidden at once; flag 0 hides it even if it was
        // shown with SHOW_FORCED.
        imm.showSoftInput(
            view,
            InputMethodManager.SHOW_FORCED
        )//强制显示键盘
        imm.hideSoftInputFromWindow(view.windowToken, 0)//隐藏键盘
    }


    /**
     * 显示键盘
     */
    fun showInput(view: View) {
        // Focus comes first so the keyboard targets this view; toggleSoftInput hides the keyboard
        // if it is already showing.
        view.requestFocus()
        val inputManager = this
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.toggleSoftInput(
            0,
            InputMethodManager.SHOW_FORCED
        )//强制显示键盘
    }


    fun initXRefreshLayout(refreshView: XRefreshLayout?, targetView: View?, enableRefresh: Boolean, enableLoadmore: Boolean): XRefreshLayout? {
        // A null refreshView gets no decorator, and every later call on it is skipped through ?.,
        // so null is returned; the header and footer are still created.
        if (refreshView != null) {
            refreshView.setDecorator(
                OverScrollDecorator(
                    refreshView.cp,
                    RefreshProcessor(refreshView.cp)
                )
            )
        }
        refreshView?.initGestureDetector()
        refreshView?.setTargetView(targetView) // 滑动的目标view
        refreshView?.setEnableLoadmore(enableLoadmore) // 是否允许加载更多
        refreshView?.setEnableRefresh(enableRefresh) // 是否允许下拉刷新
        // A new header and footer are built on every call, so calling this again replaces the
        // views set before.
        val header = SinaRefreshView(this)
        header.setArrowResource(R.drawable.default_ptr_rotate) //  设置下拉刷新箭头
        val footer = LoadingView(this) // 自带上拉加载更多
        refreshView?.setBottomView(footer)
        header.setTextColor(Color.BLACK)//设置下拉刷新字体颜色
        refreshView?.setHeaderView(header)
        refreshView?.setOverScrollTopShow(true)
        return refreshView
    }
}
