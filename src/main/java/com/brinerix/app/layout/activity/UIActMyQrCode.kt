/*
 * Builds a white full-screen layout with the Anko DSL: a shared action bar across the top and,
 * below it, a container holding a 300dp square image view for a QR code. Each construction stores
 * itself in the companion's instance, and reading instance before any construction throws.
 */
package com.brinerix.app.layout.activity

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

class UIActMyQrCode : AnkoComponent<Any>{
    companion object {
        // Most recently created layout
        var instance: UIActMyQrCode by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_action_bar = R.id.actionBar
    val id_qrcode = R.id.qrcodeIV

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout{
            backgroundColor = Color.WHITE
            addView(UICommonViews.actionBar(context).apply {
                id = id_action_bar
            }, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            relativeLayout{
                imageView{
                    id = id_qrcode
                    // FIT_XY stretches the bitmap to exactly 300x300dp, so a square image keeps
                    // its shape and a non-square one is distorted.
                    scaleType = ImageView.ScaleType.FIT_XY
                }.lparams(dip(300), dip(300)){
                    centerHorizontally()
                    topMargin = dip(40)
                }
            }.lparams(matchParent, matchParent) {
                // Without this rule the full-size container would start at the top and overlap the
                // action bar.
                below(id_action_bar)
            }
        }
    }
}
