// Plain stand-in for the UMeng share SDK's UMWeb (no registry serves it): only the members this app calls.
package com.umeng.socialize.media;

/** A web page to share. */
public class UMWeb {
    private final String mUrl;
    private String mTitle;
    private String mDescription;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * The thumb is dropped here, unlike in the UMeng SDK, which keeps it.
     */
    public void setThumb(UMImage thumb) {
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
