/*
 * Binds API calls to the bulk path under attachments, giving attachments/bulk for both constructor
 * arguments.
 */
package app.ui.nowplaying;

public class AttachmentsBulkEndpoint extends BaseApi<ApiResponse> {
    public AttachmentsBulkEndpoint() {
        super(Attachment.COLLECTION_NAME+"/bulk", Attachment.COLLECTION_NAME+"/bulk", ApiResponse.class);
    }
}
