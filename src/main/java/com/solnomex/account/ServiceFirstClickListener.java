/*
 * Handles clicks on the first-run terms screen. The service and privacy check buttons each flip
 * their own flag and drawable without saving anything. Only the agree button saves: it sets both
 * flags true, writes fwService, praService and service to preferences, then starts LoginActivity
 * and finishes this screen. Exit finishes this activity and the SDK's context activity, then ends
 * the process. Both go buttons and both text views start ServiceActivity and finish this screen.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.MLSDK;

final class ServiceFirstClickListener implements View.OnClickListener {
	final ServiceFirstActivity activity;

	ServiceFirstClickListener(ServiceFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == this.activity.serviceCheckButton.getId()) {
			if (this.activity.serviceAccepted) {
				this.activity.serviceAccepted = false;
				this.activity.serviceCheckButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_service_first_nor"));
			} else {
				this.activity.serviceAccepted = true;
				this.activity.serviceCheckButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_service_first_sel"));
			}
		} else if (view.getId() == this.activity.privacyCheckButton.getId()) {
			if (this.activity.privacyAccepted) {
				this.activity.privacyAccepted = false;
				this.activity.privacyCheckButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_service_first_nor"));
			} else {
				this.activity.privacyAccepted = true;
				this.activity.privacyCheckButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_service_first_sel"));
			}
		} else if (view.getId() == this.activity.exitButton.getId()) {
			this.activity.finish();
			// getContext can return null, so the SDK's activity is finished only when there is
			// one.
			if (MLSDK.getInstance().getContext() != null)
				MLSDK.getInstance().getContext().finish();
			// System.exit(0) ends the process once both finishes have been requested; nothing
			// after it in this branch runs.
			System.exit(0);
		} else if (view.getId() == this.activity.agreeButton.getId()) {
			this.activity.privacyAccepted = true;
			this.activity.privacyCheckButton
					.setBackgroundResource(ResourceHelper.getIdentifier(
							activity, "R.drawable.hw_service_first_sel"));
			this.activity.serviceAccepted = true;
			this.activity.serviceCheckButton
					.setBackgroundResource(ResourceHelper.getIdentifier(
							activity, "R.drawable.hw_service_first_sel"));
			// Each of the three writes is committed synchronously and on its own; service is
			// written as true too, the key BindLoginClickListener also stores.
			this.activity.preferences.edit()
					.putBoolean("fwService", this.activity.serviceAccepted)
					.commit();
			this.activity.preferences.edit()
					.putBoolean("praService", this.activity.privacyAccepted)
					.commit();
			this.activity.preferences.edit().putBoolean("service", true)
					.commit();

			Intent intent = new Intent(this.activity, LoginActivity.class);
			this.activity.startActivity(intent);

			this.activity.finish();
		} else if (view.getId() == this.activity.serviceGoButton.getId()
				|| view.getId() == this.activity.serviceText.getId()) {
			Intent intent = new Intent(this.activity, ServiceActivity.class);
			// The terms links and the policy links both pass the same from value, HWGame, to
			// ServiceActivity.
			intent.putExtra("from", "HWGame");
			this.activity.startActivity(intent);
			this.activity.finish();
		} else if (view.getId() == this.activity.privacyGoButton.getId()
				|| view.getId() == this.activity.privacyText.getId()) {
			Intent intent = new Intent(this.activity, ServiceActivity.class);
			intent.putExtra("from", "HWGame");
			this.activity.startActivity(intent);
			this.activity.finish();
		}
	}
}
