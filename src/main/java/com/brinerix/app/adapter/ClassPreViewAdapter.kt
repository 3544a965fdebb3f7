/*
 * Shows OnlineCourse items as rows with a cover picture, the course name, baseName in the lecturer
 * field, and the opening time. initView builds each row from the class layout and convert binds
 * it.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinerix.app.GlideOptions
import com.brinerix.app.layout.adapter.UIAdpClassCommon
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.bumptech.glide.Glide

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

import notL.common.library.adapter.BaseRecyclerAdapter

class ClassPreViewAdapter(
    private val context: Context,
    courses: ArrayList<OnlineCourse>
) : BaseRecyclerAdapter<OnlineCourse>(courses) {
    override fun initView(): View {
        return UIAdpClassCommon().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: OnlineCourse?, position: Int) {
        // Glide loads cover asynchronously into the row's picture view with the app's shared
        // picture options.
        Glide.with(context).load(bean?.cover).apply(
            GlideOptions.pictureOption()
        ).into(UIAdpClassCommon.instance.id_class_picture.let { holder.view.find<ImageView>(it) })

        // When bean is null, the safe calls pass null text to these fields.
        holder.view.find<TextView>(UIAdpClassCommon.instance.id_class_name).text =
            bean?.courseName
        holder.view.find<TextView>(UIAdpClassCommon.instance.id_lecturer).text = bean?.baseName
        holder.view.find<TextView>(UIAdpClassCommon.instance.id_class_open_time).text =
            bean?.openingTime
    }
}
