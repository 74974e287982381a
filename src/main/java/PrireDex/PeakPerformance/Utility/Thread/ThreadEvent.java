/*
 * Auto-reset event: isFired blocks until fire, then clears the flag, so each fire releases at most
 * one waiter.
 */
package PrireDex.PeakPerformance.Utility.Thread;

public class ThreadEvent
{
  boolean fired = false;
  
  public synchronized void fire()
  {
    fired = true;
    notify();
  }
  
  public synchronized boolean isFired()
  {
    while(!fired)
    {
      try
      {
        wait();
      }
      catch(Exception e) {}
    }
    fired = false;
    return true;
  }
}
