package unnamed;

/** The scheduler's thread: fires due tasks, then sleeps until the next one is due or a task changes. */
class TimedWaiter implements Runnable {
    final TaskScheduler scheduler;

    TimedWaiter(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void run() {
        while (true) {
            synchronized (scheduler) {
                // nextDelay gives a due time in milliseconds; the difference is how long to wait.
                long delay = scheduler.nextDelay() - System.currentTimeMillis();
                if (delay > 0) {
                    try {
                        // wait releases the scheduler lock so tasks can change; a notify ends it
                        // early.
                        scheduler.wait(delay);
                    } catch (InterruptedException e) {
                        // Interrupting the thread is the only way to end it.
                        return;
                    }
                }
            }
        }
    }
}
