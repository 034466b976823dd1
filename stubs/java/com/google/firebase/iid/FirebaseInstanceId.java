/* Stand-in for Firebase Instance ID's FirebaseInstanceId: getInstanceId completes at once with this install's id and
 * token, made at random the first time and kept in the default FirebaseApp's shared preferences after that. */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
	private static final String PREFS = "com.google.android.gms.appid";
	private static FirebaseInstanceId instance;

	private final Context context;

	private FirebaseInstanceId(Context context) {
		this.context = context;
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
		}
		return instance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<InstanceIdResult>();
		try {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String id = prefs.getString("id", null);
			String token = prefs.getString("token", null);
			// The real SDK gets the token from Firebase's servers, so getting it can fail or take
			// time; this stub makes it locally from random bytes, and it stays fixed until the
			// app's data is cleared.
			if (id == null || token == null) {
				id = randomText(16);
				token = id + ":" + randomText(96);
				prefs.edit().putString("id", id).putString("token", token).commit();
			}
			final String fid = id;
			final String ftoken = token;
			source.setResult(new InstanceIdResult() {
				@Override
				public String getId() {
					return fid;
				}

				@Override
				public String getToken() {
					return ftoken;
				}
			});
		} catch (RuntimeException e) {
			source.setException(e);
		}
		return source.getTask();
	}

	private static String randomText(int bytes) {
		byte[] b = new byte[bytes];
		new SecureRandom().nextBytes(b);
		return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
