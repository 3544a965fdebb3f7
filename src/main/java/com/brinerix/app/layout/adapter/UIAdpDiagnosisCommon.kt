/*
 * Builds a diagnosis list row and a single-image cell view in code with Anko, not XML. createView
 * nests a relative root around a vertical column with these parts in order: a header (avatar,
 * name, price, description), a full-width picture, an XGridLayout, an action row (countdown plus
 * two buttons) and a count line. Every child that callers need gets an id exposed as a public
 * property, so code holding the built view can find it with findViewById. The companion keeps the
 * most recently constructed instance, so those ids can be read without passing a reference around.
 */
package com.brinerix.app.layout.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.clip.CircleImageView
import notL.widgets.library.gridlayout.XGridLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.UI
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpDiagnosisCommon : AnkoComponent<Any> {

    companion object {

        /**
         * Delegates.notNull throws IllegalStateException if this is read before any instance
         * exists; each new construction overwrites it.
         */
        var instance: UIAdpDiagnosisCommon by Delegates.notNull()

    }

    init {
        // Init blocks and property initializers run in declaration order, so the instance is
        // published before the id fields below are assigned; they are set once the constructor
        // returns.
        UIAdpDiagnosisCommon.instance = this
    }

    /**
     * These come from the generated R class, so every instance holds the same values.
     */
    val id_avatar: Int = R.id.diagnosisCommonAvatar
    val id_username: Int = R.id.diagnosisCommonUserName
    val id_price: Int = R.id.diagnosisCommonPrice
    val id_describe: Int = R.id.diagnosisCommonDescribe

    val id_picture: Int = R.id.diagnosisCommonPicture
    val id_count_down: Int = R.id.diagnosisCommonCountDown
    val id_diagnosis_action: Int = R.id.diagnosisCommonDiagnosisAction
    val id_diagnosis_counts: Int = R.id.diagnosisCommonDiagnosisCounts
    val id_action_layout:Int = R.id.diagnosisCommonActionLayout
    val id_cancel_action:Int = R.id.diagnosisCommonCancel

    val id_gridlayout:Int = R.id.diagnosisCommonGridLayout

    val id_item_image:Int = R.id.diagnosisCommonItemImage

    /**
     * The AnkoComponent owner type is Any and is never read; only ui.ctx and the layout DSL are
     * used.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {

            // Keeps focusable children, such as the clickable text buttons, from taking focus away
            // from the row itself.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

            verticalLayout {
                // The header is fixed at 54dp, so the 50dp avatar, centered vertically, leaves 2dp
                // above and below.
                relativeLayout {

                    circleImageView(ui.ctx) {
                        id= id_avatar
                    }.lparams(width = dip(50),height = dip(50)){
                        alignParentLeft()
                        centerVertically()
                    }

                    textView {
                        id=id_username
                        textSize= 14f
                        textColor= resources.getColor(R.color.crop__button_text)
                    }.lparams(width = wrapContent, height = wrapContent){
                        alignParentTop()
                        // RelativeLayout resolves rightOf by sibling id, which is why the avatar's
                        // id is assigned inside its init block before this rule.
                        rightOf(id_avatar)
                        leftMargin = dip(8)
                    }

                    textView {
                        id=id_price
                        textSize=14f
                        textColor= resources.getColor(R.color.colorAccent)
                    }.lparams(width = wrapContent, height = wrapContent){
                        alignParentRight()
                        alignParentTop()
                    }

                    // Sits right of the avatar and below the name, filling the remaining width
                    // with an 8dp gap from the avatar.
                    textView {
                        id=id_describe
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams(width = matchParent, height = wrapContent){
                        leftMargin=dip(8)
                        rightOf(id_avatar)
                        below(id_username)
                    }

                }.lparams(width = matchParent, height = dip(54)){
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }

                imageView {
                    id = id_picture
                    // FIT_XY stretches the image to the full width, while wrapContent height
                    // follows the drawable's own height.
                    scaleType = ImageView.ScaleType.FIT_XY
                }.lparams(width = matchParent,height = wrapContent){
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                    topMargin = dip(10)
                }

                // The grid is built with ui.ctx through the private helper below.
                nineGridLayout(ui.ctx) {

                    id = id_gridlayout

                }.lparams(width = matchParent,height = wrapContent){
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                    topMargin = dip(10)
                }

                relativeLayout {
                    // With its own id, the countdown and both buttons can be looked up as one
                    // view.
                    id = id_action_layout
                    textView {
                        id = id_count_down
                        textSize = 14f
                        textColor = resources.getColor(R.color.colorPrimary)
                    }.lparams(width = wrapContent,height = wrapContent)

                    // Two 75dp buttons with a 10dp gap make this group 160dp wide, pinned to the
                    // right edge and centered vertically.
                    linearLayout {
                        textView {
                            id = id_cancel_action
                            text = "取消"
                            textSize = 14f
                            textColor = Color.WHITE
                            gravity = Gravity.CENTER
                            backgroundDrawable = resources.getDrawable(R.drawable.btn_yellow_selector2)
                        }.lparams(width = dip(75),height = dip(28))
                        textView {
                            id = id_diagnosis_action
                            text = "立即诊断"
                            textSize = 14f
                            textColor = Color.WHITE
                            gravity = Gravity.CENTER
                            backgroundDrawable = resources.getDrawable(R.drawable.btn_yellow_selector2)
                        }.lparams(width = dip(75),height = dip(28)){
                            leftMargin = dip(10)
                        }
                    }.lparams(width = wrapContent, height = wrapContent){
                        alignParentRight()
                        centerVertically()
                    }

                }.lparams(width = wrapContent,height = wrapContent){
                    leftMargin = dip(14)
                    topMargin = dip(10)
                    rightMargin = dip(14)
                }

                textView {
                    id = id_diagnosis_counts
                    textSize = 14f
                    textColor = resources.getColor(R.color.grey_hint)
                }.lparams(width = wrapContent,height = wrapContent){
                    // Inside the vertical LinearLayout this layout gravity pushes the wrap-content
                    // text to the end side of the column.
                    gravity = Gravity.END
                    topMargin = dip(10)
                    rightMargin = dip(14)
                }

            }.lparams(width = matchParent, height = wrapContent){
                // The 10dp top and bottom margins space consecutive rows 20dp apart.
                topMargin = dip(10)
                bottomMargin = dip(10)
            }


        }
    }


    /**
     * Each call builds a new view tree through context.UI and returns its root vertical layout,
     * holding one 150x150dp image centered with FIT_CENTER, which scales it to fit without
     * cropping.
     */
    fun baseItemView(context:Context):View{
        return context.UI {
            verticalLayout {
                linearLayout {
                    gravity = Gravity.CENTER
                    imageView {
                        id = id_item_image
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }.lparams(width = dip(150),height = dip(150))
                }.lparams(width = wrapContent,height = wrapContent)
            }
        }.view
    }

    // The view is built with the given context, not with the parent's wrapped one.
    private inline fun ViewManager.nineGridLayout(context: Context, init: XGridLayout.() -> Unit):XGridLayout {
        // Theme 0 means ankoView applies no theme wrapper, and the factory ignores the context it
        // is handed.
        return ankoView(
                { XGridLayout(context) }, 0, init
        )

    }

    // The view is built with the given context, not with the parent's wrapped one.
    private inline fun ViewManager.circleImageView(context: Context, init: CircleImageView.() -> Unit):CircleImageView{
        // Same pattern as the grid helper: the lambda drops its context argument and the result is
        // added to this ViewManager.
        return ankoView({
            _ -> CircleImageView(context)
        }, 0, init)
    }

}
