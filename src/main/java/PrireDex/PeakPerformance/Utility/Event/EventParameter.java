/*
 * Collects call arguments in order, together with each argument's runtime class, in two parallel
 * lists so index i of both describes the same argument.
 */
package PrireDex.PeakPerformance.Utility.Event;

import java.util.ArrayList;

public final class EventParameter {
	
	private ArrayList parameters     = null;

	private ArrayList parameterTypes = null;
	

	public EventParameter() {
		this.parameters     = new ArrayList();
		this.parameterTypes = new ArrayList();
	}

	public void addParameter(Object parameter) {
		this.parameters.add(parameter);
		
		if (parameter == null) {
			
			// A null argument has no class, so its type slot is null; adding "a" then null gives
			// the types {String.class, null}.
			this.parameterTypes.add(null);
		}
		else {
			this.parameterTypes.add( parameter.getClass() );
		}
	}

	public void addParameters(Object[] parameters) {
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				addParameter(parameters[i]);
			}
		}
	}

	
	public Class[] getParameterTypes() {
		
		Class[] cls = new Class[parameterTypes.size()];
		
		parameterTypes.toArray(cls);

		return cls;
	}
	
	
	public Object[] getParameters() {
		return this.parameters.toArray();
	}
	
	
	public Object getParameter(int index) throws ArrayIndexOutOfBoundsException {

		// Only the upper bound is checked here; a negative index reaches ArrayList.get, which
		// throws IndexOutOfBoundsException.
		if (index >= this.parameters.size()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		
		return this.parameters.get(index);
	}
}
