/*
 * Builds, with the Anko DSL and no XML, a form for adding a farming-operation record. An action
 * bar sits at the top and a full-width save button is pinned to the bottom. Between them, a
 * pull-to-refresh container wraps a nested scroll view of labelled rows: a time selector with a
 * right arrow, single-line fields for the operation item, weather and temperature, and a taller
 * boxed field for details, with thin divider views between rows. Key views take their ids from the
 * class fields, and two of those ids anchor the relative-layout rules that fit the scrolling area
 * between bar and button. Each construction also records itself in the companion's instance.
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

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * Built as an AnkoComponent<Any>, so createView takes an untyped AnkoContext and needs nothing
 * from its owner beyond the context.
 */
class UIActCropAddOtherManage : AnkoComponent<Any> {

    /**
     * Runs on every construction, so the companion holds whichever component was built most
     * recently and earlier ones are replaced.
     */
    init {
        instance = this
    }

    /**
     * Each of these nine fields holds the R.id value that createView assigns to exactly one view.
     * id_action_bar and id_save are also the anchors of the refresh layout's below/above rules, so
     * changing either one moves the scrolling area.
     */
    val id_action_bar=R.id.actionBar
    val id_refreshview=R.id.refreshLayout
    val id_scrollview=R.id.scrollView;
    val id_save=R.id.btnSave;
    val id_weather=R.id.cropAddOtherManageWeather;
    val id_temperature=R.id.cropAddOtherManageTemperature;
    val id_select_time=R.id.cropAddOtherManageSelectTime;
    val id_farming_detail=R.id.cropAddOtherManageFarmingDetail;
    val id_farming_matters=R.id.cropAddOtherManageFarmingMatters;

    /**
     * Returns a white RelativeLayout whose children are added in this order: action bar, save
     * button, refresh layout. RelativeLayout resolves below/above by id rather than by declaration
     * order, so the refresh layout can come last and still refer to both earlier views.
     */
    override fun createView(ui: AnkoContext<Any>): View{
        return with(ui){
            relativeLayout {
              backgroundColor=Color.WHITE;
                // The shared action bar is built outside the DSL, so it is attached with addView
                // and explicit LayoutParams. With no position rule it sits at the top of the
                // parent.
                addView(UICommonViews.actionBar(context).apply {
                    id=id_action_bar;
                }, RelativeLayout.LayoutParams(matchParent,wrapContent))

                // The save button is 46dp high and aligned to the parent's bottom with a 10dp
                // bottom margin and 34dp side margins, so its width is the parent width minus
                // 68dp.
                textView {
                    id=id_save;
                    text = "保存";
                    textSize = 16f;
                    gravity=Gravity.CENTER;
                    textColor=Color.WHITE;
                    setBackgroundDrawable(resources.getDrawable(R.drawable.btn_green_selector4));
                }.lparams(matchParent, dip(46)){
                    bottomMargin=dip(10)
                    alignParentBottom();
                    topMargin=dip(30)
                    leftMargin=dip(34);
                    rightMargin=dip(34)
                }

                // The container is built with ui.ctx through the helper below. Its layout rules,
                // set at the end of createView, stretch it to fill whatever height remains between
                // the action bar and the save button.
                xRefreshLayout(ui.ctx) {
                    id=id_refreshview;
                    nestedScrollView {
                        id=id_scrollview;
                        // Disables the edge glow or stretch effect when the content is scrolled
                        // past either end.
                        overScrollMode = View.OVER_SCROLL_NEVER
                        // The single column that stacks every row. Its 14dp side margins, set
                        // where it is closed, inset all rows at once.
                        verticalLayout {
                            // Time row: a fixed-width label followed by the selector, which takes
                            // match_parent and so fills the rest of the 46dp row.
                            linearLayout {
                                gravity=Gravity.CENTER_VERTICAL;

                                textView("农事操作时间") {
                                    textSize = 14f;
                                    textColor = resources.getColor(R.color.grey_main);
                                }.lparams(wrapContent,wrapContent){
                                    gravity=Gravity.START or Gravity.CENTER_VERTICAL;
                                }
                                textView {
                                    id=id_select_time;
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL;
                                    textColor = resources.getColor(R.color.monsoon);
                                    text = "请选择";
                                    textSize = 14f;
                                    // setCompoundDrawables draws a drawable using the bounds
                                    // already set on it, so the bounds are set first from the
                                    // drawable's minimum size. Without this step the arrow could
                                    // be drawn with empty bounds and not appear.
                                    val drawable = context.resources
                                        .getDrawable(R.mipmap.ic_small_arrow_right);
                                    drawable.setBounds(
                                        0, 0, drawable.minimumWidth, drawable
                                            .minimumHeight
                                    );
                                    // Only the third slot is filled, which places the arrow after
                                    // the text, 12dp away from it.
                                    setCompoundDrawables(
                                        null,
                                        null, drawable,
                                        null
                                    );
                                    compoundDrawablePadding=dip(12);
                                }.lparams(matchParent, dip(40)) {
                                    leftMargin=dip(14);
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL;
                                }

                            }.lparams(matchParent,dip(46)){
                                topMargin=dip(8);
                            }
                            // Divider. Anko's dip truncates the scaled value, so at density 3.0,
                            // 0.4dp becomes 1.2 and is drawn 1 pixel high.
                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt);
                            }.lparams(matchParent,dip(0.4f))


                            linearLayout {
                                gravity=Gravity.CENTER_VERTICAL;

                                textView("农事操作事项：") {
                                    textSize = 14f;
                                    textColor = resources.getColor(R.color.grey_main);
                                }.lparams{
                                    gravity=Gravity.START or Gravity.CENTER_VERTICAL;
                                }

                                // Item field. A null background removes the default edit-text
                                // underline so the value reads like plain text at the row's end.
                                // IME_ACTION_NEXT makes the keyboard's action key move focus
                                // onward instead of finishing input.
                                xEditText(ui.ctx) {
                                    id=id_farming_matters;
                                    imeOptions = EditorInfo.IME_ACTION_NEXT;
                                    compoundDrawablePadding = dip(12);
                                    setHintTextColor(resources.getColor(R.color.grey_hint));
                                    hint = "请填写";
                                    inputType = InputType.TYPE_CLASS_TEXT;
                                    textSize = 14f;
                                    maxLines=1;
                                    gravity = Gravity.END;
                                    leftPadding = dip(8);
                                    rightPadding = dip(6);
                                    setmClearDrawable(R.drawable.delete);
                                    background=null;
                                }.lparams(matchParent, dip(40)) {
                                    leftMargin=dip(14);
                                    gravity= Gravity.CENTER_VERTICAL;
                                }

                            }.lparams(matchParent,dip(46)){
                                topMargin=dip(8);
                            }
                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt);
                            }.lparams(matchParent,dip(0.4f))


                            // The details block is vertical rather than horizontal, so its label
                            // sits above an 80dp field whose grey background marks it as a boxed
                            // input.
                            verticalLayout {
                                gravity = Gravity.CENTER_VERTICAL;

                                textView("农事操作详情：") {
                                    textSize = 14f;
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(wrapContent, wrapContent) {
                                    gravity=Gravity.START or Gravity.TOP;
                                }

                                // Like the other fields, this is built with ui.ctx through the
                                // xEditText helper, so it receives the component's own context.
                                xEditText(ui.ctx) {
                                    id=id_farming_detail;
                                    imeOptions = EditorInfo.IME_ACTION_NEXT;
                                    compoundDrawablePadding = dip(12);
                                    setHintTextColor(context.resources
                                        .getColor(R.color.grey_hint));
                                    gravity = Gravity.START;
                                    background=resources.getDrawable(R.drawable.bg_grey2);
                                    inputType = InputType.TYPE_CLASS_TEXT;
                                    textSize=14f;
                                    maxLines=1;
                                    leftPadding = dip(8);
                                    rightPadding = dip(6);
                                    setmClearDrawable(R.drawable.delete);
                                }.lparams(matchParent, dip(80)){
                                    topMargin=dip(8);
                                }
                            }.lparams(matchParent,wrapContent){
                                topMargin=dip(8);
                                bottomMargin=dip(8);
                            }

                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt);
                            }.lparams(matchParent,dip(0.4f))


                            // Weather and temperature share one 46dp row. Each half is a
                            // horizontal layout holding a label and its field.
                            linearLayout {
                                gravity=Gravity.CENTER_VERTICAL;
                                linearLayout {
                                    textView("天气：") {
                                        textSize = 14f;
                                        textColor = resources.getColor(R.color.grey_main);
                                    }.lparams(wrapContent, wrapContent){
                                        gravity=Gravity.START or Gravity.TOP;
                                    }
                                    xEditText(ui.ctx) {
                                        id=id_weather;
                                        imeOptions = EditorInfo.IME_ACTION_NEXT;
                                        compoundDrawablePadding = dip(12);
                                        setHintTextColor(resources.getColor(R.color.grey_hint));
                                        hint = "请填写";
                                        gravity = Gravity.START;
                                        background=null;
                                        inputType = InputType.TYPE_CLASS_TEXT;
                                        textSize = 14f;
                                        maxLines=1;
                                        gravity = Gravity.END;
                                        leftPadding = dip(8);
                                        rightPadding = dip(6);
                                        setmClearDrawable(R.drawable.delete);
                                    }.lparams(matchParent, dip(42)) {
                                        leftMargin=dip(14);
                                        gravity= Gravity.TOP;
                                    }
                                }.lparams(matchParent, wrapContent){
                                    // Both halves are match_parent with weight 1, so LinearLayout
                                    // shares the negative leftover space equally and each ends up
                                    // with about half the row. The 10dp margins on the inner sides
                                    // (right here, left on the temperature half) leave a 20dp gap
                                    // between them.
                                    weight=1f;
                                    rightMargin=dip(10);
                                }

                                linearLayout {
                                    textView("气温：") {
                                        textSize = 14f;
                                        textColor = resources.getColor(R.color.grey_main);
                                    }.lparams(wrapContent, wrapContent){
                                        gravity=Gravity.START or Gravity.TOP;
                                    }
                                    xEditText(ui.ctx) {
                                        id=id_temperature;
                                        imeOptions = EditorInfo.IME_ACTION_NEXT;
                                        compoundDrawablePadding = dip(12);
                                        setHintTextColor(resources.getColor(R.color.grey_hint));
                                        // The hint shows only the Celsius unit. TYPE_CLASS_TEXT
                                        // accepts any characters, so the value is not limited to
                                        // numbers by the keyboard.
                                        hint = "℃";
                                        gravity = Gravity.START;
                                        background=null;
                                        inputType = InputType.TYPE_CLASS_TEXT;
                                        textSize = 14f;
                                        maxLines=1;
                                        gravity = Gravity.END;
                                        leftPadding = dip(8);
                                        rightPadding = dip(6);
                                        setmClearDrawable(R.drawable.delete);
                                    }.lparams(matchParent, dip(42)) {
                                        leftMargin=dip(14);
                                        gravity= Gravity.TOP;
                                    }
                                }.lparams(matchParent, wrapContent){
                                    weight=1f;
                                    leftMargin=dip(10)
                                }
                            }.lparams(matchParent,dip(46)){
                                topMargin=dip(8);
                            }


                        }.lparams(matchParent,matchParent){
                            // These 14dp margins inset the whole column from both screen edges,
                            // which is why the rows themselves set no outer side margins.
                            leftMargin=dip(14);
                            rightMargin=dip(14);
                        }

                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, matchParent) {
                    // Places the scrolling area 10dp under the action bar and directly above the
                    // save button. This depends on both views having the ids assigned earlier in
                    // createView.
                    below(id_action_bar);
                    topMargin=dip(10);
                    above(id_save);
                }

            }
        }
    }

    // Builds the view with the given context (not the wrapped one) and adds it to this manager.
    private inline fun ViewManager.xRefreshLayout(context: Context,
                                                  init: XRefreshLayout.() -> Unit): XRefreshLayout {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = XRefreshLayout(context)
        // The init block runs before the view is attached, so every property it sets is in place
        // when the parent first sees the view. The caller's lparams block then runs on the
        // returned view after it has been attached.
        view.init()
        // Attaches the view to the receiving manager, which may be a ViewGroup or an AnkoContext.
        AnkoInternals.addView(this, view)
        return view
    }

    // Builds the view with the given context (not the wrapped one) and adds it to this manager.
    private inline fun ViewManager.xEditText(context: Context,
                                             init: XEditText.() -> Unit): XEditText {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // The same build order applies here: construct with the passed context, configure, attach,
        // then return for lparams.
        val view = XEditText(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    companion object {
        /**
         * The notNull delegate throws IllegalStateException if instance is read before any
         * component has been constructed.
         */
        var instance: UIActCropAddOtherManage by Delegates.notNull();
    }
}
