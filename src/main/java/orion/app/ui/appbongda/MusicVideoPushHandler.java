/*
 * A feed narrowed to music videos that arrived by push. Opening an item fetches the video's detail
 * and posts an OpenVideoEvent to play it. setItems filters the list before the base feed sees it.
 * openItem shows a loading message, loads one record by decoded id through a request built once,
 * and dismisses the message whether the load succeeds or fails.
 */
package orion.app.ui.appbongda;

import app.ui.nowplaying.FeedFragment;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.OpenVideoEvent;
import app.ui.nowplaying.MusicVideoRequestBuilder;
import app.ui.nowplaying.ListCallback;
import app.ui.nowplaying.FeedEntry;
import app.ui.nowplaying.JsonUtils;
import app.ui.nowplaying.IdCodec;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.Logger;

import java.util.ArrayList;
import java.util.List;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoPushHandler extends FeedFragment {

    // Keeps only entries pushed for music videos
    @Override
    protected void setItems(List list) {
        // A null list and any element that is not a FeedEntry are dropped, so the base feed always
        // receives a list, possibly an empty one.
        List filterList = new ArrayList();
        if (list != null) {
            for (Object obj : list) {
                if (obj instanceof FeedEntry) {
                    FeedEntry baseEntry = (FeedEntry) obj;
                    if ("MusicVideo".equalsIgnoreCase(baseEntry.objectType) && "push".equalsIgnoreCase(baseEntry.source)) {
                        filterList.add(baseEntry);
                    }
                }
            }
        }
        super.setItems(filterList);
    }

    @Override
    protected void openItem(String str) {
        showLoadingMessage();
        // The request is built on the first open and kept in apiRequest for later opens.
        if (this.apiRequest == null) {
            this.apiRequest = new MusicVideoRequestBuilder(ServiceLocator.getInstance().getClient()).build();
        }
        this.apiRequest.load(0, 1, null, JsonUtils.wrap(IdCodec.decode(str), "id"), null, new ListCallback<MusicVideoEntry>() {
            @Override
            public void onSuccess(List<MusicVideoEntry> list) {
                MusicVideoPushHandler.this.dismissProgressDialog();
                // An empty result only dismisses the message, and nothing is opened.
                if (!ListUtils.isEmpty(list)) {
                    MusicVideoEntry musicVideoEntry = list.get(0);
                    List arrayList = new ArrayList();
                    arrayList.add(musicVideoEntry);
                    // Posts a one-item list starting at index 0. The live flag is set when the
                    // description equals "live", ignoring case.
                    OpenVideoEvent openVideoEvent = new OpenVideoEvent(activity, arrayList, 0, true);
                    openVideoEvent.live = "live".equalsIgnoreCase(musicVideoEntry.description);
                    EventBus.getInstance().post(openVideoEvent);
                }
            }

            @Override
            public void onError(Throwable e) {
                MusicVideoPushHandler.this.dismissProgressDialog();
                Logger.d("Load music video detail has error:" + e);
            }
        });
    }

}
