/*
 * Extends the support FileProvider without changes, so it behaves as FileProvider.
 */
package com.mivorio.dev616791.app690798;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
