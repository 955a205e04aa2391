/*
 * Schedules a delayed action through the shared TaskScheduler, which registers this object when it
 * is built. schedule marks it pending, sets the deadline to now plus the delay and wakes the
 * scheduler. fire clears the pending flag and posts fireTask to the Swing event thread with
 * invokeLater. cancel removes the object from the scheduler.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

//----------------------------------------------------------------------------
public class CaretState {
//----------------------------------------------------------------------------

  private Runnable fireTask = new ActionRunner(this);
  private long deadline;
  private boolean pending;
  private int delay;
  ActionListener listener;

  //--------------------------------------------------------------------------

  public CaretState(int delay, ActionListener listener) {
    this.delay = delay;
    // Until schedule is first called, the deadline is as far off as a long allows.
    this.deadline = Long.MAX_VALUE;
    this.listener = listener;
    TaskScheduler.getInstance().addTask(this);
  }

  //--------------------------------------------------------------------------

  public void cancel()
  {
    TaskScheduler.getInstance().removeTask(this);
  }

  //--------------------------------------------------------------------------

  public boolean isPending()
  {
    return pending;
  }

  //--------------------------------------------------------------------------

  public long getDeadline()
  {
    return deadline;
  }

  //--------------------------------------------------------------------------

  public void schedule()
  {
    pending = true;
    // With a delay of 500 and a current time t, the deadline is t+500. Calling schedule again
    // moves the deadline forward instead of adding a second one.
    this.deadline = System.currentTimeMillis() + delay;
    TaskScheduler.getInstance().wake();
  }

  //--------------------------------------------------------------------------

  public void setDelay(int delay)
  {
    // The deadline already set stays where it is. Only the next schedule call uses the new delay.
    this.delay = delay;
    TaskScheduler.getInstance().wake();
  }

  //--------------------------------------------------------------------------

  synchronized void fire()
  {
    // The flag is cleared before the posted task runs, so isPending is already false while the
    // event is on its way to the event thread.
    pending = false;
    SwingUtilities.invokeLater(fireTask);
  }

//----------------------------------------------------------------------------
}
