/* Stand-in for AppsFlyer's AppsFlyerLib: logEvent keeps each in-app event (name and a copy of its values) in order
 * instead of sending it; a test reads them through loggedEvents(). */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
	/** One logged event: its name and the values it was logged with. */
	public static final class LoggedEvent {
		public final String name;
		public final Map<String, Object> values;

		LoggedEvent(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values;
		}

		@Override
		public String toString() {
			return name + " " + values;
		}
	}

	private static final AppsFlyerLib instance = new AppsFlyerLib();
	private static final List<LoggedEvent> events = new ArrayList<LoggedEvent>();

	private AppsFlyerLib() {
	}

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Map<String, Object> values = eventValues == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues);
		synchronized (events) {
			events.add(new LoggedEvent(eventName, values));
		}
	}

	/** Every event logged so far, oldest first (a copy). */
	public static List<LoggedEvent> loggedEvents() {
		synchronized (events) {
			return new ArrayList<LoggedEvent>(events);
		}
	}
}
