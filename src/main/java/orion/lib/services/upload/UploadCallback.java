/*
 * Listener for one upload: any number of progress calls, then the outcome.
 */
package orion.lib.services.upload;

/**
 * Follows one FileUploader upload: progress in percent, then either the stored file name or the
 * error.
 */
public interface UploadCallback {

    void onProgress(String filePath, int percent);

    void onUploaded(String fileName);

    void onError(Throwable error);
}
