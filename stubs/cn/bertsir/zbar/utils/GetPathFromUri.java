// Stand-in for the zbar scanner's Uri helper (cn.bertsir.zbar.utils, not served): the file path
// behind a file, storage-document or media Uri, or null when it has none.
package cn.bertsir.zbar.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

public class GetPathFromUri {
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (!"content".equals(uri.getScheme())) return null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            // External storage ids are "primary:Download/a.mp4"; download ids may be "raw:/path".
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && id.startsWith("primary:")) {
                return Environment.getExternalStorageDirectory() + "/" + id.substring("primary:".length());
            }
            if (id.startsWith("raw:")) return id.substring("raw:".length());
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex("_data");
                if (column >= 0) return cursor.getString(column);
            }
        } catch (RuntimeException e) {
            // A provider without a _data column has no file path to give.
        }
        return null;
    }
}
