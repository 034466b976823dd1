/* Stand-in for Firebase Analytics' FirebaseAnalytics: logEvent keeps each event (name and a copy of its Bundle)
 * in order instead of sending it; a test reads them through loggedEvents(). */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
	public static class Param {
		public static final String METHOD = "method";
	}

	public static class Event {
		public static final String LOGIN = "login";
		public static final String SIGN_UP = "sign_up";
	}

	/** One logged event: its name and the parameters it was logged with. */
	public static final class LoggedEvent {
		public final String name;
		public final Bundle params;

		LoggedEvent(String name, Bundle params) {
			this.name = name;
			this.params = params;
		}

		@Override
		public String toString() {
			return name + " " + params;
		}
	}

	private static FirebaseAnalytics instance;
	private static final List<LoggedEvent> events = new ArrayList<LoggedEvent>();

	private final Context context;

	private FirebaseAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new FirebaseAnalytics(app != null ? app : context);
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		synchronized (events) {
			events.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
		}
	}

	/** Every event logged so far, oldest first (a copy). */
	public static List<LoggedEvent> loggedEvents() {
		synchronized (events) {
			return new ArrayList<LoggedEvent>(events);
		}
	}
}
