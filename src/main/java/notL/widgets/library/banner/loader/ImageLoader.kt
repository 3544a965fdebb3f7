package notL.widgets.library.banner.loader

import android.widget.ImageView

/** Loader for banners whose pages are ImageViews. */
abstract class ImageLoader : ImageLoaderInterface<ImageView>
