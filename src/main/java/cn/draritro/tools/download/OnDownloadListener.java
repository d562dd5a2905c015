/*
 * Calls arrive as start, then progress, then end. totalSize is -1 when the server gives no length.
 */
package cn.draritro.tools.download;

/**
 * A DownloadManager's progress, delivered on the main thread. Sizes are in bytes; the progress is
 * the total written so far; at downloadEnd the whole file is in place.
 */
public interface OnDownloadListener {

    void downloadStart(int totalSize);

    void downloadProgress(int downloadSize);

    void downloadEnd();
}
