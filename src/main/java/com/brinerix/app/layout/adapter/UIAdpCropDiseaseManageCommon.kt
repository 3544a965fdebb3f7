/*
 * Builds, with Anko's layout DSL, the view for one crop disease management entry: a white card
 * with a delete control pinned to its top right, a column of text rows, a tappable prompt, a
 * nested RecyclerView with a loading label over it, and three more text rows. The id fields hold
 * the resource ids given to those views, so code holding the created View can look them up by id
 * and fill or hide them. createView sets only ids, fixed labels and styling, and leaves every data
 * row's text empty. Creating an instance stores it in the companion, replacing any earlier one.
 */
package com.brinerix.app.layout.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpCropDiseaseManageCommon: AnkoComponent<Any>{

    companion object {
        /**
         * Delegates.notNull makes a read of instance throw IllegalStateException until some
         * instance has been created.
         */
        var instance: UIAdpCropDiseaseManageCommon by Delegates.notNull()
    }

    init {
        // Runs on each construction, so instance always points at the most recently created
        // component.
        instance = this
    }

    /**
     * These ids are the only link between the built views and the code that binds data to them, so
     * renaming one here changes which view that code finds.
     */
    val id_delete = R.id.cropDiseaseManageDelete
    val id_disease_name = R.id.cropDiseaseManageName
    val id_frequency = R.id.cropDiseaseManageFrequency
    val id_disease_index = R.id.cropDiseaseManageIndex
    val id_show_component = R.id.cropDiseaseManageShowComponent
    val id_recyclerview = R.id.cropDiseaseManageRV
    val id_loading = R.id.cropDiseaseManageLoading
    val id_cure_method = R.id.cropDiseaseManageCureMethod
    val id_cure_area = R.id.cropDiseaseManageCureArea
    val id_use_time = R.id.cropDiseaseManageUseTime

    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        // The outer vertical LinearLayout exists so the card's top and bottom margins below take
        // effect.
        verticalLayout {

            relativeLayout {
                backgroundColor = Color.WHITE
                linearLayout {
                    // The id is on the 60dp-wide container rather than the icon, so a listener set
                    // through it covers the whole padded area.
                    id = id_delete
                    // Inside the 60dp box this pushes the icon to the right edge and centres it
                    // vertically.
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    imageView {
                        topPadding = dip(4)
                        bottomPadding = dip(4)
                        backgroundDrawable = resources.getDrawable(R.mipmap.ic_delete)
                    }.lparams(wrapContent, wrapContent)
                }.lparams(dip(60), wrapContent){
                    topMargin = dip(4)
                    rightMargin = dip(14)
                    // Together with ALIGN_PARENT_RIGHT this pins the delete control 4dp below the
                    // top and 14dp in from the right of the card.
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }

                // The column has no RelativeLayout rules, so it starts at the card's top left and
                // spans its width between the 14dp side margins.
                verticalLayout {
                    textView {
                        id = id_disease_name
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(width = matchParent, height = dip(42))
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL

                        textView {
                            id = id_frequency
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                            gravity = Gravity.CENTER_VERTICAL
                        }.lparams(width = matchParent, height = wrapContent){
                            // Both columns use weight 1 with the same width spec, so they split
                            // the row equally, with a 20dp gap from the two 10dp margins.
                            weight = 1f
                            rightMargin = dip(10)
                        }

                        textView {
                            id = id_disease_index
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                            gravity = Gravity.CENTER_VERTICAL
                        }.lparams(width = matchParent, height = wrapContent){
                            weight = 1f
                            leftMargin = dip(10)
                        }
                    }.lparams(width = matchParent, height = dip(42))
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        textView {
                            text = "药剂名称及施用量："
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(wrapContent, wrapContent)

                        // This view's text is a fixed prompt, and its id lets outside code attach
                        // the tap handling to it; CENTER gravity centres the text in the width
                        // left after the label.
                        textView {
                            id = id_show_component
                            gravity = Gravity.CENTER
                            text = "点击查看"
                            textSize = 14f
                            textColor = resources.getColor(R.color.colorAccent)
                        }.lparams(width = matchParent, height = wrapContent){
                            leftMargin = dip(10)
                        }
                    }.lparams(width = matchParent, height = dip(42))

                    // A RelativeLayout here lets the loading label sit centred on top of the list
                    // instead of below it.
                    relativeLayout {
                        // Uses the local helper below with the AnkoContext's own context.
                        recyclerView(ui.ctx) {
                            id = id_recyclerview
                        }.lparams(width = matchParent, height = wrapContent)

                        textView {
                            id = id_loading
                            text = "加载中..."
                            textSize = 14f
                            // Starts hidden; GONE also takes it out of layout, so it adds no
                            // height until shown.
                            visibility = View.GONE
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(wrapContent, wrapContent) {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }.lparams(width = matchParent, height = wrapContent)

                    textView {
                        id = id_cure_method
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(width = matchParent, height = dip(42))

                    textView {
                        id = id_cure_area
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(width = matchParent, height = dip(42))

                    textView {
                        id = id_use_time
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(width = matchParent, height = dip(42))
                }.lparams(matchParent, wrapContent){
                    // These 14dp margins match the delete control's right margin, keeping the
                    // column's right edge level with it.
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }
            }.lparams(width = matchParent, height = wrapContent) {
                // These 6dp margins leave a band above and below the white card in which the outer
                // layout's background shows.
                topMargin = dip(6)
                bottomMargin = dip(6)
            }
        }
    }

    // Builds the RecyclerView on the given context instead of the parent's wrapped one
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // theme = 0 keeps ankoView from wrapping the context in a theme, and the factory ignores
        // the context ankoView passes; the init block runs before the view is added to the
        // enclosing layout.
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
    }
}
