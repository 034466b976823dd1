/* Stand-in for Firebase In-App Messaging's FirebaseInAppMessaging: one instance taking the two settings
 * the SDK sets (automatic data collection, messages suppressed); no message is ever shown. */
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {
	private static FirebaseInAppMessaging instance;

	private FirebaseInAppMessaging() {
	}

	public static synchronized FirebaseInAppMessaging getInstance() {
		if (instance == null) {
			instance = new FirebaseInAppMessaging();
		}
		return instance;
	}

	public void setAutomaticDataCollectionEnabled(boolean enabled) {
	}

	public void setMessagesSuppressed(Boolean suppressed) {
	}
}
