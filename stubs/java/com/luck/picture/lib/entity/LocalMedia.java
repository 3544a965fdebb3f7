// Replacement of PictureSelector 2.x's LocalMedia (the served versions lack this API): only the members this app calls.
package com.luck.picture.lib.entity;

/** One picked (or already uploaded) medium: its path (file path or URI string) and MIME type. */
public class LocalMedia {
    private String path;
    private String pictureType;
    /**
     * Nothing in this picker sets cut or compressed, so picked media always read false for both.
     */
    private boolean cut;
    private boolean compressed;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public boolean isCut() {
        return cut;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
