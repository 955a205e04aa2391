/*
 * Keeps a list of CaretState tasks served by one background daemon thread. getInstance creates the
 * single instance lazily, and its constructor starts the thread with a TimedWaiter bound to this
 * scheduler. addTask and removeTask change the list under the scheduler's lock, and addTask then
 * notifies a thread waiting on that lock. nextDelay fires each pending task whose deadline has
 * passed and returns the earliest deadline still ahead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

// Runs all registered timed tasks from one daemon thread
class TaskScheduler {
    private List tasks;
    private static TaskScheduler instance;
    private static String threadSuffix = xorDecode(toXorChars(""));

    private TaskScheduler() {
        startThread();
    }

    public static TaskScheduler getInstance() {
        if(instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    private synchronized void startThread() {
        // The thread name is this registry value followed by threadSuffix.
        String appName = StringRegistry.getValue("");
        Thread timerThread = new Thread(new TimedWaiter(this),
                appName + threadSuffix);
        // As a daemon, the thread does not keep the JVM running once all non-daemon threads have
        // ended.
        timerThread.setDaemon(true);
        timerThread.setPriority(Thread.NORM_PRIORITY);
        timerThread.start();
    }

    public synchronized void addTask(CaretState state)
    {
        // The list is created on the first add; until then removeTask and nextDelay treat it as
        // empty.
        if (tasks == null) {
            tasks = new ArrayList();
        }
        tasks.add(state);
        wake();
    }

    public synchronized void removeTask(CaretState state)
    {
        if(tasks == null) {
            return;
        }
        tasks.remove(state);
    }

    // Fires due tasks and returns the earliest due time of the rest
    final synchronized long nextDelay() {
        // Stays Long.MAX_VALUE when no pending task has a future deadline.
        long nextExpires = Long.MAX_VALUE;

        if(tasks != null) {
            for(int i = 0; i < tasks.size(); ++ i) {
                CaretState state = (CaretState)tasks.get(i);
                if(state.isPending())
                {
                    // Example: at time 1000 with deadlines 900, 1500 and 1200, the first task
                    // fires and 1200 is returned. Fired tasks remain in the list, and only
                    // isPending decides whether they are checked again.
                    long delta = state.getDeadline() - System.currentTimeMillis();
                    if (delta <= 0)
                    {
                        state.fire();
                    } else if(state.getDeadline() < nextExpires) {
                        nextExpires = state.getDeadline();
                    }
                }
            }
        }
    	
        return nextExpires;
    }

    public synchronized void wake() {
        // notify wakes one thread blocked in wait() on this object, and synchronized supplies the
        // monitor that notify requires.
        notify();
    }
private static char[] toXorChars(String src) { char[] arr = src.toCharArray(); if(arr.length == 1) arr[0] ^= LAST_KEY; return arr; }
private static final int LAST_KEY = 1;
private static String xorDecode(char[] data) { int t = data.length; data = data; for(int i = 0; i < (t = data.length) ; ++i) data[i] = (char)(data[i] ^ keyAt(i%5)); return new String(data).intern(); // decode
}
private static final int keyAt(int x){switch(x){case 0:return 127;case 1:return 96;case 2:return 121;case 3:return 71;default:return LAST_KEY;}}
}
