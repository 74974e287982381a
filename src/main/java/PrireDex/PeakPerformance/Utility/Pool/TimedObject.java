package PrireDex.PeakPerformance.Utility.Pool;

/**
 * TimedObject is a container for an aggregated object and specifies additional attributes
 * for handling of this aggregated object:
 * - CreatedTime  Timestamp of creation
 * - LastUsedTime Timestamp of last access for an non-busy object
 * - Busy           indicates if this object may be returned to cache
*/
public class TimedObject 
{
  protected Object object = null; /**< The object stored in inner cache */
  protected long lastUsedTime = -1; /**< LastUsedTime Timestamp of last access for an non-busy object */
  protected boolean busy = false; /**< Is this object currently in use? */
  protected long startTime = -1;
  protected final long createdTime;
  
  public TimedObject(Object p_object)
  {
    this.object = p_object;
    // createdTime is final and fixed here; lastUsedTime starts equal to it.
    createdTime = System.currentTimeMillis();
    lastUsedTime = createdTime;
  }
  
  public Object getObject()
  {
    return this.object;
  }
  
  public void setObject(Object p_object)
  {
    this.object = p_object;
  }
  
  public long getLastUsedTime()
  {
    return lastUsedTime;
  }
  
  public boolean isBusy()
  {
    return busy;
  }
  
  public void setBusy(boolean p_busyState)
  {
    this.busy = p_busyState;
    // Marking busy records startTime; marking free refreshes lastUsedTime, so idle age counts from
    // release.
    if (busy)
    {
      startTime = System.currentTimeMillis();
    }
    else
    {
      lastUsedTime = System.currentTimeMillis();
    }
  }
  
  public long getCreatedTime()
  {
    return createdTime;
  }
  
} // TimedObject
