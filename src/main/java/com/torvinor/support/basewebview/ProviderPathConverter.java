/*
 * Converts a content or file Uri into a file-system path string, returning null when no path can
 * be derived. getPath sorts document Uris by provider authority, reads paths straight from
 * external-storage and raw download ids, and otherwise queries the matching table's _data column
 * through getDataColumn. Plain content Uris are queried the same way, and file Uris give their
 * path directly.
 */
package com.torvinor.support.basewebview;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.landaRen.support.utils.LogUtils;

public class ProviderPathConverter {
    /**
     * Document Uris are checked first. For any authority not handled below, and for any
     * non-content, non-file scheme, the method falls through and returns null.
     */
    public static String getPath(Context context, Uri uri) {
        if(DocumentsContract.isDocumentUri(context, uri)) {
            if(isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // For example, "primary:DCIM/a.jpg" becomes the external storage directory plus
                // "/DCIM/a.jpg". Volumes other than primary fall through to null.
                if("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if(isDownloadsDocument(uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                if(TextUtils.isEmpty(documentId)) {
                    return null;
                } else {
                    // A "raw:" id already holds a path; for example, "raw:/sdcard/Download/x.pdf"
                    // gives "/sdcard/Download/x.pdf".
                    if (documentId.startsWith("raw:")) {
                        return documentId.replaceFirst("raw:", "");
                    }
                    try {
                        // A numeric id such as "1234" is appended to the public downloads Uri; a
                        // non-numeric id throws NumberFormatException and gives null.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue());
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            } else if(isMediaDocument(uri)) {
                // The id has the form "type:rowId"; for example, "image:42" queries the images
                // table with _id = 42.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];

                Uri contentUri = null;

                // For any other type contentUri stays null and is passed on to the query, whose
                // exception is caught there and gives null.
                if("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                String selection = "_id=?";
                String[] selectionArgs = {split[1]};
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else {
            // A non-document content Uri is queried directly for its _data column.
            if("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }

            if("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }

        return null;
    }

    /**
     * Returns the _data column of the first matching row, or null if there are no rows, the cursor
     * is null, or the query or column lookup throws.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String projection = "_data";
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, new String[]{projection}, selection, selectionArgs, null);
            if(cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection);
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            LogUtils.d("getDataColumn", e);
        } finally {
            // The finally block closes the cursor on every path, including the early return of a
            // value.
            if(cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

}
