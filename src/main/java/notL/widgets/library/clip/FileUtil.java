/*
 * Static helpers that make a folder, delete one file and turn a file or media Uri into a
 * filesystem path.
 */
package notL.widgets.library.clip;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {

    /** Creates the folder if it is missing and returns its path. */
    public static String checkDirPath(String dirPath) {
        File dir = new File(dirPath);
        // mkdirs also creates missing parent folders, and the path is returned whether or not
        // creation succeeded.
        if (!dir.exists()) dir.mkdirs();
        return dirPath;
    }

    /** Deletes one file; returns false if it was not there or could not be deleted. */
    public static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // isFile is false for a folder, so folders are never deleted here.
        return file.isFile() && file.delete();
    }

    /** The file path behind a file:// Uri or a media content:// Uri, or null if none is known. */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;
        String[] columns = {MediaStore.Images.ImageColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(columns[0]);
                // getColumnIndex gives -1 when the provider lacks the DATA column, which ends in
                // null.
                if (index > -1) return cursor.getString(index);
            }
        }
        return null;
    }
}
