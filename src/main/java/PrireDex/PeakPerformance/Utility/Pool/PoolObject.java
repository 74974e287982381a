package PrireDex.PeakPerformance.Utility.Pool;

/**
 * PoolObject is a container for an aggregated object and specifies additional attributes
 * for handling of this aggregated object:
 * - Name         to identify the cached object
 * - LastUsedTime Timestamp of last access for an non-busy object
 * - Busy           indicates if this object may be returned to cache
*/
public class PoolObject 
{
  /**
   * Stays null until setObject is called if the constructor was given null.
   */
  protected Object object = null; /**< The object stored in inner cache */
  protected long lastUsedTime = -1; /**< LastUsedTime Timestamp of last access for an non-busy object */
  protected String name = null;
  protected boolean busy = false; /**< Is this object currently in use? */
  
  /**
   * Constructor
   * @param name The name of this object in the cache 
   * @param object The object to cache
   */
  public PoolObject(String name, Object object)
  {
    this.name = name;
    this.object = object;
    // The timestamp starts at creation, so a new entry counts as just used.
    lastUsedTime = System.currentTimeMillis();
  }
  
  /**
   * Returns the cached object.
   * @return Cached object
   */
  public Object getObject()
  {
    return object;
  }
  
  /**
   * Sets the object, which shall be cached.
   * @param o The object
   */
  public void setObject(Object o)
  {
    object = o;
  }
  
  /**
   * Get the timestamp of the last access to this object. 
   * @return Timestamp in milliseconds
   */
  public long getLastUsedTime()
  {
    return lastUsedTime;
  }
  
  /**
   * Set the timestamp of the last access to this object. 
   * @param lastUsedTime timestamp in milliseconds
   */
  public void setLastUsedTime(long lastUsedTime)
  {
    // Caller supplies the value; nothing in this class refreshes it automatically.
    this.lastUsedTime = lastUsedTime;
  }
  
  /** Returns the Name of the object */
  public String getName()
  {
	  return name;
  }
  
  /** Sets the Name of the object */
  public void setName(String name)
  {
	  this.name = name;
  }
  
  /**
   * Is this cached object still in use?
   * @return true, if this object is in use, false otherwise
   */
  public boolean isBusy()
  {
    return busy;
  }
  
  /**
   * Set the state of this cached object to "in use".
   * @param busy true, if the object is in use, false otherwise
   */
  public void setBusy(boolean busy)
  { 
    // Only flips the flag; lastUsedTime is not touched here, so callers must update it separately.
    this.busy = busy;
  }
} // PoolObject
