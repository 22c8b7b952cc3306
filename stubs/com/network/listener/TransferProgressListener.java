// Stand-in for the networking library's upload progress listener (the library is not served by
// any registry).
package com.network.listener;

/** Told how much of an upload has been written; called on the main thread. */
public interface TransferProgressListener {
    void onProgress(long bytesWritten, long totalSize);
}
