/*
 * Supplies image cells to a GridAdapter grid, one per URL in baseItem, each loaded with rounded
 * corners. Tapping a cell opens ImageWatchHelper's viewer with the whole list and the tapped
 * cell's position.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.brinerix.app.GlideOptions
import com.brinerix.app.layout.adapter.UIAdpExpertFormulateSchemePicture
import com.brinerix.app.util.ImageWatchHelper
import com.bumptech.glide.Glide
import notL.widgets.library.gridlayout.GridAdapter
import org.jetbrains.anko.AnkoContext

class ExpertFormulateSchemePictureAdapter(private val context: Context, var baseItem: List<String>?) : GridAdapter() {
    /**
     * A null list yields zero cells.
     */
    override fun getItemCount(): Int = baseItem?.size ?: 0

    override fun getItemView(parent: ViewGroup?, position: Int): View = UIAdpExpertFormulateSchemePicture().createView(AnkoContext.create(context, this))


    override fun bindView(view: View?, position: Int) {
        val imageView = view?.findViewById<ImageView>(UIAdpExpertFormulateSchemePicture.instance.id_item_image)
        (Glide.with(context).load(baseItem?.get(position)).apply(GlideOptions.roundedCornersOption())).into(imageView!!)
        // The whole URL list, the tapped view and its position are passed together, so the viewer
        // gets every image plus which one was tapped.
        imageView?.setOnClickListener { ImageWatchHelper.showImagerWatcher(context, baseItem, imageView, position) }
    }

}
