/*
 * Accepts transfer progress reports and ignores them, since the method body is empty.
 */
package app.api;

import com.network.listener.TransferProgressListener;

public final class ProgressCallback implements TransferProgressListener {
    @Override
    public void onProgress(long bytesWritten, long totalSize) {

    }
}
