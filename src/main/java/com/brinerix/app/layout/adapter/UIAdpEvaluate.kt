/*
 * Builds, with Anko, the row layout for one evaluation entry: a 50dp circular avatar on the left
 * and, to its right, a column holding a user-name and satisfaction line, then the content text,
 * then the date. The public id fields let other code find these views once the layout is built.
 * Each new instance stores itself in the companion's instance property, so that property can only
 * be read after one has been constructed.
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
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpEvaluate: AnkoComponent<Any>{

    /**
     * These ids are set on the views below, so holders of this component can locate each view by
     * them.
     */
    val id_avatar = R.id.evaluateAvatar
    val id_satisfaction = R.id.evaluateSatisfaction
    val id_username = R.id.evaluateUserName
    val id_date = R.id.evaluateDate
    val id_content = R.id.evaluateContent

    /**
     * The outer linearLayout only wraps the relativeLayout, whose 14dp side margins and 10dp top
     * and bottom margins space the row.
     */
    override fun createView(ui: AnkoContext<Any>): View = ui.linearLayout{
        relativeLayout{
            circleImageView(ui.ctx){
                id = id_avatar
            }.lparams(dip(50),dip(50)){
                alignParentLeft()
                centerVertically()
            }
            // rightOf(id_avatar) depends on the avatar already carrying that id; the column takes
            // the rest of the width, 10dp from the avatar.
            verticalLayout{
                // The name is pinned left and satisfaction right on one line, so both share that
                // width.
                relativeLayout{
                    textView{
                        id = id_username
                        textSize = 14f
                        textColor = resources.getColor(R.color.crop__button_text)
                    }.lparams(wrapContent,wrapContent){
                        alignParentLeft()
                    }
                    textView{
                        id = id_satisfaction
                        textSize = 14f
                        textColor = resources.getColor(R.color.colorAccent)
                    }.lparams(wrapContent, wrapContent){
                        alignParentRight()
                    }
                }.lparams(matchParent,wrapContent)
                textView{
                    id = id_content
                    textSize = 14f
                    textColor = resources.getColor(R.color.grey_hint)
                }.lparams(wrapContent,wrapContent)
                textView{
                    id = id_date
                    textSize = 14f
                    textColor = resources.getColor(R.color.grey_hint)
                }.lparams(wrapContent,wrapContent)
            }.lparams(matchParent,wrapContent){
                rightOf(id_avatar)
                centerVertically()
                leftMargin = dip(10)
            }
        }.lparams(matchParent, wrapContent){
            leftMargin = dip(14)
            rightMargin = dip(14)
            topMargin = dip(10)
            bottomMargin = dip(10)
        }
    }

    // The avatar view is built with the given context, not the wrapped one of the parent.
    private inline fun ViewManager.circleImageView(context: Context, init: CircleImageView.() -> Unit): CircleImageView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = CircleImageView(context)
        // init runs before addView, so the id is set before the view joins its parent.
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any UIAdpEvaluate
         * exists; afterwards it holds the latest one.
         */
        var instance: UIAdpEvaluate by Delegates.notNull()
    }

    init {
        instance = this
    }
}
