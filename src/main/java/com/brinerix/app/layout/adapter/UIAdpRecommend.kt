/*
 * Builds one list row with Anko. The row has a 50dp circular avatar on the left. To its right is a
 * column: a header line with the user name on the left and the satisfaction text on the right,
 * then a content line, then a date line. The child ids are exposed as fields so code holding this
 * component can find each child in the returned view. Every construction stores the new object in
 * the companion's instance.
 */
package com.brinerix.app.layout.adapter

import android.content.Context
import android.view.View
import android.view.ViewManager
import com.brinerix.app.R
import kotlin.properties.Delegates
import notL.widgets.library.clip.CircleImageView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpRecommend : AnkoComponent<Any> {
    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any UIAdpRecommend
         * has been constructed. After that it refers to the most recently constructed object.
         */
        var instance: UIAdpRecommend by Delegates.notNull()
    }
    /**
     * These are the ids that createView assigns to the children. findViewById on the returned view
     * must use these same values.
     */
    val id_avatar: Int = R.id.evaluateAvatar
    val id_satisfaction: Int = R.id.evaluateSatisfaction
    val id_username: Int = R.id.evaluateUserName
    val id_date: Int = R.id.evaluateDate
    val id_content: Int = R.id.evaluateContent
    init {
        instance = this
    }
    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            linearLayout {
                relativeLayout {
                    // This calls the private circleImageView extension below and passes ui.ctx, so
                    // the avatar is built with the AnkoContext's context.
                    circleImageView(ui.ctx) {
                        id = id_avatar
                    }.lparams {
                        width = dip(50)
                        height = dip(50)
                        // These are RelativeLayout rules, which apply because the parent is the
                        // relativeLayout. They pin the avatar to the left edge and centre it
                        // vertically against the text column.
                        alignParentLeft()
                        centerVertically()
                    }
                    verticalLayout {
                        // The nested relativeLayout lets the user name and the satisfaction text
                        // share one line, each aligned to an opposite edge.
                        relativeLayout {
                            textView {
                                id = id_username
                                textSize = 16f
                                textColor = resources.getColor(R.color.crop__button_text)
                            }.lparams {
                                alignParentLeft()
                                width = wrapContent
                                height = wrapContent
                            }
                            textView {
                                id = id_satisfaction
                                textSize = 14f
                                textColor = resources.getColor(R.color.colorAccent)
                            }.lparams {
                                alignParentRight()
                                width = wrapContent
                                height = wrapContent
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }

                        textView {
                            id = id_content
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                        }

                        textView {
                            id = id_date
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        // This rule depends on the avatar having received id_avatar above. Without
                        // that id, the column would start at the left edge over the avatar.
                        rightOf(id_avatar)
                        centerVertically()
                        leftMargin = dip(10)
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    // Margins are set on the relativeLayout inside the outer linearLayout. This
                    // gives each row 14dp on both sides and 10dp above and below.
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                    topMargin = dip(10)
                    bottomMargin = dip(10)
                }
            }
        }
    }

    // Anko-style builder for a CircleImageView created with the given context
    private inline fun ViewManager.circleImageView(context: Context, init: CircleImageView.() -> Unit): CircleImageView {
        // ankoView builds the view through the factory lambda, runs init on it and adds it to the
        // receiving ViewManager. Passing theme = 0 means no themed context wrapper is applied.
        return ankoView({ CircleImageView(context) }, theme = 0, init = init)
    }
}
