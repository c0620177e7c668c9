/*
 * Runs CallbackTasks and delayed CancelableTasks on one static thread pool. executeTask submits to
 * that pool on API 11 and up, and below that it falls back to AsyncTask.execute.
 * DelayedTaskStarter rechecks its task's cancelled flag before submitting it.
 */
package app.ui.nowplaying;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs tasks on a shared thread pool
 */
public class TaskExecutor {
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    /**
     * Threads above the five core threads exit after one idle second.
     */
    private static final int KEEP_ALIVE = 1;

    /**
     * With 5 core threads and room for 10 queued tasks, extra threads start only once 10 tasks
     * wait, up to 128 threads. A task arriving when all 128 are busy and the queue is full is
     * rejected by the default abort policy with RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(10);
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    private static final ThreadFactory THREAD_FACTORY = new TaskThreadFactory();
    final static ThreadPoolExecutor THREAD_POOL = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, KEEP_ALIVE_UNIT, WORK_QUEUE, THREAD_FACTORY);

    @SuppressLint("NewApi")
    @TargetApi(11)
    public static <Params, Progress, Result, TK extends Callback2> CallbackTask<Params, Progress, Result, TK> executeTask(CallbackTask<Params, Progress, Result, TK> task, Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(THREAD_POOL, params);
        } else {
            task.execute(params);
        }
        return task;
    }

    /*
        Bound to the thread that initializes this class.
    */
    private static final Handler MAIN_HANDLER = new Handler();

    private static class TaskThreadFactory implements ThreadFactory {
        private final AtomicLong threadCount = new AtomicLong(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named "AsyncTask #1", "#2" and so on, counted across the whole pool.
            return new Thread(r, "AsyncTask #" + threadCount.getAndIncrement());
        }
    }

    /**
     * Starts a delayed task on the pool, unless it was cancelled before its delay ran out.
     */
    static final class DelayedTaskStarter implements Runnable {
        /**
         * The cancelled flag is read once, when the delay ends, so cancelling afterwards does not
         * stop a task that was already submitted.
         */
        CancelableTask task;

        @Override
        public void run() {
            if (!this.task.cancelled) {
                TaskExecutor.THREAD_POOL.execute(this.task);
            } else {
                Logger.debug("Delayed search task is aborted");
            }
        }
    }
}
