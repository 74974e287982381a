package PrireDex.PeakPerformance.Utility.Thread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ThreadObject is a class that makes a thread out of
 * any object available thru reflection
 */
public class ThreadObject
    extends Thread
{
  private Method method = null;
  private String methodName = null;
  private Object object = null;
  private Object[] parameters = null;

  /**
   * Constructor of ThreadObject
   * @param target Object
   * @param methodName String
   */
  public ThreadObject(Object target, String methodName)
  {
    object = target;
    this.methodName = methodName;
    setName("ThreadObject");
    setMethod();
  }

  public ThreadObject(Object target, String methodName, Object[] parameters)
  {
    object = target;
    this.methodName = methodName;
    this.parameters = parameters;
    setName("ThreadObject");
    setMethod();
  }

  /**
   * Run the thread.
   */
  public void run()
  {
    // Exceptions thrown by the invoked method are printed, not rethrown, so the thread ends
    // normally.
    Method method = getMethod();
    if (method != null)
    {
      try
      {
        method.invoke(object, parameters);
      }
      catch (IllegalAccessException ex)
      {
        ex.printStackTrace();
      }
      catch (InvocationTargetException ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Gets the method to be executed.
   *
   * @return method
   */
  public Method getMethod()
  {
    return method;
  }

  /**
   * Sets the method.
   */
  private void setMethod()
  {
    try
    {
      // Null stays null, so a missing parameter array looks up a no-argument method.
      Class[] parametersType = null;
      if (parameters != null)
      {
        parametersType = new Class[parameters.length];
        for (int i = 0; i < parametersType.length; ++i)
        {
          // Types come from runtime classes, so every parameter must be non-null and the target's
          // declared parameter types must match them exactly.
          parametersType[i] = parameters[i].getClass();
        }
      }
      // Only public methods are found; if lookup fails, method stays null and run does nothing.
      method = this.object.getClass().getMethod(methodName, parametersType);
    }
    catch (NoSuchMethodException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Gets the binded object.
   * @return Object
   */
  public Object getObject()
  {
    return object;
  }

  /**
   * Gets the binded parameters.
   * @return Object[]
   */
  public Object[] getParameters()
  {
    return parameters;
  }
}
