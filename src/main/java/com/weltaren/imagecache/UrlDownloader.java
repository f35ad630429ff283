/*
 * Defines a pluggable URL fetcher. Callers ask canDownloadUrl, then call download with a callback
 * that receives the stream and content type, plus a completion Runnable. allowCache reports
 * whether results may be cached.
 */
package com.weltaren.imagecache;

import android.content.Context;

import java.io.InputStream;

public interface UrlDownloader {
    public interface UrlDownloaderCallback {
        public void onDownloadComplete(UrlDownloader downloader, InputStream is, String contentType);
    }

    public void download(Context context, String url, String urlHash, UrlDownloaderCallback callback, Runnable completion);
    public boolean canDownloadUrl(String url);
    public boolean allowCache();
}
