/*
 * Builds the barcode scanning screen with Anko. A frame layout stacks its children in order: a
 * full-size surface view at the bottom, then the scan-frame overlay, then a full-screen relative
 * layout with a 48dp top bar and a bottom row holding the flash and rescan buttons. Each view an
 * activity needs to reach gets its resource id from a property here. Constructing the component
 * stores it in the companion `instance`, so that property can be read only after one has been
 * created.
 */
package com.brinerix.app.layout.activity

import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import com.brinerix.app.AnXinApplication
import com.brinerix.app.R
import com.google.zxing.util.view.ViewfinderView
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView

class UIActCapture : AnkoComponent<Any> {

    /**
     * Each new instance overwrites the shared reference. `Delegates.notNull` throws
     * IllegalStateException if `instance` is read before any construction.
     */
    init {
        instance = this
    }

    //surfaceview
    val id_sufaceview = R.id.anxin_surfaceView
    //actionBar 回退按钮
    val id_action_bar_back = R.id.captureActionBarBack
    //自定义扫描框
    val id_view_finder = R.id.captureViewFinder
    //是否开灯
    val id_if_light_open_tv = R.id.captureLightOpenTv
    /**
     * The flash label has no text set in this layout, so it shows empty until other code fills it.
     */
    val id_if_light_open_btn = R.id.captureLightOpenBtn
    val id_refresh_btn = R.id.captureRefreshBtn


    companion object {
        var instance: UIActCapture by Delegates.notNull()
    }

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        // Later children draw over earlier ones, so the buttons and title stay visible above the
        // camera preview.
        frameLayout{
          surfaceView{
            id = id_sufaceview
          }

          viewfinderView{
            id = id_view_finder
          }.lparams(wrapContent, wrapContent)

          relativeLayout {
            gravity = Gravity.CENTER
            fitsSystemWindows = true
            // action bar
            relativeLayout{
              // This 80dp-wide, full-height strip is the tap area for going back. Its icon is
              // inset 8dp from the left edge.
              linearLayout{
                id = id_action_bar_back
                gravity = Gravity.CENTER_VERTICAL
                imageView{
                  backgroundDrawable = resources.getDrawable(R.mipmap.ic_action_back)
                }.lparams(wrapContent, wrapContent){
                  leftMargin = dip(8)
                }
              }.lparams(dip(80), matchParent){
                addRule(RelativeLayout.CENTER_VERTICAL)
              }

              textView{
                // The literal is an ARGB Long meaning opaque white. `toInt()` keeps the low 32
                // bits, which gives -1, the Int form of that color.
                textColor = 0xffffffff.toInt()
                textSize = 18f
                text = "商品扫描"
              }.lparams(wrapContent, wrapContent){
                addRule(RelativeLayout.CENTER_IN_PARENT)
              }
            }.lparams(matchParent, dip(48)){
              addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }


            // The row sits centered at the bottom of the screen, 5dp above the edge. The rescan
            // button adds a 40dp left margin to space itself from the flash button.
            linearLayout{
              gravity = Gravity.CENTER_HORIZONTAL
              //闪光灯
              verticalLayout{
                id = id_if_light_open_btn
                gravity = Gravity.CENTER_HORIZONTAL
                backgroundDrawable = resources.getDrawable(R.drawable.btn_selector_trans)
                imageView{
                  backgroundDrawable = resources.getDrawable(R.mipmap.ic_flash_light)
                }.lparams(dip(40), dip(40))

                textView{
                  id = id_if_light_open_tv
                  textColor = 0xffffffff.toInt()
                  textSize = 12f
                }.lparams(wrapContent, wrapContent){
                  topMargin = dip(2)
                }
              }
              //重新扫描
              verticalLayout{
                id = id_refresh_btn
                gravity = Gravity.CENTER_HORIZONTAL
                backgroundDrawable = resources.getDrawable(R.drawable.btn_selector_trans)
                imageView{
                  backgroundDrawable = resources.getDrawable(R.mipmap.ic_refresh_white)
                }.lparams(dip(40), dip(40))

                textView{
                  textColor = 0xffffffff.toInt()
                  text = context.getString(R.string.re_scan)
                  textSize = 12f
                }.lparams(wrapContent, wrapContent){
                  topMargin = dip(2)
                }
              }.lparams(wrapContent, wrapContent){
                leftMargin = dip(40)
              }
            }.lparams(wrapContent, wrapContent){
              addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
              addRule(RelativeLayout.CENTER_HORIZONTAL)
              bottomMargin = dip(5)
            }
          }.lparams(matchParent, matchParent)
        }
    }

    // The scan frame is always built on the application context, not the parent's
    private inline fun ViewManager.viewfinderView(init: ViewfinderView.() -> Unit): ViewfinderView =
        ankoView({ ViewfinderView(AnXinApplication.instance, null) }, theme = 0, init = init)

}
