// Replacement of PictureSelector 2.x's PictureSelector (the served versions lack this API): picks through the system's picker; only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/** Opens the picker (openGallery ... forResult), reads its result, and shows picked media. */
public class PictureSelector {
    /** The app of the last picker opened: picked content is read through it. */
    private static Context context;
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        context = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** The preview is the system viewer, which keeps its own style. */
    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    /** Shows the medium at position in the system viewer. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        LocalMedia media = medias.get(position);
        // Only this one medium is opened, unlike the library's preview, which pages through the
        // whole list.
        view(media.getPath(), media.getPictureType() != null ? media.getPictureType() : "image/*");
    }

    public void externalPictureVideo(String path) {
        // Plays in whatever app takes the intent, not in the library's own player; the same holds
        // for audio below.
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(toUri(path), type);
        activity.startActivity(intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private static Uri toUri(String path) {
        return path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
    }

    /**
     * The media the picker handed back in its result (one or several URIs); empty for no result.
     * Each has a file path, as the callers upload files: picked content is copied to the app's cache.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        ArrayList<LocalMedia> medias = new ArrayList<>();
        if (data == null) return medias;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) medias.add(toMedia(clip.getItemAt(i).getUri(), data.getType()));
        } else if (data.getData() != null) {
            medias.add(toMedia(data.getData(), data.getType()));
        }
        return medias;
    }

    private static LocalMedia toMedia(Uri uri, String type) {
        LocalMedia media = new LocalMedia();
        boolean file = "file".equals(uri.getScheme());
        if (type == null && !file) type = context.getContentResolver().getType(uri);
        media.setPath(file ? uri.getPath() : copy(uri, type));
        media.setPictureType(type != null ? type : URLConnection.guessContentTypeFromName(media.getPath()));
        return media;
    }

    private static String copy(Uri uri, String type) {
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = new File(context.getCacheDir(), "picked-" + System.nanoTime() + (extension == null ? "" : "." + extension));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            android.os.FileUtils.copy(in, out);
        } catch (Exception e) {
            // On a failed copy the URI string stands in as the path, so the result may hold a path
            // that is not a file, which the library's result never does.
            return uri.toString();
        }
        return file.getPath();
    }
}
