/*
 * A Retrofit TypedFile that streams its file in 4096-byte chunks and reports the running byte
 * total to a listener for each chunk sent.
 */
package orion.lib.services.upload;

import app.ui.nowplaying.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

public class ProgressTypedFile extends TypedFile {
    private static final int BUFFER_SIZE = 4096;
    /**
     * Must be non-null, because writeTo calls it without a check.
     */
    private final ProgressListener listener;

    public ProgressTypedFile(String mimeType, File file, ProgressListener listener) {
        super(mimeType, file);
        this.listener = listener;
    }

    //data is sent here
    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        // A new stream is opened on each writeTo call, and the finally block closes it even when a
        // write throws.
        FileInputStream in = new FileInputStream(super.file());
        try {
            long total = 0;
            int read;
            try {
                while ((read = in.read(buffer)) != -1) {
                    total += read;
                    // The total is reported before the chunk is written, so it can run one chunk
                    // ahead: a 10000-byte file reports 4096, 8192 and then 10000.
                    listener.onProgress(total);
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                Logger.d("Write buffer has exception:" + e);
                // Rethrown after logging, so Retrofit still sees the failure and calls the
                // request's failure path.
                throw e;
            }

        } finally {
            in.close();
        }
    }

    public interface ProgressListener {

        /**
         * Receives the total number of bytes read so far, not the size of the last chunk.
         */
        void onProgress(long numBytesWritten);
    }
}
