/*
 * Lists the downloads stored in DownloadRepository, newest first, and starts, tracks, finishes and
 * removes song and music video downloads. Requests arrive as AddToDownloadEvent over the EventBus.
 * The fragment joins the bus in onCreate and leaves it in onDestroy. Songs go straight to
 * DownloadService with their own callback, while videos go through DownloadManager, whose single
 * listener this fragment holds while it exists. Each callback finds its row with findEntityByKey
 * on the adapter, then updates the DownloadEntity, refreshes the list and saves the row, so only
 * rows already in the adapter receive updates.
 */
package app.ui.nowplaying;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import orion.app.R;
import orion.app.entity.DownloadEntity;
import orion.lib.core.BaseActivity;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.song.model.SongEntry;

/**
 * A view to manage queue downloading
 */
public class DownloadQueueFragment extends orion.app.ui.common.ObjectListFragment {

    /**
     * Passed as the userId argument of every download request; onCreate fills it from
     * AppSettings.getDownloadsDirectory().
     */
    private String userId;

    /**
     * Receives reports for downloads started through enqueueDownloadNamed, keyed by the entity's
     * song id at start time; for a video with a preset option, that key has a suffix made of its
     * height and extension.
     */
    DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onProgress(final String songId, final int fileSize, final int percent) {
            Logger.log("onProgress: " + percent);
            // The adapter lookup and update run on the UI thread; with no host activity, the
            // progress report is skipped.
            if (hostActivity != null)
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final DownloadEntity entity = ((DownloadListAdapter)listAdapter).findEntityByKey(songId);
                        if (entity != null) {
                            entity.setPercentCompleted(percent);
                            entity.setFileSize(Long.valueOf(fileSize));
                            // Unlike song progress, video progress is saved on every report, so
                            // the stored percent and size follow the download.
                            DownloadRepository.save(entity);
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                });
        }

        @Override
        public void onDownloadComplete(String songId, File file) {
            final DownloadEntity entity = ((DownloadListAdapter)listAdapter).findEntityByKey(songId);
            if (entity != null) {
                entity.setIsCompleted(true);
                entity.setIsError(false);
                entity.setErrorMsg("");
                String path = file.getPath();
                File parent = file.getParentFile();
                if (parent != null) {
                    String name = entity.getTitle();
                    // The title's last dot-separated part counts as an extension only if it is at
                    // most 4 characters long; otherwise ".mp4" is added. For example,
                    // "Live_720p.mp4" stays as it is, "v1.concert" becomes "v1.concert.mp4" and
                    // "My song" becomes "My song.mp4".
                    String[] tokens = name.split("\\.");
                    if (tokens.length > 1) {
                        String ext = tokens[tokens.length - 1];
                        if (ext.length() > 4) {
                            name = name + ".mp4";
                        }
                    } else {
                        name = name + ".mp4";
                    }
                    // Every character other than a letter, digit, dot or hyphen becomes an
                    // underscore, so "My song.mp4" is renamed to "My_song.mp4".
                    name = name.replaceAll("[^a-zA-Z0-9.-]", "_");
                    File target = new File(parent.getPath(), name);
                    // If the rename fails, the original downloaded path is stored instead.
                    if (file.renameTo(target)) {
                        path = target.getAbsolutePath();
                    }
                }
                entity.setFilePath(path);
                Logger.log("File has been downloaded to path: " + path);
                // The list refresh and the save both happen on the UI thread, after the entity
                // fields have already been set on the callback's thread.
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.notifyDataSetChanged();
                        DownloadRepository.save(entity);
                    }
                });
            }
        }

        @Override
        public void onDownloadFailed(String songId, String errorMsg) {
            // Download failures go through the same path as a missing stream link, including its
            // fixed toast text.
            markDownloadFailed(songId, errorMsg);
        }
    };

    @Override
    public boolean onPrepareMenu(Menu optionMenu) {
        super.onPrepareMenu(optionMenu);
        // The title is applied again each time the menu is prepared.
        updateToolbarTitle();
        return true;
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    protected boolean hasSearchHeader() {
        return false;
    }

    @Override
    protected ApiRequest createLoader() {
        // No server loader is used; loadPage reads the rows from DownloadRepository instead.
        return null;
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.MainTabFragment_Downloads);
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.MainTabFragment_Downloads);
    }

    @Override
    protected void updateToolbarTitle() {
        // Only the active tab writes the title, so a hidden tab does not replace the visible one's
        // title.
        if (isActiveTab()) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof BaseActivity) {
                // A custom title view on the activity takes precedence over the toolbar's own
                // title.
                if (((BaseActivity) activity).toolbarTitle != null) {
                    ((BaseActivity) activity).toolbarTitle.setText(getToolbarTitle());
                } else if (((BaseActivity) activity).toolbar != null) {
                    ((BaseActivity) activity).toolbar.setTitle(getToolbarTitle());
                }
            }
        }
    }

    @Override
    protected String getObjectType() {
        // Downloads are local rows with no server type, so no liked states are asked for.
        return null;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter == null) {
            listAdapter = new DownloadListAdapter(hostActivity);
            ((DownloadListAdapter)listAdapter).listener = this;
        }
        return listAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // open video
        DownloadEntity entity = (DownloadEntity) listAdapter.getItem(position-1);
        if (entity != null) {
            String path = entity.getFilePath();
            if (!TextUtils.isEmpty(path)) {
                File downloadedFile = new File(path);
                // Only a file that is still on disk is opened; it is posted as a one-item video
                // list that starts at index 0.
                if (downloadedFile.exists()) {
                    ArrayList<MusicVideoEntry> videos = new ArrayList<MusicVideoEntry>();
                    videos.add(SongEntryConverter.toMusicVideoEntry(entity));
                    EventBus.getInstance().post(new OpenVideoEvent(hostActivity, videos, 0, true));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = AppSettings.getInstance().getDownloadsDirectory();
        // Registering with the bus lets addToDownloadEvent receive queue requests.
        EventBus.getInstance().register(this);
        // Takes over the singleton's only listener, which replaces any listener that was set
        // before.
        DownloadManager.instance.listener = downloadListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getInstance().unregister(this);
        // Clearing the listener stops the manager from reporting to a destroyed fragment, while
        // the downloads themselves continue.
        DownloadManager.instance.listener = null;
    }

    @Override
    public void onItemMoreClick(Object object, int position) {
        if (object instanceof DownloadEntity) {
            final DownloadEntity entity = (DownloadEntity) object;
            ActionMenu.show(hostActivity, entity, new ActionMenu.ItemCallback() {
                @Override
                public void onItemSelected(String action) {
                    // Delete asks for confirmation; it then removes the row, cancels the transfer
                    // by its download URL, deletes the stored record by song id and removes the
                    // file.
                    if (action.equalsIgnoreCase(hostActivity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
                        ActionMenu.confirm(hostActivity, new ActionMenu.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                listAdapter.remove(object);
                                DownloadManager.instance.cancelDownload(hostActivity, entity.getDownloadPath());
                                DownloadRepository.deleteByKey(entity.getSongId());

                                // delete file
                                String path = ((DownloadEntity) object).getFilePath();
                                // A row with no file path skips file deletion; the result of
                                // deleting is only logged.
                                if (path != null) {
                                    File downloadedFile = new File(path);
                                    if (downloadedFile.exists()) {
                                        if (downloadedFile.delete()) {
                                            Logger.log("Delete file at path: " + path);
                                        } else {
                                            Logger.log("Cannot delete file at paht: " + path);
                                        }
                                    } else {
                                        Logger.log("File not found at path: " + path);
                                    }
                                }
                            }
                        });
                    } else if (action.equalsIgnoreCase(hostActivity.getResources().getString(R.string.Menu_Option_Action_Remove))) {
                        // Remove works without confirmation and leaves any downloaded file on
                        // disk.
                        listAdapter.remove(object);
                        DownloadManager.instance.cancelDownload(hostActivity, entity.getDownloadPath());
                        DownloadRepository.deleteByKey(entity.getSongId());

                        DownloadService.getInstance(hostActivity).cancel(entity.getDownloadPath());
                    }
                }
            });
        }
    }

    @Override
    protected void loadPage(int page) {
        if (!loading) {
            loading = true;
            // The page number is ignored: every stored row is read on each load.
            ArrayList<DownloadEntity> downloads = DownloadRepository.getAll();
            // newest first
            Collections.sort(downloads, new Comparator<DownloadEntity>() {
                public int compare(DownloadEntity entity1, DownloadEntity entity2) {
                    long t1 = entity1.getCreatedAt();
                    long t2 = entity2.getCreatedAt();
                    // Rows are sorted by createdAt, largest first; for example, 100, 300, 200
                    // become 300, 200, 100. The values are compared rather than subtracted, so
                    // long values cannot overflow an int result.
                    return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
                }
            });
            onLoadSuccess(downloads);
        }
    }

    @Subscribe
    public void addToDownloadEvent(AddToDownloadEvent event) {
        // When an event holds both a song and a video, only the song is queued.
        if (event.song != null) {
            enqueueSong(event.song);
        } else if (event.video != null) {
            enqueueMusicVideoEvent(event);
        }
    }

    public void enqueueSong(SongEntry song) {
        // Enqueue the new download
        final DownloadEntity entity = SongEntryConverter.toDownloadEntity(song);
        // When save returns false, the song counts as already queued, and nothing is inserted or
        // downloaded.
        if (DownloadRepository.save(entity) == false) {
            Logger.log("Already exited a song in queue:" +
                    "[id:"+song.id+"] - " +
                    "[title:"+song.title+"]");
        } else {
            // The row is inserted before the download starts, so the callbacks below can find it
            // by songId.
            listAdapter.insert(entity, 0);

            // make new download request
            final String songId = song.id;
            // Song downloads bypass DownloadManager, so downloadListener never sees them; this
            // callback handles their reports instead.
            DownloadService.getInstance(hostActivity).download(entity.getDownloadPath(), userId, new DownloadCallback() {
                @Override
                public void onProgress(final int size, final int percent) {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final DownloadEntity entity = ((DownloadListAdapter)listAdapter).findEntityByKey(songId);
                            if (entity != null) {
                                entity.setPercentCompleted(percent);
                                // The progress text is shown through the error message field; the
                                // percent is not saved here, only on completion or error.
                                entity.setErrorMsg(String.format(getResources().getString(R.string.Downloading_Format), percent));
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onComplete(File file) {
                    final DownloadEntity entity = ((DownloadListAdapter)listAdapter).findEntityByKey(songId);
                    if (entity != null) {
                        entity.setIsCompleted(true);
                        entity.setIsError(false);
                        entity.setErrorMsg("");
                        String path = file.getPath();
                        File parent = file.getParentFile();
                        if (parent != null) {
                            String name = entity.getTitle()+".mp3";
                            File target = new File(parent.getPath(), name);
                            // The rename to the title plus ".mp3" happens only if the target sits
                            // directly in the same folder. A title such as "a/b" resolves into a
                            // subfolder, so the file keeps its downloaded path.
                            if (isDirectChild(parent, target) && file.renameTo(target)) {
                                path = target.getAbsolutePath();
                            }
                        }
                        entity.setFilePath(path);
                        Logger.log("File has been downloaded to path: " + path);
                        listAdapter.notifyDataSetChanged();
                        DownloadRepository.save(entity);
                    }
                }

                @Override
                public void onError(final String errorMsg) {
                    final DownloadEntity entity = ((DownloadListAdapter)listAdapter).findEntityByKey(songId);
                    if (entity != null) {
                        // A failed row stays in the list with its error flag and message set, and
                        // it is saved in that state.
                        entity.setIsCompleted(false);
                        entity.setIsError(true);
                        entity.setErrorMsg(errorMsg);
                        listAdapter.notifyDataSetChanged();
                        Logger.log(String.format("Download file [songId:%s] has been failed with error: %s", entity.getSongId(), errorMsg));
                        DownloadRepository.save(entity);
                    }
                }
            });
        }
    }

    public void enqueueMusicVideoEvent(AddToDownloadEvent event) {
        final MusicVideoEntry song = event.video;
        final DownloadEntity entity = SongEntryConverter.toDownloadEntity(song);
        // A video with a YouTube id needs a stream, given by the event or fetched; any other video
        // downloads from its own download path.
        if (!TextUtils.isEmpty(entity.getYoutubeId())) {
            // try to find download stream
            if (event.option != null) {
                VideoOption option = event.option;
                // The key combines the id, height and extension; for example, id "abc" with option
                // 720 and "mp4" gives "abc720p.mp4", and the title gains "_720p.mp4".
                String id = entity.getSongId() + option.getInfo().getHeight() + "p." + option.getInfo().getExtension();

                DownloadEntity entityExist = DownloadRepository.findByKey(id);
                if (entityExist == null) {
                    entity.setSongId(id);
                    entity.setTitle(entity.getTitle() + "_" + option.getInfo().getHeight() + "p." + option.getInfo().getExtension());
                    Logger.log("File size: " + option.getInfo().fileSize);
                    entity.setFileSize(Long.valueOf(option.getInfo().fileSize));
                    entity.setDownloadPath(option.getUrl());
                    // For channel "My Band" at 720 and "mp4", the name is "." plus the current
                    // millis plus "_My Band_720p_mp4", which sanitizing turns into
                    // "_My_Band_720p_mp4" after the millis.
                    String name = "." + System.currentTimeMillis() + "_" + song.channelName + "_" + option.getInfo().getHeight() + "p_" + option.getInfo().getExtension();
                    name = name.replaceAll("[^a-zA-Z0-9.-]", "_");

                    // The download starts before the row is saved and inserted, so reports that
                    // arrive before the UI-thread insert find no row.
                    enqueueDownloadNamed(entity, option.getUrl(), name);
                } else {
                    Logger.log("Already exited a song in queue:" +
                            "[id:"+id+"] - " +
                            "[title:"+song.title+"]");
                    // A duplicate key ends the call before anything is saved or inserted.
                    return;
                }
                DownloadRepository.save(entity);
                // The insert is posted to the UI thread because the adapter is changed there.
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.insert(entity, 0);
                        listAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // If there is no download stream then start fetching
                fetchVideoStreams(song, entity);
            }
        } else {
            // Without a YouTube id, duplicates are checked against the song id as it is, with no
            // quality suffix.
            DownloadEntity entityExist = DownloadRepository.findByKey(entity.getSongId());
            if (entityExist != null) {
                Logger.log("Already exited a song in queue:" +
                        "[id:"+song.id+"] - " +
                        "[title:"+song.title+"]");
            } else {
                // A video with no download path is only logged; no row is created for it.
                if (!TextUtils.isEmpty(entity.getDownloadPath())) {
                    enqueueDownload(entity, entity.getDownloadPath());
                    DownloadRepository.save(entity);
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter.insert(entity, 0);
                            listAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    Logger.log("There is no url to download for video with title :" + song.title);
                }
            }
        }
    }

    public void fetchVideoStreams(final MusicVideoEntry song, final DownloadEntity entity) {
        YouTubeLinkTask task = new YouTubeLinkTask(hostActivity) {
            @Override
            public void onExtractionComplete(String videoId, SparseArray<VideoOption> links) {
                Logger.log("YouTube link for videoId:" + videoId);
                if (links == null || links.size() == 0) {
                    Logger.log("YouTube link: NOT FOUND");
                    markDownloadFailed(videoId, "Could not found url for video");
                } else {
                    ArrayList<VideoOption> results = new ArrayList<VideoOption>();
                    for (int i = 0; i < links.size(); i++) {
                        VideoOption option = links.valueAt(i);
                        // Only options that have info, a non-empty extension and a positive height
                        // are offered.
                        if (option.getInfo() != null && !TextUtils.isEmpty(option.getInfo().getExtension()) && option.getInfo().getHeight() > 0) {
                            results.add(option);
                        }
                    }
                    // highest quality first
                    Collections.sort(results, new Comparator<VideoOption>() {
                        public int compare(VideoOption option1, VideoOption option2) {
                            VideoInfo info1 = option1.getInfo();
                            VideoInfo info2 = option2.getInfo();
                            // Options are sorted by height, tallest first; for example, 360, 1080,
                            // 720 become 1080, 720, 360.
                            return info1.getHeight() > info2.getHeight() ? -1 : (info1.getHeight() < info2.getHeight() ? 1 : 0);
                        }
                    });

                    // If every option was filtered out, the result is the same failure as having
                    // no links at all.
                    if (results.size() > 0) {
                        showQualityDialog(song, entity, results);
                    } else {
                        Logger.log("YouTube link: NOT FOUND");
                        markDownloadFailed(videoId, "Could not found url for video");
                    }
                }
            }
        };
        task.setVerbose(false);
        task.setUseCache(true);
        // Link results are cached, and the task runs with the song's channelId.
        task.execute(song.channelId);
    }

    private void showQualityDialog(MusicVideoEntry song, final DownloadEntity entity, final ArrayList<VideoOption> options) {
        CharSequence[] items = new CharSequence[options.size()];
        for (int i = 0; i < options.size(); i++) {
            VideoOption option = options.get(i);
            String type = option.getInfo().getExtension();
            int quality = option.getInfo().getHeight();
            // The labels keep the order of options, so a tapped index selects the same option; for
            // example, "mp4" at 720 shows as "MP4 - 720p".
            items[i] = type.toUpperCase() + " - " + quality + "p";
        }
        com.afollestad.materialdialogs.AlertDialogWrapper.Builder builder = new com.afollestad.materialdialogs.AlertDialogWrapper.Builder(hostActivity);
        builder.setTitle(getString(R.string.Download_SelectVideoQuality));
        // Cancelling saves nothing and queues nothing.
        builder.setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // no action
            }
        });
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only an index inside the options list starts a download.
                if (which >= 0 && which < options.size()) {
                    VideoOption option = options.get(which);
                    // The entity is saved and inserted under its unsuffixed song id, so on this
                    // path a second quality of the same video shares one key.
                    DownloadRepository.save(entity);

                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter.insert(entity, 0);
                            listAdapter.notifyDataSetChanged();
                        }
                    });

                    enqueueDownload(entity, option.getUrl());
                }
            }
        });
        Dialog dialog = builder.create();
        // The dialog can also be dismissed without a choice, with the same result as Cancel.
        dialog.setCancelable(true);
        dialog.show();
    }

    public void enqueueDownload(DownloadEntity entity, String downloadUrl) {
        // The default name is "." plus the current millis, "_" and the title; for example, title
        // "Clip" gives ".<millis>_Clip". It is not sanitized here.
        enqueueDownloadNamed(entity, downloadUrl, "." + System.currentTimeMillis() + "_" + entity.getTitle());
    }

    public void enqueueDownloadNamed(DownloadEntity entity, String downloadUrl, final String name) {
        if (getView() != null) {
            // The snackbar appears only while the fragment has a view; -1 is
            // Snackbar.LENGTH_SHORT.
            Snackbar.make(getView(), "Added to download queue", -1).show();
        }
        String songId = entity.getSongId();
        // Reports come back to downloadListener keyed by the entity's current song id, which is
        // why the video path changes the song id before calling this.
        DownloadManager.instance.startDownload(hostActivity, songId, downloadUrl, name, userId);
    }

    private static boolean isDirectChild(File folder, File target) {
        try {
            // Canonical files resolve "..", "." and links, so the check compares the real folders
            // rather than the path strings.
            return folder.getCanonicalFile().equals(target.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            // If a path cannot be resolved, the file counts as outside the folder, and the rename
            // is skipped.
            return false;
        }
    }

    public void markDownloadFailed(String songId, final String errorMsg) {
        // The fields are set right away; the refresh, log, save and toast run on the UI thread.
        // The toast always says the video URL could not be found, whatever errorMsg holds.
        final DownloadEntity entity = ((DownloadListAdapter)listAdapter).findEntityByKey(songId);
        if (entity != null) {
            entity.setIsCompleted(false);
            entity.setIsError(true);
            entity.setErrorMsg(errorMsg);
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listAdapter.notifyDataSetChanged();
                    Logger.log(String.format("Download file [songId:%s] has been failed with error: %s", entity.getSongId(), errorMsg));
                    DownloadRepository.save(entity);
                    Toast.makeText(hostActivity, getString(R.string.Download_CouldNotFindVideoUrlToDownload), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
