/*
 * Serves app assets read-only through a content provider: the URI path without its leading slash
 * names an asset opened with the AssetManager taken in onCreate. Both open methods return the
 * asset's file descriptor. query returns a single row with a name, an optional size and a fixed
 * JPEG type, while insert, update, delete and openFile do nothing.
 */
package com.mivorio.dev616791.app690798;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    private static String unableToOpenMessage(Uri uri) {
        // Builds the error text from the application-wide context and the URI.
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/jpeg, whatever the asset really is.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);

        if (null == fileName) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }

        try {
            // openFd throws for compressed assets too; each failure is reported as
            // FileNotFoundException, the exception open calls are declared to throw.
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);

        if (null == fileName) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }

        try {
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String fileName = uri.getPath().substring(1);
        // The size stays 0 when the asset can't be opened, and then the SIZE column is left out.
        long fileSize = 0;

        if (null != fileName) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(fileName);
                try {
                    if (null != afd) {
                        fileSize = afd.getLength();
                    }
                } finally {
                    if (null != afd) {
                        try {
                            // The descriptor is opened only to read its length and is closed in
                            // finally, with close errors ignored.
                            afd.close();
                        } catch (IOException ign) {
                        }
                    }
                }
            } catch (IOException ign) {
            }
        }

        // Each column array must match its row below in order: name, optional size, MIME type,
        // then DATA, which holds the last path segment, not a file path.
        String[] columns = fileSize == 0 ?
                new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA } :
                new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA };
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        matrixCursor.addRow(fileSize == 0 ?
                new Object[] { uri.getLastPathSegment(), "image/jpeg",  uri.getLastPathSegment() } :
                new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() }
        );
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
