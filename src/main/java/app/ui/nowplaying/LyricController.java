package app.ui.nowplaying;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import orion.app.R;
import orion.app.player.video.service.VideoPlaybackController;
import orion.app.ui.common.HighlightTextView;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Drives the two-line lyric display for the current music video. It loads and lays out lyrics
 * through background tasks, polls the playback position every 200 ms, and animates a highlight
 * across the current line. Two HighlightTextViews swap roles, so the next line is already drawn
 * when it becomes current.
 */
public class LyricController
{
    private NowPlayingFragment3 fragment;

    private final Handler handler = new Handler();

    /**
     * The current animation
     */
    private ValueAnimator highlightAnimator;

    /**
     * The currently animated line.
     */
    private LyricLine currentLine;

    /**
     * The currently animated view
     */
    private HighlightTextView currentView;

    /**
     * Index of the line last started by animateLine. updateLine redraws only when the line it
     * finds has a different index, so polling every 200 ms does not restart the animation partway
     * through a line. -1 while no line of the current lyrics has been started.
     */
    private int currentLineId;

    /**
     * Record whether the first line view or second line view is being used
     */
    private int activeIndex;

    /**
     * Parsed lyrics.
     */
    private LrcParser lyrics;

    /**
     * The task for loading and parsing the lyrics text
     */
    private LyricsParseTask textParseTask;

    /**
     * The task for layout the lyrics
     */
    private LyricsLayoutTask urlParseTask;

    /**
     * Listener for the control event for updating the lyrics behaviors
     */
    private LyricsSyncListener controlListener;

    /**
     * The timer for tracking the lyrics changes
     */
    private Runnable progressRunnable;

    public LyricController(NowPlayingFragment3 f)
    {
        fragment = f;
        // -1 means neither view has been used yet, so the first showLines call makes line1 the
        // current view.
        this.activeIndex = -1;
        this.currentLineId = -1;
    }

    /**
     * The display is cleared and any earlier parse is cancelled before a new one starts, so only
     * the latest request stays attached. With no entry, or an empty source string, the view stays
     * cleared.
     */
    public void loadLyrics()
    {
        clearLyrics();

        // cancel any previous text parse task
        cancelTextTask();

        MusicVideoEntry entry = VideoPlaybackController.getInstance()
                .getCurrentEntry();

        if (entry != null)
        {
            // load the lyrics from text
            String urlText = entry.thumbnailUrl;
            if (!TextUtils.isEmpty(urlText))
            {
                textParseTask = new LyricsParseTask(urlText, textParseCallback);
                TaskExecutor.executeTask(textParseTask, new Void[0]);
            }
            else
            {
                clearLyrics();
            }
        }
        else
        {
            clearLyrics();
        }
    }

    /**
     * Counterpart to attachControls. After this call no tracking timer is posted and the fragment
     * stops forwarding playback events here.
     */
    public void release()
    {
        // stop parsing any lyrics to save cpu
        cancelTextTask();
        cancelUrlTask();

        // stop tracking position
        stopProgressTimer();

        // remove the control listener
        if (controlListener != null && fragment != null)
        {
            fragment.removeListener(controlListener);
        }
    }

    /**
     * Callback implementation for the lyric parsing.
     */
    private final SimpleCallback<LyricsParseTask> textParseCallback = new SimpleCallback<LyricsParseTask>()
    {
        @Override
        public void onResult(LyricsParseTask result)
        {
            // A null parse result leaves the already cleared display as it is. Only a non-null
            // result goes on to layout.
            LrcParser parser = result.getParsedLyrics();

            if (parser != null)
            {
                // cancel any previous url parse task
                cancelUrlTask();

                //
                // layout the LRC with the current dimension settings
                // ok to generate a new task and replace the last one
                //
                DisplayMetrics dm = new DisplayMetrics();
                fragment.getActivity().getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(dm);

                // use the width of the shorter edge for the max width
                int maxWidth = Math.min(dm.widthPixels, dm.heightPixels);
                // Lines wrap to the shorter screen edge minus a margin on each side, so the layout
                // fits in either orientation. For example, a 1080x1920 display with a 24 px margin
                // gives 1080 - 48 = 1032 px.
                maxWidth -= fragment.getResources()
                        .getDimensionPixelOffset(R.dimen.VideoPlayer_ViewMargin) * 2;

                int fontSize = fragment.getResources()
                        .getDimensionPixelSize(R.dimen.VideoPlayerActivity_LyricTextSize);

                Typeface font = Typeface.DEFAULT;

                // load the layouts
                urlParseTask = new LyricsLayoutTask(
                        parser, maxWidth, fontSize, font, urlParseCallback);

                TaskExecutor.executeTask(urlParseTask, new Void[0]);
            }
        }

        @Override
        public void onSuccess(LyricsParseTask result)
        {
            Logger.error("LyricTextParserTask failed");
            clearLyrics();
        }
    };

    /**
     * Callback implementation for the lrc layout process
     */
    private final SimpleCallback<LyricsLayoutTask> urlParseCallback = new SimpleCallback<LyricsLayoutTask>()
    {
        @Override
        public void onResult(LyricsLayoutTask result)
        {
            LrcParser parser = result.getLyrics();

            if (parser != null)
            {
                // save the lyrics; no line of them is drawn yet.
                lyrics = parser;
                currentLineId = -1;

                // start attaching the controls.
                attachControls();
            }
            else
            {
                clearLyrics();
            }
        }

        @Override
        public void onSuccess(LyricsLayoutTask result)
        {
            Logger.error("UrlLyricParserTask failed");
            clearLyrics();
        }
    };

    private void cancelTextTask()
    {
        // The callback reference is dropped before the task is cancelled, and the field is nulled,
        // so the next load starts with no task attached.
        if (textParseTask != null)
        {
            textParseTask.mCallback = null;
            textParseTask.cancel(true);
            textParseTask = null;
        }
    }

    /*
     * Cancels the task for layout the lyrics
     */
    private void cancelUrlTask()
    {
        if (urlParseTask != null)
        {
            urlParseTask.mCallback = null;
            urlParseTask.cancel(true);
            urlParseTask = null;
        }
    }

    /**
     * The listener is built once and reused. Removing it before adding keeps a single registration
     * when lyrics are reloaded for a new entry. Tracking starts right after attachment.
     */
    private void attachControls()
    {
        if (controlListener == null)
        {
            controlListener = new LyricsSyncListener()
            {
                @Override
                public void onResume()
                {
                    // resume the lyric highlight view
                    resumeHighlight();
                }

                @Override
                public void onPause()
                {
                    // stop whatever animations or any progress track timers when paused for
                    // preserving system cpu
                    stopTracking();
                }

                @Override
                public void onPrepared()
                {
                    // A newly prepared entry needs its own lyrics, so tracking stops and loading
                    // starts over.
                    reloadLyrics();
                }

                @Override
                public void onTouchStart()
                {
                    // stop whatever animations or any progress track timers
                    stopProgressTimer();
                }

                @Override
                public void onTouchEnd()
                {
                    // start tracking
                    syncProgressTracking(true);
                }
            };
        }

        // attach the controls.
        if (fragment != null)
        {
            fragment.removeListener(controlListener);
            fragment.addListener(controlListener);
        }

        // start tracking the lyrics position
        syncProgressTracking(true);
    }

    /**
     * true starts, or restarts, the position polling. false stops it through stopProgressTimer,
     * which also resets the current line's word state.
     */
    private void setProgressTracking(boolean enabled)
    {
        if (enabled)
        {
            // create the timer if neccessary
            if (progressRunnable == null)
            {
                // The runnable posts itself again every 200 ms while the fragment is set. Stopping
                // removes the pending post and nulls the runnable.
                progressRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // update the highlighted lines every 200 ms
                        if (fragment != null)
                        {
                            int currentPosition = fragment.getCurrentPosition();

                            // update the current line.
                            updateLine(currentPosition);

                            // update the timer again
                            handler.postDelayed(progressRunnable, 200);
                        }
                    }
                };
            }

            // reset any pending call to post
            handler.removeCallbacks(progressRunnable);
            // Removing first keeps a single self-posting chain. Posting twice would double the
            // polling rate.
            handler.post(progressRunnable);
        }
        else
        {
            stopProgressTimer();
        }
    }

    /**
     * Unlike stopTracking, this also resets the current line's word state, so a later
     * restartHighlight has nothing to resume. It acts only while a timer exists.
     */
    private void stopProgressTimer()
    {
        // stop the timer if necessary.
        if (progressRunnable != null)
        {
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;

            // reset the line state
            resetLineState();
        }
    }

    private void reloadLyrics()
    {
        stopTracking();
        loadLyrics();
    }

    private void clearLyrics()
    {
        stopTracking();

        syncProgressTracking(false);

        if (fragment != null)
        {
            fragment.clearLyricView();
        }
    }

    /**
     * Saves the progress of the word in progress before dropping the timer, and keeps the line
     * state, so resumeHighlight can continue from where the animation stopped.
     */
    public void stopTracking()
    {
        // save the highlight progress and stop the animation
        updateHighlightProgress();

        // stop any lyrics updates
        if (progressRunnable != null)
        {
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
    }

    private void resumeHighlight()
    {
        // show the highlights
        restartHighlight();

        // start all timers.
        syncProgressTracking(true);
    }

    private void updateLine(int currentPosition)
    {
        if (fragment != null)
        {
            // lyrics is assigned before the listener is attached. Tracking starts only from
            // attachControls and from that listener, so lyrics is set whenever this runs.
            ArrayList<LyricLine> lines = lyrics.getLines();
            if (!ListUtils.isEmpty(lines))
            {
                // find the current line
                LyricLine currentLine = LyricLineFinder.findLine(lines, currentPosition, lines.size() - 1);
                if (currentLine != null && currentLine.getIndex() != this.currentLineId)
                {
                    // The next line is the entry after the current one in the list. At the end it
                    // is null, which leaves the second view empty and hidden.
                    int index = lines.indexOf(currentLine) + 1;
                    LyricLine nextLine = lines.size() > index ? lines.get(index) : null;

                    // With lyrics turned off in settings nothing is drawn and currentLineId stays
                    // the same, so every poll checks again.
                    boolean lyricEnabled = UserSettings.getInstance().getVideoLyricEnabled();
                    if (fragment != null && lyricEnabled)
                    {
                        showLines(currentPosition, currentLine, nextLine,
                                fragment.getLyricLine1(), fragment.getLyricLine2());
                    }
                }
            }
        }
    }

    /**
     * <p>
     * For UI efficiency idea, we shall use two lines - one for current and another for
     * next lyrics at the same time
     * </p>
     * First call, line1 is used for 'current', line2 for 'next'.<br/>
     * Second call, line2 is swapped in for 'current', and line1 is swapped in for 'next'<br/>
     * Third call, line1 is swapped in for 'current', and line2 is swapped in for 'next'<br/>
     * ...
     *
     * @param current
     *         the current lyric line
     * @param next
     *         the nextLine lyric line
     */
    public void showLines(int position,
                          LyricLine current,
                          LyricLine next,
                          HighlightTextView line1,
                          HighlightTextView line2)
    {
        // The word state of both lines is reset and any animation cancelled before the views are
        // rewritten.
        resetLines(current, line1, next, line2);

        // cancel any pending animation
        if (highlightAnimator != null)
        {
            highlightAnimator.cancel();
        }

        String currentText = "";
        if (current != null && !ListUtils.isEmpty(current.getNotes()))
        {
            currentText = current.getNotes().get(0);
        }

        String nextText = "";
        if (next != null && !ListUtils.isEmpty(next.getNotes()))
        {
            nextText = next.getNotes().get(0);
        }

        // Roles alternate: activeIndex -1 or 1 makes line1 current, and 0 makes line2 current.
        // Successive calls give line1, line2, line1, and so on.
        if (this.activeIndex != 0)
        {
            this.currentLine = current;
            this.currentView = line1;
            this.activeIndex = 0;
        }
        else
        {
            this.currentLine = current;
            this.currentView = line2;
            this.activeIndex = 1;
        }

        // switch views as necessary
        if (this.activeIndex == 0)
        {
            setLineText(line1, currentText);
            setLineText(line2, nextText);
        }
        else
        {
            setLineText(line1, nextText);
            setLineText(line2, currentText);
        }

        startLineAnimation(currentLine, position, currentView);
    }

    /**
     * The highlight is cleared along with the text. An empty string hides the view with GONE, so
     * it takes no space.
     */
    private void setLineText(HighlightTextView line, String text)
    {
        line.setHighlightWidth(0);
        line.setText(text);
        boolean hidden = TextUtils.isEmpty(text);
        line.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    private void resetLineState()
    {
        // cancel the current line highlights
        if (currentLine != null)
        {
            this.currentLine.wordCount = -1;
            this.currentLine.hidden = false;
        }
    }

    /**
     * Tracking is enabled only while the playback controller reports a current entry that it also
     * confirms with isCurrentEntry. Otherwise the timer is stopped.
     */
    private void syncProgressTracking(boolean enabled)
    {
        if (!enabled)
        {
            // stop any animation
            setProgressTracking(false);
        }
        else
        {
            // resume tracking
            MusicVideoEntry entry = VideoPlaybackController.getInstance()
                    .getCurrentEntry();

            if (entry != null && VideoPlaybackController.getInstance()
                    .isCurrentEntry(entry))
            {
                setProgressTracking(true);
            }
            else
            {
                setProgressTracking(false);
            }
        }
    }

    /**
     * Saves the animated width and the remaining time of the word in progress into wordLengths and
     * wordStarts at wordCount. It also sets highlighted, so the listeners of the cancelled
     * animator neither advance to the next word nor unhide the line.
     */
    public void updateHighlightProgress()
    {
        // update the highlight progress before resume
        if (currentLine != null)
        {
            // cancel the animation to stop the timer so we can update the last item before
            // resume
            if (highlightAnimator != null)
            {
                boolean cancelAnimator = false;

                if (highlightAnimator.isRunning())
                {
                    // is the last word set?
                    int wordCount = currentLine.wordCount;
                    // wordCount must be a valid index into both arrays. -1 means no word is in
                    // progress.
                    if (wordCount >= 0 && wordCount < currentLine.wordLengths.length
                            && wordCount < currentLine.wordStarts.length)
                    {
                        // store the last word animated progress so we can resume from the
                        // last
                        // position
                        int h = (Integer) highlightAnimator.getAnimatedValue();
                        long time = highlightAnimator.getCurrentPlayTime();
                        long duration = highlightAnimator.getDuration();

                        // The remaining time decides whether to save. For example, with a duration
                        // of 800 ms and a play time of 650, 150 ms remain and the progress is
                        // saved. At 750 only 50 remain, and the animation is left to finish on its
                        // own.
                        long left = duration - time;

                        // only store if the animation is not finished or close to finished
                        if (left > 100)
                        {
                            currentLine.wordLengths[currentLine.wordCount] = h;
                            currentLine.wordStarts[currentLine.wordCount] = left;

                            currentLine.highlighted = true;

                            // stop any animation
                            cancelAnimator = true;
                        }
                    }
                }

                if (cancelAnimator)
                {
                    cancelAnimator();
                }
            }
        }
    }

    /**
     * Continues the saved word. highlighted is cleared so the end listener may chain again, then
     * the line animates from the saved width over the saved remaining time.
     */
    public void restartHighlight()
    {
        // show the highlight if needed
        if (currentLine != null && currentView != null)
        {
            // resume the animation if any
            if (currentLine.wordLengths != null)
            {
                int wordCount = currentLine.wordCount;
                if (wordCount >= 0
                        && wordCount < currentLine.wordLengths.length
                        && currentLine.wordCount < currentLine.wordStarts.length)
                {
                    currentLine.highlighted = false;

                    long start = currentLine.wordStarts[wordCount];
                    int width = currentLine.wordLengths[wordCount];

                    // start animation
                    animateLine(currentLine, start, width, currentView);
                }
            }
        }
    }

    /**
     * wordCount is set to -1 before cancelAnimator on purpose. ValueAnimator.cancel also fires
     * onAnimationEnd, and -1 stops that callback from chaining into the next word.
     */
    private void resetLines(LyricLine currentLine,
                            HighlightTextView line1,
                            LyricLine nextLine,
                            HighlightTextView line2)
    {
        int w = 0;

        if (currentLine != null)
        {
            currentLine.wordCount = -1;
            currentLine.hidden = false;
        }

        if (nextLine != null)
        {
            nextLine.wordCount = -1;
            nextLine.hidden = false;
        }

        line1.setHighlightWidth(w);
        line2.setHighlightWidth(w);

        // cancel any pending animation
        cancelAnimator();
    }

    /**
     * cancel runs onAnimationCancel and then onAnimationEnd before the reference is dropped.
     */
    private void cancelAnimator()
    {
        // cancel any pending animation
        if (highlightAnimator != null)
        {
            highlightAnimator.cancel();
            highlightAnimator = null;
        }
    }

    /**
     * Starts the animation on a lyric line.
     *
     * @param line
     * @param position
     * @param view
     */
    private void startLineAnimation(final LyricLine line,
                                    final int position,
                                    final HighlightTextView view)
    {
        // find the current word by comparing the time
        if (line != null && line.notes != null && view != null)
        {
            // find out how much time we need to animate in order to animated the current word
            // for
            // exact timing
            long[] wordTimes = LyricLineFinder.getWordTimes(line, position);
            // The first word time becomes the animation duration, and the highlight starts at
            // width 0.
            if (wordTimes != null && wordTimes.length > 0)
            {
                int from = 0;
                long start = wordTimes[0];

                // start the animation from last word.
                animateLine(line, start, from, view);
            }
        }
    }

    /**
     * Highlight the line with this animation
     */
    private void animateLine(final LyricLine line,
                             long start,
                             final int from,
                             final HighlightTextView view)
    {
        // show the current line
        line.hidden = true;
        // Recorded here so updateLine skips this line on later polls.
        this.currentLineId = line.getIndex();

        // cancel any pending animation
        cancelAnimator();

        // calculate the correct time and width
        ValueAnimator animator = ValueAnimator.ofInt(from, view.getWidth());
        // Linear timing keeps the highlight width proportional to elapsed time.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int h = (Integer) animation.getAnimatedValue();
                view.setHighlightWidth(h);
            }
        });

        // onAnimationEnd also runs after a cancel. The highlighted flag and the check wordCount >=
        // 0 keep a cancelled animation from advancing.
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // only mark it finished if the animation was not cancelled.
                synchronized (line)
                {
                    if (!line.highlighted && line.wordCount >= 0)
                    {
                        // Each finished word starts the next one from width 0, using
                        // wordStarts[wordCount] as its duration. Past the last word the line is
                        // unhidden and the animator dropped.
                        line.wordCount++;

                        if (line.wordCount >= 0 && line.wordCount < line.wordStarts.length)
                        {
                            animateLine(line, line.wordStarts[line.wordCount], 0, view);
                        }
                        else
                        {
                            // all done
                            line.hidden = false;
                            highlightAnimator = null;
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                // mark the animation as cancelled
                synchronized (line)
                {
                    if (!line.highlighted)
                    {
                        line.hidden = false;
                    }
                }
            }
        });

        // ValueAnimator.setDuration rejects negative values. A word time that has already passed
        // becomes 0, and the animation ends at once.
        if (start <= 0)
        {
            start = 0;
        }

        animator.setDuration(start);

        this.highlightAnimator = animator;
        this.highlightAnimator.start();
    }

}
