// Replacement of PictureSelector 2.x's PictureSelectionModel (the served versions lack this API): the system's picker does the picking; only the members this app calls.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The picker's options. The system picker is used, so only the media type and how many may be
 * chosen carry over (the app always asks for MULTIPLE); the look, camera, crop, compression and
 * preselection options have no place in it and are taken without effect.
 */
public class PictureSelectionModel {
    private static final String[] MIME_TYPES = {"*/*", "image/*", "video/*", "audio/*"};

    private final PictureSelector selector;
    private final int mimeType;
    private int maxSelectNum = 9;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * Single mode is not honoured: with a maxSelectNum above 1 the system picker still lets
     * several items be chosen.
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        return this;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    /** Opens the system's picker; its result comes back to the activity's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        // Only whether more than one may be picked reaches the system picker, so a limit such as 9
        // is not enforced, unlike the library's own picker, which stops at maxSelectNum.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeType >= 0 && mimeType < MIME_TYPES.length ? MIME_TYPES[mimeType] : "*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
