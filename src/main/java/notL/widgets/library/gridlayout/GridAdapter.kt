/*
 * XGridLayout.setGridAdapter calls getItemView and then bindView for each position in order,
 * adding the view to the grid in between.
 */
package notL.widgets.library.gridlayout

import android.view.View
import android.view.ViewGroup

/**
 * Supplies the cells of an [XGridLayout]: one view per position, made and then bound.
 */
abstract class GridAdapter {
    abstract fun getItemCount(): Int

    abstract fun getItemView(parent: ViewGroup?, position: Int): View

    abstract fun bindView(view: View?, position: Int)
}
