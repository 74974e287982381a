/*
 * Checks the event helpers against Target, an EventObject subclass that records its calls: a
 * reflective call by method name made later, a handler that sends one EventParameter to several
 * listeners, a Timer that repeats a task until it is stopped, and timed actions with zero, one or
 * several parameters.
 */
package PrireDex.PeakPerformance.Utility.Event;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class EventTest {
	/**
	 * Its methods are reached by name: greet, guarded, tick and timed are invoked reflectively,
	 * and listener exposes getEventListener.
	 */
	public static class Target extends EventObject {
		public final List<String> calls = new ArrayList<String>();
		public int ticks = 0;
		public Timer timer;

		public void greet(String p_name, Integer p_times) {
			calls.add(p_name + "x" + p_times);
		}

		public void guarded(String p_name, EventListener p_listener) {
			calls.add(p_name + (validate("guarded", p_listener) ? ":valid" : ":invalid"));
		}

		public void tick() {
			// Stops the timer on the third call; the assertion right after start expects start to
			// return only once stop has been called.
			if (++ticks == 3) {
				timer.stop();
			}
		}

		public void timed(TimedEventAction p_action, EventParameter p_params) {
			calls.add("timed" + p_params.getParameters().length + (p_params.getParameters().length > 0 ? p_params.getParameter(0) : ""));
		}

		public EventListener listener(String p_method) {
			return getEventListener(p_method);
		}
	}

	@Test
	public void eventActionCallsLater() {
		Target l_target = new Target();
		// The arguments are fixed at construction; greet runs only on execute, once per call.
		EventAction l_action = new EventAction(l_target, "greet", new Object[] { "bob", 2 });
		assertTrue(l_target.calls.isEmpty());
		l_action.execute();
		l_action.execute();
		assertEquals(List.of("bobx2", "bobx2"), l_target.calls);
	}

	@Test
	public void handlerCallsPlainAndValidatingListeners() {
		Target l_first = new Target();
		Target l_second = new Target();
		EventHandler l_handler = new EventHandler();
		// A listener from getEventListener passes itself along, so validate sees it and the call
		// records ":valid".
		l_handler.addEventListener(l_first.listener("guarded"));
		l_handler.addEventListener(l_second.listener("guarded"));
		EventListener l_plain = new EventListener(l_first, "guarded");
		l_handler.addEventListener(l_plain);

		EventParameter l_event = new EventParameter();
		l_event.addParameter("ev");
		l_handler.actionPerformed(l_event);
		l_handler.actionPerformed(l_event);
		// Two dispatches leave the parameter list at one entry, so dispatching does not add to it.
		assertEquals(1, l_event.getParameters().length);
		assertEquals(List.of("ev:valid", "ev:valid"), l_second.calls);
		// the plain listener passes no listener, so guarded(String, EventListener) is not called by it
		assertEquals(List.of("ev:valid", "ev:valid"), l_first.calls);

		l_handler.removeListener(l_plain);
		// Removing with freshly obtained listeners for the same target and method still empties
		// the handler.
		l_handler.removeListener(l_first.listener("guarded"));
		l_handler.removeListener(l_second.listener("guarded"));
		assertTrue(l_handler.isEmpty());
	}

	@Test
	public void timerStopsAfterThreeRunsAndTimedActionsGetTheirParameters() {
		Target l_target = new Target();
		l_target.timer = new Timer(10);
		l_target.timer.setTask(l_target, "tick");
		l_target.timer.start();
		assertEquals(3, l_target.ticks);

		new TimedEventAction(l_target, "timed").execute();
		new TimedEventAction(l_target, "timed", "p").execute();
		new TimedEventAction(l_target, "timed", new Object[] { "q", "r" }).execute();
		// A single Object[] is spread into two parameters; timed records the parameter count
		// followed by the first parameter.
		assertEquals(List.of("timed0", "timed1p", "timed2q"), l_target.calls);
	}
}
