/*
 * Banner calls displayImage once for each page it builds, passing that page's entry.
 */
package notL.widgets.library.banner.loader

import android.content.Context

/** Shows one banner image (a url, a resource, a Drawable …) in the page view of type T. */
interface ImageLoaderInterface<T> {
    fun displayImage(context: Context?, path: Any?, imageView: T?)
}
