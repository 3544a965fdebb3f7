/*
 * Builds, with Anko's layout DSL, the view for one goods cell: a white column inset 6dp inside a
 * relative root. The column holds a 150dp image, a one-line name, and a row with the price on the
 * left and a struck-through market price on the right. The public id fields let code holding the
 * built view find each child. Constructing the component also stores it in the shared companion
 * instance.
 */
package com.brinerix.app.layout.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.ViewManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 *
 * UIAdpHomeTopGoods
 * @Description 首页顶部的商品
 *
 */
class UIAdpHomeTopGoods :AnkoComponent<Any> {

    init {
        // Each construction overwrites the companion's instance, so it points to the most recently
        // created component.
        instance = this
    }

    val id_icon = R.id.homeTopGoodsIcon
    val id_good_name = R.id.homeTopGoodsName
    val id_price = R.id.homeTopGoodsPrice
    val id_market_price = R.id.homeTopGoodsMarketPrice


    /**
     * Each call builds a fresh view tree and keeps no reference to it, so one component can build
     * many cells.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {


        relativeLayout {

            verticalLayout {

                backgroundColor = Color.WHITE

                imageView {
                    id = id_icon
                    scaleType = ImageView.ScaleType.FIT_XY

                    //这个属性要放在后面，因为后面设置高度的时候就不会把比例给打乱了。
                    adjustViewBounds = true

                }.lparams {

                    width = matchParent
                    // The image width follows the column while its height is fixed; dip converts
                    // to pixels by screen density, so 150 becomes 300 px on a density-2 screen.
                    height = dip(150)

                }

                textView {

                    id = id_good_name
                    textSize = 15f
                    textColor = Color.BLACK
                    // A long name stays on one line and is cut with an ellipsis at its end, so the
                    // cell does not grow taller with the name.
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END

                }.lparams {

                    topMargin = dip(3)
                    leftMargin = dip(3)
                    rightMargin = dip(3)

                }


                relativeLayout {

                    textView {
                        id = id_price
                        textSize = 14f
                        textColor = Color.RED

                    }.lparams {
                        leftMargin = dip(3)

                        // Both prices are vertically centred in the shared row, one pinned to the
                        // left and one to the right, so they sit level whatever their lengths.
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        addRule(RelativeLayout.CENTER_VERTICAL)

                    }


                    textView {

                        id = id_market_price

                        //设置中划线
                        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

                        textColor = resources.getColor(R.color.grey_hint)

                    }.lparams {

                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        rightMargin = dip(3)
                        bottomMargin = dip(3)

                    }

                }.lparams {

                    width = matchParent
                    height = wrapContent

                }

            }.lparams {

                addRule(RelativeLayout.CENTER_HORIZONTAL)
                width = matchParent
                height = wrapContent
                topMargin = dip(6)
                bottomMargin = dip(6)
                leftMargin = dip(6)
                rightMargin = dip(6)

            }

        }

    }


    /**
     * Creates a CardView from the passed context, runs init on it before attaching it to the
     * receiver, and returns it.
     */
    private inline fun ViewManager.cardView(context: Context, init: CardView.() -> Unit): CardView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = CardView(context, null, 0)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }


    companion object {
        /**
         * Reading instance before any component has been constructed throws IllegalStateException
         * from Delegates.notNull.
         */
        var instance : UIAdpHomeTopGoods by Delegates.notNull()
    }
}
