/*
 * Builds one screen with Anko's view DSL: a white root holding a top bar (back button, hidden
 * right-hand slot, search field with button), a pull-to-refresh list below it, a centred loading
 * indicator and a hidden empty-state message. createView only constructs and configures views. The
 * public id fields give the resource ids by which those views can be found in the returned tree.
 * Four private ViewManager extensions let the DSL insert library widgets and a RecyclerView. Each
 * construction also stores the object in a companion property, so the most recent instance is
 * reachable statically.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.R
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import kotlin.properties.Delegates

/**
 * The owner type is Any, so createView can run against any AnkoContext, and nothing it builds
 * depends on the owner.
 */
class UIActOpenBankSign : AnkoComponent<Any> {

    /**
     * Each id field holds an app resource id that createView assigns to one view, so a caller can
     * pass it to findViewById on the returned root.
     */
    val id_action_bar = R.id.actionBar

    val id_refresh_view = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView

    val id_loading = R.id.loadingDialog
    val id_empty = R.id.empty

    val id_back = R.id.onlineClassCommonBack
    val id_action_bar_right = R.id.onlineClassCommonActionRight
    val id_search_edt = R.id.onlineClassCommonSearch
    val id_search_btn = R.id.onlineClassCommonSearchBtn

    /**
     * Children of a RelativeLayout draw in the order they are added, so the loading indicator and
     * the empty text, added last, sit above the list.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE

            relativeLayout {
                id = id_action_bar
                backgroundColor = Color.WHITE

                // The inner bar is a fixed 48dp with a 10dp top margin, so the wrap-content outer
                // bar ends up 58dp tall.
                relativeLayout {
                    linearLayout {
                        id = id_back
                        gravity = Gravity.CENTER_VERTICAL

                        imageView {
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_actionbar_back_grey)
                        }.lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dip(12)
                        }

                        textView {
                            text = context.getString(R.string.return_back)
                            textSize = 15F
                            textColor = resources.getColor(R.color.colorPrimary)
                            // INVISIBLE keeps the label measured and laid out without drawing it,
                            // whereas GONE would remove its space from the row.
                            visibility = View.INVISIBLE
                        }.lparams {
                            leftMargin = dip(2)
                        }

                    }.lparams(width = dip(40), height = matchParent) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }

                    linearLayout {
                        id = id_action_bar_right
                        // Although hidden, it is still laid out, so the search row's LEFT_OF rule
                        // has an edge to anchor to.
                        visibility = View.INVISIBLE
                        gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT

                        textView {
                            textSize = 15F
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = wrapContent, height = wrapContent) {
                            rightMargin = dip(12)
                        }

                    }.lparams(width = dip(1), height = matchParent) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }

                    linearLayout {

                        gravity = Gravity.CENTER_VERTICAL

                        xEditText(ui.ctx) {
                            id = id_search_edt

                            // The soft keyboard shows a search action key in place of enter.
                            imeOptions = EditorInfo.IME_ACTION_SEARCH

                            hintTextColor = resources.getColor(R.color.grey_hint)
                            backgroundDrawable = resources.getDrawable(R.drawable.bg_home_actionbar2)
                            hint = "请填写"
                            inputType = InputType.TYPE_CLASS_TEXT
                            textSize = 12F
                            maxLines = 1
                            leftPadding = dip(8)
                            rightPadding = dip(6)

                            //默认设置右边删除图片
                            setmClearDrawable(R.drawable.delete)
                            gravity = Gravity.CENTER

                            //搜索图片
                            context.resources.getDrawable(R.mipmap.ic_actionbar_grey_search).apply {
                                // setCompoundDrawables draws nothing unless the drawable has
                                // bounds, so the icon is sized to its minimum dimensions before it
                                // is set at the start edge.
                                setBounds(0, 0, minimumWidth, minimumHeight)
                                setCompoundDrawables(this, null, null, null)
                            }
                            compoundDrawablePadding = dip(12)


                        }.lparams(width = matchParent, height = dip(35)) {
                            // Both children are match_parent, so LinearLayout splits the negative
                            // leftover space by weight, which gives the smaller weight the larger
                            // width. For a row of width W, the leftover is W minus (2W plus the
                            // button's 24dp margins). The field then gets about 0.75W minus 6dp,
                            // and the button about 0.25W minus 18dp.
                            weight = 0.6F
                        }

                        textView {
                            id = id_search_btn

                            text = "搜索"
                            textSize = 14F
                            gravity = Gravity.CENTER

                            textColor = resources.getColor(R.color.grey_hint)

                            leftPadding = dip(3)
                            rightPadding = dip(3)

                            backgroundDrawable = resources.getDrawable(R.drawable.btn_light_grey_selector3)

                        }.lparams(width = matchParent, height = dip(34)) {
                            leftMargin = dip(10)
                            rightMargin = dip(14)
                            weight = 1.8F
                        }

                    }.lparams(width = matchParent, height = matchParent) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        // The row stretches between the back container and the right slot. Both
                        // anchors are siblings in this inner RelativeLayout, so their ids must
                        // stay assigned for these rules to resolve.
                        addRule(RelativeLayout.LEFT_OF, id_action_bar_right)
                        addRule(RelativeLayout.RIGHT_OF, id_back)
                        leftMargin = dip(3)
                        rightMargin = dip(3)
                    }

                }.lparams(width = matchParent, height = dip(48)) {
                    topMargin = dip(10)
                }

            }.lparams(width = matchParent, height = wrapContent)

            xRefreshLayout(ui.ctx) {
                id = id_refresh_view

                recyclerView(ui.ctx) {
                    id = id_recyclerview
                    // Turns off the edge glow or stretch effect when the list is scrolled past its
                    // ends.
                    overScrollMode = View.OVER_SCROLL_NEVER
                }.lparams(width = matchParent, height = matchParent) {
                    topMargin = dip(10)
                }

            }.lparams(width = matchParent, height = matchParent) {
                // BELOW refers to the outer bar's id, so the list always starts under the full
                // 58dp bar.
                addRule(RelativeLayout.BELOW, id_action_bar)
            }

            loading(ui.ctx) {
                id = id_loading
                setIndicatorColor(resources.getColor(R.color.colorPrimary))
            }.lparams(width = wrapContent, height = wrapContent) {
                // It is centred in the whole root, not in the list area, so it sits slightly above
                // the list's own centre.
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }

            textView {
                id = id_empty
                textSize = 15F
                // It starts hidden. Once shown, it fills the root and covers the list, with its
                // text centred inside 20dp of padding.
                visibility = View.GONE
                text = resources.getString(R.string.no_data)
                textColor = resources.getColor(R.color.grey_hint)
                padding = dip(20)
                gravity = Gravity.CENTER
            }.lparams(width = matchParent, height = matchParent) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }

        }
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        // With theme 0, the view gets the given context without a themed wrapper. ankoView runs
        // the factory, applies init, then adds the view to this ViewManager.
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }

    // Indicator built with the middle-sized style
    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        return ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0, init = init)
    }

    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        return ankoView({ XEditText(context) }, theme = 0, init = init)
    }

    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // Built with no attribute set and default style 0, this RecyclerView gets no layout
        // manager or adapter from this code.
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
    }

    companion object {
        /**
         * Delegates.notNull makes any read before the first construction throw
         * IllegalStateException.
         */
        var instance: UIActOpenBankSign by Delegates.notNull()
    }

    init {
        // Each construction overwrites the stored value, so it always refers to the most recently
        // built component.
        instance = this
    }
}
