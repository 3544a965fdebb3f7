/*
 * Fills each recommended-user row with the username, phone number and registration time as
 * labelled text. It loads the profile photo into the avatar view through Glide, using the
 * avatarOption_1 request options.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinerix.app.GlideOptions
import com.brinerix.app.layout.adapter.UIAdpRecommend
import com.brinerix.app.model.UserInfo
import com.bumptech.glide.Glide
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext
import java.util.ArrayList

class RecommendUserAdapter(private val context: Context, userInfo: ArrayList<UserInfo>) :
        BaseRecyclerAdapter<UserInfo>(userInfo) {
    override fun initView(): View {
        return UIAdpRecommend().createView(AnkoContext.create(context, this))
    }

    /**
     * A null bean still binds: each label then ends in the word null, because string templates
     * print null as text.
     */
    override fun convert(holder: ViewHolder, bean: UserInfo?, position: Int) {
        val username: TextView = holder.view.findViewById(UIAdpRecommend.instance.id_username)
        username.text = "用户名 ： ${bean?.fUsername}"
        val fPhone: TextView = holder.view.findViewById(UIAdpRecommend.instance.id_content)
        fPhone.text = "手机号码： ${bean?.fPhone}"
        val fCreatedAt: TextView = holder.view.findViewById(UIAdpRecommend.instance.id_date)
        fCreatedAt.text = "注册时间： ${bean?.fCreatedAt}"
        val index: ImageView = holder.view.findViewById(UIAdpRecommend.instance.id_avatar)
        Glide.with(context).load(bean?.fProfilePhoto).apply(GlideOptions.avatarOption_1()).into(index)

    }
}
