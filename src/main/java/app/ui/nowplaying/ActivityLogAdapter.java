/*
 * Renders each ActivityLog row as a thumbnail, an HTML-formatted title sentence, an optional
 * subtitle and an optional relative date. getView recycles row views through a tag holder, then
 * hands the log to bindTitle and bindSubtitle, which read its objectType, activityLabel and
 * objectEntry. bindTitle fills five slots of a localized format string in the order you, action,
 * type, object, extra, and delegates the View action to viewActionLabel. The thumbnail is reset to
 * a default drawable before any image URL is loaded.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.TimeZone;

import orion.app.R;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.photo.model.PhotoAlbumEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;

public class ActivityLogAdapter extends ArrayAdapter<ActivityLog>
{
    public ActivityLogAdapter(Context context)
    {
        // Passing 0 as the layout resource works here because getView inflates its own layout and
        // never uses the ArrayAdapter default view.
        super(context, 0);
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById; it is stored as the row
     * view's tag.
     */
    static class ActivityViewHolder
    {
        ImageView thumbnail;

        TextView title;
        TextView subtitle;
        TextView date;
    }

    @SuppressWarnings("InflateParams")
    @Override
    public View getView(int positon, View convertView, ViewGroup parent)
    {
        ActivityViewHolder holder = null;
        if (convertView != null)
            holder = (ActivityViewHolder)convertView.getTag();

        // A recycled view without a holder tag is handled like no view at all, so a fresh row is
        // inflated and tagged.
        if (convertView == null || holder == null)
        {
            holder = new ActivityViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with attachToRoot false lets the ListView add the row itself while still
            // applying the parent's layout params.
            convertView = inflater.inflate(R.layout.activity_log_view_item, parent, false);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);

            holder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
            holder.date = (TextView) convertView.findViewById(R.id.ListItem_ModifiedDate);

            convertView.setTag(holder);
        }

        ActivityLog activityLog = getItem(positon);

        bindTitle(activityLog, holder.title);
        bindSubtitle(activityLog, holder.subtitle);

        if (activityLog.createdDate != null)
        {
            TimeZone tzDefault = TimeZone.getDefault();
            int timeZoneOffset = tzDefault.getRawOffset();

            // The reference "now" is moved back by the default zone's raw offset, which leaves out
            // daylight saving; in a zone at UTC+2 it is two hours before the system clock. A
            // minimum resolution of 0 lets spans under a minute be shown in seconds.
            CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(activityLog.createdDate.getTime()
                    , System.currentTimeMillis() - timeZoneOffset
                    , 0);

            holder.date.setText(relativeTimeSpanString);
            holder.date.setVisibility(View.VISIBLE);
        }
        else
        {
            // Rows are recycled, so the date must be hidden explicitly or a previous item's date
            // would stay visible.
            holder.date.setVisibility(View.GONE);
        }

        // The placeholder is set first so a recycled row never shows the previous item's image
        // while the new URL loads, or when there is no URL at all.
        holder.thumbnail.setImageResource( R.drawable.circle_default_drawable);

        if (!TextUtils.isEmpty(activityLog.objectImageUrl))
        {
            ImageLoader.getInstance().load(holder.thumbnail, activityLog.objectImageUrl, R.drawable.circle_default_drawable);
        }

        return convertView;
    }


    private void bindTitle(ActivityLog activityLog, TextView textView)
    {
        String objectType = activityLog.objectType;
        String activityLabel = activityLog.activityLabel;

        // An empty or null objectType skips all formatting; past this check activityLabel must be
        // non-null, because equalsIgnoreCase is called on it.
        if (TextUtils.isEmpty(objectType))
        {
            textView.setText("Unknown object type");
        }
        else
        {
            String you = getContext().getResources().getString(R.string.ActivityLog_You);

            String action;

            // Labels match case-insensitively; a Like on an Artist reads as follow, and a Comment
            // whose object is itself a Comment reads as reply.
            if (activityLabel.equalsIgnoreCase("Like"))
            {
                if (objectType.equalsIgnoreCase("Artist"))
                    action = getContext().getString(R.string.Activity_Log_Action_Follow);
                else
                    action = getContext().getString(R.string.Activity_Log_Action_Like);
            }
            else if (activityLabel.equalsIgnoreCase("Comment"))
            {
                if (objectType.equalsIgnoreCase("Comment"))
                    action = getContext().getString(R.string.Activity_Log_Action_Reply);
                else
                    action = getContext().getString(R.string.Activity_Log_Action_Comment);
            }
            else if (activityLabel.equalsIgnoreCase("Search"))
            {
                action = getContext().getString(R.string.Activity_Log_Action_Search);
            }
            else if (activityLabel.equalsIgnoreCase("View"))
            {
                action = viewActionLabel(objectType);
            }
            else
            {
                action = "unknow action";
            }

            // Post and Artist map to an empty type, so the type slot adds no text for them; any
            // objectType not listed gets a literal placeholder word.
            String type;

            if (objectType.equalsIgnoreCase("PhotoAlbum"))
                type = getContext().getString(R.string.Activity_Log_Type_PhotoAlbum);
            else if (objectType.equalsIgnoreCase("Photo"))
                type = getContext().getString(R.string.Activity_Log_Type_Photo);
            else if (objectType.equalsIgnoreCase("Album"))
                type = getContext().getString(R.string.Activity_Log_Type_Album);
            else if (objectType.equalsIgnoreCase("Song"))
                type = getContext().getString(R.string.Activity_Log_Type_Song);
            else if (objectType.equalsIgnoreCase("MusicVideo"))
                type = getContext().getString(R.string.Activity_Log_Type_MusicVideo);
            else if (objectType.equalsIgnoreCase("Post"))
                type = "";
            else if (objectType.equalsIgnoreCase("Comment"))
                type =  getContext().getString(R.string.Activity_Log_Type_Comment);
            else if (objectType.equalsIgnoreCase("Artist"))
                type = "";
            else
                type = "unknow type";

            // The object name depends on the runtime class of objectEntry, tested in this order; a
            // null entry or a class not listed leaves it empty.
            BaseEntry entry = activityLog.objectEntry;

            String object = "";
            if (entry != null)
            {
                if (entry instanceof SongEntry)
                {
                    object = ((SongEntry) entry).title;
                }
                else if (entry instanceof  MusicVideoEntry)
                {
                    object = ((MusicVideoEntry) entry).channelName;
                }
                else if (entry instanceof AlbumEntry)
                {
                    object = ((AlbumEntry) entry).title;
                }
                else if (entry instanceof PhotoAlbumEntry)
                {
                    object = ((PhotoAlbumEntry) entry).title;
                }
                else if (entry instanceof PhotoEntry)
                {
                    object = ((PhotoEntry) entry).title;
                }
                else if (entry instanceof CommentEntry)
                {
                    object = ((CommentEntry) entry).userName;
                }
                else if (entry instanceof PostEntry)
                {
                    // For a post the text falls back from body to author to the log owner's name,
                    // taking the first non-empty one; an empty body with a null author shows the
                    // owner's name.
                    PostEntry postEntry = (PostEntry) entry;
                    object = postEntry.body;
                    if (TextUtils.isEmpty(object) && postEntry.author != null)
                        object = postEntry.author;
                    if (TextUtils.isEmpty(object) && activityLog.owner != null)
                        object = activityLog.owner.name;
                }
                else if (entry instanceof ArtistEntry)
                {
                    object = ((ArtistEntry) entry).name;
                }
            }

            // Only posts get a suffix, which fills the fifth slot of the format string.
            String extra = objectType.equalsIgnoreCase("Post") ? getContext().getString(R.string.Activity_Log_Suffix_Post) : "";

            // The five values fill the localized format positionally, and the result is parsed as
            // HTML, so markup in the format string is rendered rather than shown as text.
            String html = String.format(getContext().getString(R.string.Activity_Log_Title_Formatted)
                    , you
                    , action
                    , type
                    , object
                    , extra);

            textView.setText(Html.fromHtml(html));
        }
    }

    private void bindSubtitle(ActivityLog activityLog, TextView textView)
    {
        // Prefers the log's objectTitle; only when it is empty does a PostEntry's body stand in,
        // and only if objectType is non-empty; with neither, the subtitle is hidden.
        String value = null;

        if (!TextUtils.isEmpty(activityLog.objectTitle))
            value = activityLog.objectTitle;

        if (TextUtils.isEmpty(value))
        {
            String objectType = activityLog.objectType;
            BaseEntry entry = activityLog.objectEntry;

            if (!TextUtils.isEmpty(objectType))
            {
                if (entry instanceof PostEntry)
                    value = ((PostEntry) entry).body;
            }
        }

        if (!TextUtils.isEmpty(value))
        {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }
        else
        {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Songs and music videos get their own View phrase, and every other object type shares a
     * generic one.
     */
    private String viewActionLabel(String objectType)
    {
        String action = "";

        if (objectType.equalsIgnoreCase("Song"))
            action = getContext().getString(R.string.Activity_Log_Action_View_Song);
        else if (objectType.equalsIgnoreCase("MusicVideo"))
            action = getContext().getString(R.string.Activity_Log_Action_View_MusicVideo);
        else
            action = getContext().getString(R.string.Activity_Log_Action_View);

        return action;
    }
}
