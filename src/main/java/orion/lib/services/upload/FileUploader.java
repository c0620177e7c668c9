/*
 * Uploads a local file as a multipart body to the app's API and reports progress, the stored file
 * name or an error to an UploadCallback. uploadFile wraps the file in a ProgressTypedFile whose
 * listener turns bytes written into a percentage. It sends the file with the media type, group id
 * and user id through the Retrofit proxy. The reply arrives as raw text through StringConverter
 * and is parsed as JSON for the stored name. The callback may be null, and every call to it is
 * checked first.
 */
package orion.lib.services.upload;

import app.ui.nowplaying.ApiEndpoints;
import app.ui.nowplaying.Logger;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FileUploader {
    /**
     * Read once when the class loads, so the adapter keeps this address even if ApiEndpoints later
     * returns a different one.
     */
    public static final String BASE_URL = ApiEndpoints.getInstance().getBaseUrl();
    private static final RestAdapter restAdapter = new RestAdapter.Builder()
            .setEndpoint(BASE_URL)
            .setConverter(new StringConverter())
            .build();

    public static final FileUploadService uploadService = restAdapter.create(FileUploadService.class);

    /**
     * Returns at once; the results come later through the callback.
     */
    public static void uploadFile(final String filePath, String mediaType, String groupId, String uid, final UploadCallback callback) {
        final File file = new File(filePath);
        // The size is taken once, before sending, and every percentage is computed against it.
        final long fileSize = file.length();
        Logger.i(String.format("Upload %s - total file size %d", filePath, fileSize));
        //build progress listener
        ProgressTypedFile.ProgressListener listener = new ProgressTypedFile.ProgressListener() {
            @Override
            public void onProgress(long numBytesWritten) {
                // Float division keeps the fraction that long division would drop to 0: 409600 of
                // 1048576 bytes is 0.390625, times 100 gives 39.
                int percent = (int) (numBytesWritten / (float) fileSize * 100);
                Logger.i(String.format("Upload %s - percent uploaded: %d", filePath, percent));
                if(null != callback){
                    callback.onProgress(filePath, percent);
                }
            }
        };

        ProgressTypedFile typedFile = new ProgressTypedFile("multipart/form-data", file, listener);
        uploadService.upload(typedFile, mediaType, groupId, uid, new Callback<String>() {
            @Override
            public void success(String responseText, Response response) {
                // The reply text is handed on to the parser below.
                handleResponse(responseText, response);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.d("Upload failed:"+error);
                if(null != callback){
                    callback.onError(error);
                }
            }

            // Expects a body shaped like {"files":{"file":[{"name":...}]}} and uses the first
            // entry's name. A missing key, an empty array, a null body or non-JSON text throws an
            // exception, which is logged and reported through onError.
            public void handleResponse(String responseText, Response response){
                //Response received. Parse response body to get the file name
                Logger.i("Uploaded success");
                try{
                    JSONObject root = new JSONObject(responseText);
                    JSONObject files = root.getJSONObject("files");
                    JSONArray file = files.getJSONArray("file");
                    JSONObject jFile = file.getJSONObject(0);
                    final String fileName = jFile.getString("name");
                    Logger.i("Uploaded name:" + fileName );
                    if(null != callback){
                        callback.onUploaded(fileName);
                    }
                }catch (Exception e){
                    Logger.d("Exception:"+e);
                    if(null != callback){
                        callback.onError(e);
                    }
                }
            }
        });
    }
}
