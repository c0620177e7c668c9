/*
 * Creates requests against the attachments bulk endpoint, turning each returned map into an
 * Attachment through AttachmentMapper.
 */
package app.ui.nowplaying;

import java.util.Map;

public class AttachmentsFactory extends BaseFactory {

    public AttachmentsFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new EndpointRequest<AttachmentsBulkEndpoint>(context, AttachmentsBulkEndpoint.class) {
            @Override
            public BaseEntry fromMap(Map data) {
                return buildAttachment(data);
            }
            public Attachment buildAttachment(Map data) {
                Attachment entry = new Attachment();
                // A null map yields an empty Attachment rather than null, so callers always
                // receive an object.
                if (data!=null) AttachmentMapper.mapAttachment(data, entry);
                return entry;
            }
        };
    }
}
