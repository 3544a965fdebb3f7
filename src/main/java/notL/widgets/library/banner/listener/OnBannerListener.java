/*
 * Banner calls this when a page is tapped, passing that page's index.
 */
package notL.widgets.library.banner.listener;

/** Called with the index of the banner page that was tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
