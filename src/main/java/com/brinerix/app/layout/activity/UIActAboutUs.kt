/*
 * Builds the about-us screen's view tree in code with the Anko DSL instead of XML. The root is a
 * white vertical column with a shared action bar on top and a scroll view under it. The scroll
 * view holds a logo, the company name and a stack of rows, with a thin divider line between rows.
 * Rows that other code may need to find get ids from the fields below. Nothing is built until
 * createView runs, and each new object also stores itself in the companion's instance property.
 */
package com.brinerix.app.layout.activity

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The type argument is Any, so this component can be used with any owner; createView uses only the
 * context and resources that the AnkoContext supplies.
 */
class UIActAboutUs : AnkoComponent<Any>{
    init {
        // Every construction overwrites the shared instance, so it always refers to the most
        // recently created UIActAboutUs.
        instance = this
    }

    companion object {
        /**
         * With Delegates.notNull, reading this before any UIActAboutUs has been constructed throws
         * IllegalStateException instead of returning null.
         */
        var instance: UIActAboutUs by Delegates.notNull()
    }

    /**
     * These copy generated R.id values so that code holding the built root can find views with
     * findViewById. The ones used below are assigned to the action bar, the rows and two text
     * views.
     */
    val id_action_bar: Int = R.id.actionBar
    val id_contact_number: Int = R.id.contactNumber
    val id_tel_number: Int = R.id.telNumber
    val id_about_us: Int = R.id.aboutUs
    val id_company_address: Int = R.id.companyAddress
    val id_company_contact_qr: Int = R.id.companyContactQr
    val id_company_online_contact: Int = R.id.companyOnlineContact
    val id_company_anxin_qr = R.id.companyAnxin100Qr
    val id_company_hunpa_qr = R.id.companyHunpaQr

    /**
     * Running the builders inside with(ui) lets each DSL call create its view from ui's context.
     * The outermost verticalLayout becomes the returned root.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui){

        val linearLayout = verticalLayout{
            // The action bar comes from a shared factory rather than a DSL builder, so it must be
            // added by hand; that keeps a handle on this column for the addView call.
            var that = this
            backgroundColor = Color.WHITE
            //actionbar
            var layout = UICommonViews.actionBar(context)
            // The id is set before the view is added, so a lookup by id_action_bar finds the
            // factory-built bar.
            layout.id = id_action_bar
            // It is added before the scroll view is built, so it stays fixed at the top while only
            // the content below scrolls.
            that.addView(layout,RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT))

            // A ScrollView accepts a single direct child, so every row goes into the one inner
            // verticalLayout.
            scrollView {
                verticalLayout {
                    linearLayout {
                        // Because this row is full width, centre gravity places the 95dp logo in
                        // the horizontal middle of the screen.
                        gravity = Gravity.CENTER
                        imageView {
                            // The logo is set as a background, so it is scaled to fill the 95 by
                            // 95 dp box.
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_logo)
                        }.lparams(dip(95),dip(95))
                    }.lparams(matchParent,wrapContent){
                        topMargin = dip(30)
                    }
                    linearLayout{
                        textView {
                            gravity = Gravity.CENTER
                            textColor = Color.BLACK
                            text = resources.getString(R.string.company_name)
                            textSize = 16f
                        }.lparams(matchParent,dip(48)){
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }
                    }.lparams(matchParent,dip(48)){
                        topMargin = dip(20)
                    }

                    // This divider's height comes from dip(0.75f), which multiplies by screen
                    // density and drops the fraction. At density 2.0 that gives 1.5, so 1px; at
                    // 3.0 it gives 2.25, so 2px. The other dividers use the same height.
                    view{
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(matchParent, dip(0.75f))

                    // A RelativeLayout lets the label sit on the left edge and the number on the
                    // right edge of one 48dp line. The row id lets other code find the whole row.
                    relativeLayout {
                        id = id_contact_number
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                        textView {
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                            text = resources.getString(R.string.contact_number)
                            textSize = 15f
                        }.lparams(wrapContent,dip(48)){
                            leftMargin = dip(14)
                            centerVertically()
                            alignParentLeft()
                        }
                        textView {
                            // The number has its own id, separate from the row, so its text can be
                            // found and read or changed on its own.
                            id = id_tel_number
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                            text = resources.getString(R.string.company_number)
                            textSize = 15f
                        }.lparams(wrapContent,dip(48)){
                            centerVertically()
                            alignParentRight()
                            rightMargin = dip(14)
                        }
                    }.lparams(matchParent,dip(48))

                    view{
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(matchParent, dip(0.75f))

                    // The email row uses the same left and right layout as the contact row but
                    // sets no ids, so it cannot be found by id.
                    relativeLayout {
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                        textView {
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                            text = resources.getString(R.string.company_email_txt)
                            textSize = 15f
                        }.lparams(wrapContent,dip(48)){
                            leftMargin = dip(14)
                            centerVertically()
                            alignParentLeft()
                        }
                        textView {
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                            text = resources.getString(R.string.company_email)
                            textSize = 15f
                        }.lparams(wrapContent,dip(48)){
                            centerVertically()
                            alignParentRight()
                            rightMargin = dip(14)
                        }
                    }.lparams(matchParent,dip(48))

                    view{
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(matchParent, dip(0.75f))

                    // Here one full-width text view carries both the label and a right-side arrow.
                    // The same pattern repeats for the three QR rows below, with only the id and
                    // string changing.
                    linearLayout {
                        id = id_company_online_contact
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)

                        textView{
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                            text = resources.getString(R.string.company_online_constact)
                            textSize = 15f
                            var drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            // setCompoundDrawables draws the drawable with whatever bounds it
                            // already has. The bounds are therefore set to the drawable's minimum
                            // size first; without this the arrow would not show at its natural
                            // size.
                            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                            // The arrow goes in the end slot. Since the text view is match_parent,
                            // the arrow lands at the row's right edge, 14dp in from the margin.
                            this.setCompoundDrawables(null,null,drawable,null)
                            // This keeps a 12dp gap between the text and the arrow.
                            compoundDrawablePadding = dip(12)
                        }.lparams(matchParent,dip(48)){
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                    }.lparams(matchParent,dip(48))

                    view{
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(matchParent, dip(0.75f))

                    linearLayout {
                        // Each of the next three rows gets its own id, so the rows can be told
                        // apart even though they share a layout.
                        id = id_company_contact_qr
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)

                        textView{
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                            text = resources.getString(R.string.company_constact_qr)
                            textSize = 15f
                            var drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                            this.setCompoundDrawables(null,null,drawable,null)
                            compoundDrawablePadding = dip(12)
                        }.lparams(matchParent,dip(48)){
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                    }.lparams(matchParent,dip(48))

                    view{
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(matchParent, dip(0.75f))

                    linearLayout {
                        id = id_company_anxin_qr
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)

                        textView{
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                            text = resources.getString(R.string.company_brinerix_qr)
                            textSize = 15f
                            var drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                            this.setCompoundDrawables(null,null,drawable,null)
                            compoundDrawablePadding = dip(12)
                        }.lparams(matchParent,dip(48)){
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                    }.lparams(matchParent,dip(48))

                    view{
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(matchParent, dip(0.75f))

                    linearLayout {
                        id = id_company_hunpa_qr
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)

                        textView{
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                            text = resources.getString(R.string.company_Hnpn_qr)
                            textSize = 15f
                            var drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                            this.setCompoundDrawables(null,null,drawable,null)
                            compoundDrawablePadding = dip(12)
                        }.lparams(matchParent,dip(48)){
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                    }.lparams(matchParent,dip(48))

                    view{
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(matchParent, dip(0.75f))

                    // This row's height is wrap_content, unlike the fixed 48dp rows, so a long
                    // address can wrap onto more lines and the row grows. The 5dp top and bottom
                    // padding spaces it from the dividers.
                    relativeLayout {
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                        topPadding = dip(5);
                        bottomPadding = dip(5);
                        textView {
                            // The label needs an id because the value view below is placed with
                            // rightOf against it.
                            id = id_company_address
                            // TOP gravity on both text views keeps the label level with the first
                            // line of a wrapped address.
                            gravity = Gravity.TOP
                            textColor = resources.getColor(R.color.grey_main)
                            // This label and the address text are literal strings, while the other
                            // rows load their text from string resources.
                            text = "公司地址："
                            textSize = 15f
                        }.lparams(wrapContent, wrapContent){
                            leftMargin = dip(14)
                            alignParentTop()
                            alignParentLeft()
                        }
                        textView {
                            gravity = Gravity.TOP
                            textColor = resources.getColor(R.color.grey_main)
                            text = "示例省示例市示例区示例路100号示例大厦1楼101室"
                            textSize = 15f
                        }.lparams(wrapContent,wrapContent){
                            alignParentTop()
                            // The address starts just after the label, with a 3dp gap. Its right
                            // margin holds it inside the parent, so long text wraps within the
                            // remaining width instead of running off screen.
                            rightOf(id_company_address)
                            rightMargin = dip(14)
                            leftMargin = dip(3)
                        }
                    }.lparams(matchParent,wrapContent)

                    // A divider also follows the last row, so the list ends with a line like the
                    // one above each row.
                    view{
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(matchParent, dip(0.75f))
                }.lparams(matchParent,matchParent)

            }.lparams(matchParent,matchParent)
        }

        // with returns its lambda's value; this makes the outer column, action bar and scroll view
        // included, the view that createView returns.
        return@with linearLayout
    }
}
