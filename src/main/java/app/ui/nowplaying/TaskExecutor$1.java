package app.ui.nowplaying;

final class TaskExecutor$1 implements Runnable {
    CancelableTask task;

    @Override
    public void run() {
        // The flag is read once, when this runs. A task cancelled afterwards still executes.
        if (!this.task.cancelled) {
            TaskExecutor.THREAD_POOL.execute(this.task);
        } else {
            Logger.debug("Delayed search task is aborted");
        }
    }
}
