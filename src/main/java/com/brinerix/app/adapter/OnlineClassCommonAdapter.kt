/*
 * Binds OnlineCourse items to course cards that show a cover image, title, lecturer, formatted
 * click count, price and opening time. The cover is loaded with Glide, and the other fields are
 * written straight into TextViews, with a fallback only for a missing click count.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinerix.app.GlideOptions
import com.brinerix.app.layout.adapter.UIAdpClassCommon2
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.brinerix.app.util.Util
import com.bumptech.glide.Glide

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

class OnlineClassCommonAdapter(private val context: Context, courses:ArrayList<OnlineCourse>):BaseRecyclerAdapter<OnlineCourse>(courses) {

    override fun initView(): View {
        return UIAdpClassCommon2().createView(AnkoContext.create(context,this))
    }

    override fun convert(holder: ViewHolder, bean: OnlineCourse?, position: Int) {
        // Calling Glide's into() on a recycled ImageView replaces any earlier request for that
        // view, so a reused row does not keep loading the previous course's cover.
        Glide.with(context).load(bean?.cover).apply(GlideOptions.pictureOption()).into(holder.view.find<ImageView>(UIAdpClassCommon2.instance.id_class_picture))
        val className=holder.view.find<TextView>(UIAdpClassCommon2.instance.id_class_name)
        className.text=bean?.courseName

        //讲师
        val teacher=holder.view.find<TextView>(UIAdpClassCommon2.instance.id_lecturer)
        teacher.text=bean?.baseName
        //点击量
        val clicks=holder.view.find<TextView>(UIAdpClassCommon2.instance.id_clicks)
        // A missing bean or null clickNums is formatted as 0 instead of passing null to
        // clickExchange.
        val num = bean?.clickNums ?: 0
        clicks.text="点击量：${Util.clickExchange(num)}"

        //价格
        val price=holder.view.find<TextView>(UIAdpClassCommon2.instance.id_price)
        // The price and the unit are concatenated, so a price of 99 displays "价格：99元".
        price.text="价格："+bean?.price+'元'

        //开课时间
        val openingTime=holder.view.find<TextView>(UIAdpClassCommon2.instance.id_class_open_time)
        // The opening time is shown exactly as stored, with no date formatting.
        openingTime.text=bean?.openingTime

    }
}
