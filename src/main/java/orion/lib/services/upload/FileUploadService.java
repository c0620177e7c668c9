/*
 * Retrofit description of a multipart upload: the file travels as a part that reports its
 * progress, beside three text parts, and the backend's answer reaches the callback as raw text.
 */
package orion.lib.services.upload;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;

/**
 * The app backend's file upload, relative to its base address. The answer names the stored file:
 * {"files":{"file":[{"name":...}]}}.
 */
public interface FileUploadService {

    @Multipart
    @POST("/upload")
    void upload(@Part("file") ProgressTypedFile file, @Part("mediaType") String mediaType, @Part("groupId") String groupId, @Part("uid") String uid, Callback<String> callback);
}
