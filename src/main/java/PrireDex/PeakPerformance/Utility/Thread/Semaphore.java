/*
 * Counting semaphore: enter blocks while the count is zero or below, then takes one; leave gives
 * one back and wakes a single waiter.
 */
package PrireDex.PeakPerformance.Utility.Thread;

public class Semaphore 
{
  int m_count;
  
  public Semaphore(int counter) 
  {
    m_count = counter;
  }

  public void enter ()
  {
    synchronized (this) 
    {
      while (m_count <= 0) 
      {
        try 
        {
          this.wait();
        }
        catch (Exception ex) {}
      }
      m_count--;
    } // synchronized
  }

  public void leave () 
  {
    synchronized (this) 
    {
      m_count++;
      this.notify();
    } // synchronized 
  }
} // Semaphore
