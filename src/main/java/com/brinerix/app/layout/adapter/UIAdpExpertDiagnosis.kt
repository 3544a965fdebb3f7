/*
 * Builds one expert row for a list with Anko's layout DSL: an avatar on the left and a column of
 * text blocks to its right, each placed below the previous one by id. The public id fields hold
 * resource ids, so a caller can find the child views of a built row and fill them in. Each
 * construction stores itself in a shared companion reference, which then points to the most
 * recently created builder. The private ViewManager extensions let library views such as
 * CircleImageView and RatingBar be used inside the DSL blocks.
 */
package com.brinerix.app.layout.adapter

import android.content.Context
import android.view.View
import android.view.ViewManager
import com.brinerix.app.R
import kotlin.properties.Delegates
import notL.widgets.library.clip.CircleImageView
import notL.widgets.library.dropDownMenu.DropDownMenu
import notL.widgets.library.ratingstar.RatingBar
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.below
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class UIAdpExpertDiagnosis : AnkoComponent<Any> {
    /**
     * Runs on every construction and replaces the shared instance, so any earlier builder is no
     * longer reachable through it.
     */
    init {
        instance = this
    }

    /**
     * These are fixed resource ids, so every row built here carries the same ids. Look views up
     * from one row's own root view, not from a container that holds several rows.
     */
    val id_avatar = R.id.expertDiagnosisAvatar;
    val id_rating_bar = R.id.expertDiagnosisRatingBar;
    val id_name = R.id.expertDiagnosisName;
    val id_gender = R.id.expertDiagnosisGender;
    val id_title = R.id.expertDiagnosisTitle;
    val id_specialty = R.id.expertDiagnosisSpecialty;
    val id_field = R.id.expertDiagnosisField;
    val id_isOnline = R.id.expertDiagnosisIsOnline;
    val id_college = R.id.expertDiagnosisCollege;
    val id_layout = R.id.expertDiagnosisLayout;
    val id_layout2 = R.id.expertDiagnosisLayout2;
    val id_satisfied_per = R.id.expertDiagnosisSatisfiedPer;
    val id_root_view= R.id.expertDiagnosisRootView;

    /**
     * The outer layout only carries the root id. The inner RelativeLayout holds every visible
     * child and adds 14dp of space above and below the row.
     */
    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            relativeLayout {
                id = id_root_view

                relativeLayout {
                    // The avatar is a 62dp square pinned to the top-left. Every other block
                    // anchors rightOf this id, so the text column always starts 10dp past the
                    // avatar's right edge.
                    circleImageView(ui.ctx) {
                        id = id_avatar
                    }.lparams(width = dip(62), height = dip(62)) {
                        alignParentTop()
                        leftMargin = dip(10)
                    }

                    // This header row chains name, gender and title from left to right with 20dp
                    // gaps, all centred vertically against the row's height.
                    relativeLayout {
                        id = id_layout
                        textView {
                            id = id_name
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = wrapContent, height = wrapContent) {
                            alignParentLeft()
                            centerVertically()
                        }

                        textView {
                            id = id_gender
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = wrapContent, height = wrapContent) {
                            rightOf(id_name)
                            leftMargin = dip(20)
                            centerVertically()
                        }

                        textView {
                            id = id_title
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = wrapContent, height = wrapContent) {
                            rightOf(id_gender)
                            leftMargin = dip(20)
                            centerVertically()
                        }

                        // The star bar sits at the header's right edge. With visibility GONE it
                        // takes no space until the caller shows it, so the title text can extend
                        // further.
                        ratingBar(ui.ctx) {
                            id = id_rating_bar
                            numStars = 5
                            visibility = View.GONE
                        }.lparams(width = wrapContent, height = wrapContent) {
                            alignParentRight()
                            centerVertically()
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        leftMargin = dip(10)
                        rightMargin = dip(10)
                        rightOf(id_avatar)
                    }

                    textView {
                        id = id_satisfied_per
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        // The vertical order is id_layout, then satisfied, then layout2, then
                        // field, then the online row. Each block names the one above it, so
                        // removing or renaming a middle id drops every block below it to the top.
                        below(id_layout)
                        rightOf(id_avatar)
                        leftMargin = dip(10)
                    }

                    // A LinearLayout with no orientation set runs horizontally, so college and
                    // specialty sit side by side with no gap. The college view keeps the default
                    // LinearLayout params.
                    linearLayout {
                        id = id_layout2
                        textView {
                            id = id_college
                            textSize = 13f
                            textColor = resources.getColor(R.color.grey_main)
                        }

                        textView {
                            id = id_specialty
                            textSize = 13f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = wrapContent, height = wrapContent) {

                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        rightOf(id_avatar)
                        leftMargin = dip(10)
                        rightMargin = dip(10)
                        below(id_satisfied_per)
                        topMargin = dip(5)
                    }

                    textView {
                        id = id_field
                        textSize = 13f
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        below(id_layout2)
                        rightOf(id_avatar)
                        topMargin = dip(5)
                        leftMargin = dip(10)
                        rightMargin = dip(10)
                    }

                    // The online label is wrapped in a full-width RelativeLayout so
                    // alignParentRight can push it to the row's right edge, 10dp in. No text
                    // colour is set here, so it keeps the TextView default.
                    relativeLayout {
                        textView {
                            id = id_isOnline
                            textSize = 14f
                        }.lparams(width = wrapContent, height = wrapContent) {
                            alignParentRight()
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        rightOf(id_avatar)
                        below(id_field)
                        topMargin = dip(6)
                        rightMargin = dip(10)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(14)
                    bottomMargin = dip(14)
                }
            }
        }
    }

    // The views are built with the given context rather than the wrapped one
    private inline fun ViewManager.circleImageView(context :Context, init: CircleImageView.() -> Unit): CircleImageView{
        // With theme 0, ankoView wraps nothing in a themed context. The view is then added to the
        // current parent, and the init block runs on it.
        return ankoView({ CircleImageView(context) }, theme = 0) { init() }
    }
    private inline fun ViewManager.ratingBar(context: Context, init: RatingBar.() -> Unit): RatingBar {
        // Passing null attributes means only the view's built-in defaults apply, plus whatever the
        // init block sets, such as numStars in createView.
        return ankoView({ RatingBar(context, null) }, theme = 0) { init() }
    }
    private inline fun ViewManager.dropDownMenu(context: Context, init: DropDownMenu.() -> Unit): DropDownMenu {
        return ankoView({ DropDownMenu(context) }, theme = 0) { init() }
    }

    companion object {
        /**
         * Delegates.notNull makes any read before the first construction throw
         * IllegalStateException instead of returning null.
         */
        var instance: UIAdpExpertDiagnosis by Delegates.notNull()
    }
}
