/*
 * Binds online course records into list rows built by the UIAdpClassCommon3 layout.
 * BaseRecyclerAdapter builds each row through initView and fills it through convert. convert finds
 * each child view by an id held on UIAdpClassCommon3.instance, so those ids must match the ones
 * the layout gives its views.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinerix.app.GlideOptions
import com.brinerix.app.layout.adapter.UIAdpClassCommon3
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.bumptech.glide.Glide

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext

class OnlineClassCommonAdapter2(
    private val context: Context,
    courses: ArrayList<OnlineCourse>
) : BaseRecyclerAdapter<OnlineCourse>(courses) {

    override fun initView(): View {
        return UIAdpClassCommon3().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: OnlineCourse?, position: Int) {
        // A null bean makes every field null. Glide is then handed a null model, and each TextView
        // gets null text instead of the call throwing.
        Glide.with(context).load(bean?.cover).apply(GlideOptions.pictureOption())
            .into(holder.view.findViewById<View>(UIAdpClassCommon3.instance.id_class_picture) as ImageView)
        (holder.view.findViewById<View>(UIAdpClassCommon3.instance.id_class_name) as TextView).text =
            bean?.courseName
        (holder.view.findViewById<View>(UIAdpClassCommon3.instance.id_lecturer) as TextView).text =
            bean?.baseName
        (holder.view.findViewById<View>(UIAdpClassCommon3.instance.id_content) as TextView).text =
            bean?.introduction
    }

}
