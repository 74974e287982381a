/*
 * Calls a public method on the target by reflection, handing it this action and the collected
 * EventParameter as exactly two arguments, so the callee reads its values from the parameter
 * object. getMethod matches parameter types exactly, and getClass() is the runtime class, so for a
 * subclass of this action the target method must name that subclass as its first parameter type.
 */
package PrireDex.PeakPerformance.Utility.Event;

import java.lang.reflect.Method;

/**
 * Resolves the target method once, at construction. If the lookup fails its error is printed, the
 * method stays null and execute does nothing.
 */
public class TimedEventAction {
	private Object target = null;

	private Method method = null;

	private EventParameter params = new EventParameter();

	public TimedEventAction(Object target, String methodName) {

		this.target = target;

		try {
			// A null target throws here; the exception is caught and method stays null.
			this.method = target.getClass().getMethod(methodName, getClass(), this.params.getClass());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public TimedEventAction(Object target, String methodName, Object param) {

		this.target = target;

		Class[] paramsType = null;

		try {
			paramsType = new Class[2];
			paramsType[0] = getClass();
			paramsType[1] = this.params.getClass();

			this.method = target.getClass().getMethod(methodName, paramsType);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Parameters are added after the lookup, because the method signature never depends on
		// them.
		this.params.addParameter(param);
	}

	public TimedEventAction(Object target, String methodName, Object[] params) {

		this.target = target;

		Class[] paramsType = null;

		try {

			paramsType = new Class[2];
			paramsType[0] = getClass();
			paramsType[1] = this.params.getClass();

			this.method = target.getClass().getMethod(methodName, paramsType);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.params.addParameters(params);
	}

	public void execute() {
		if (this.target != null && this.method != null) {
			try {
				Object[] obj = { this, this.params };

				this.method.invoke(this.target, obj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
