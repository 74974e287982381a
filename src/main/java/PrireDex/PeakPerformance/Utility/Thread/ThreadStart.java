package PrireDex.PeakPerformance.Utility.Thread;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.lang.reflect.Method;

/**
 * ThreadStart is a class that implements the Runnable
 * interface to enable an object as Thread with dynamic
 * number of (object)parameters
 */
public class ThreadStart
    implements Runnable
{
  private final Object target;
  private Method method = null;
  private Object[] args = null;
  private LogExecuter executer = LogExecuter.getInstance();
  
  private void writeLog(String p_message, short p_mode)
  {
    executer.write(executer.getDefaultLoggerName(), p_message, p_mode);
  }
  
  /**
   * Constructor of ThreadStart. Will call object's method
   * that has no parameters
   * @param target Object
   * @param methodName String - Method's name
   */
  public ThreadStart(Object target, String methodName)
  {
    if (target != null)
    {
      this.target = target;
      try
      {
        method = target.getClass().getMethod(methodName);
      }
      catch (Exception e)
      {
        // On lookup failure method stays null and run does nothing.
        writeLog(StringHandler.getStackTrace(e), LogExecuter.RUN);
      }
    }
    else
    {
      // A null target leaves method null, so run is a no-op.
      this.target = null;
    }
    
  }

  /**
   * Constructor of ThreadStart. Will call object's method
   * that has a specified number of parameters. There can
   * be from 1 to 5 parameters.
   * @param target Object  - Object with public method
   * @param methodName String - Method's name
   * @param args Object... - Arguments (variable size)
   */
  public ThreadStart(Object target, String methodName, Object... args)
  {
    if (target != null)
    {
      this.target = target;
      try
      {
        // Only 1 to 5 arguments are supported; zero or more than five leave method null and run
        // does nothing.
        switch (args.length)
        {
          case 1:
            // Parameter types come from runtime classes, so arguments must be non-null and
            // declared types must match exactly.
            method = target.getClass().getMethod(methodName, new Class[] {args[0].getClass()});
            break;
          case 2:
            method = target.getClass().getMethod(methodName, new Class[] {args[0].getClass(), args[1].getClass()});
            break;
          case 3:
            method = target.getClass().getMethod(methodName, new Class[] {args[0].getClass(), args[1].getClass(), args[2].getClass()});
            break;
          case 4:
            method = target.getClass().getMethod(methodName, new Class[] {args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass()});
            break;
          case 5:
            method = target.getClass().getMethod(methodName, new Class[] {args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass()});
            break;
          default:
            break;
        }
        // Not reached if lookup throws, so args stays null in that case.
        this.args = args;
      }
      catch (Exception e)
      {
        writeLog(StringHandler.getStackTrace(e), LogExecuter.RUN);
      }
    }
    else
    {
      this.target = null;
    }
  }
  /**
   * Custom code of Thread's run method
   */
  public void run()
  {
    try
    {
      // Varargs always yields a non-null array, so the no-argument branch below is reached only
      // through the two-argument constructor.
      if (method != null && args != null)
      {
        switch (args.length)
        {
          case 1:
            method.invoke(target, new Object[] {args[0]});
            break;
          case 2:
            method.invoke(target, new Object[] {args[0], args[1]});
            break;
          case 3:
            method.invoke(target, new Object[] {args[0], args[1], args[2]});
            break;
          case 4:
            method.invoke(target, new Object[] {args[0], args[1], args[2], args[3]});
            break;
          case 5:
            method.invoke(target, new Object[] {args[0], args[1], args[2], args[3], args[4]});
            break;
          default:
            break;
        }
      }
      else if (method != null)
      {
        method.invoke(target);
      }
    }
    catch (Throwable e)
    {
      // Throwable is caught so nothing escapes the thread; everything is logged instead.
      writeLog("ThreadStart:\r\n" + StringHandler.getStackTrace(e), LogExecuter.RUN);
    }
  }
}
