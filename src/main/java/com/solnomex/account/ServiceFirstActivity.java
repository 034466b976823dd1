/*
 * Shows a first-run agreement screen with a check button and an open button for the terms and for
 * privacy, plus exit and agree buttons; one ServiceFirstClickListener handles every click. The
 * check states are restored from "AccountMsg" and drawn with the sel or nor picture.
 */
package com.solnomex.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

public class ServiceFirstActivity extends MLbaseActivity {
	Button serviceCheckButton;
	Button privacyCheckButton;
	Button serviceGoButton;
	Button privacyGoButton;
	Button exitButton;
	Button agreeButton;
	TextView serviceText;
	TextView privacyText;
	SharedPreferences preferences;
	/**
	 * Loaded from "praService" and "fwService"; both default to false when nothing has been stored
	 * yet.
	 */
	boolean privacyAccepted;
	boolean serviceAccepted;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_service_first"));
		} catch (Exception e) {

		}
		serviceCheckButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_check_fw"));
		privacyCheckButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_check_pra"));
		serviceGoButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_go_fw"));
		privacyGoButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_go_pra"));
		exitButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_service_first_exit"));
		agreeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_service_first_agree"));
		serviceText = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_fw_txt"));
		privacyText = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_pra_txt"));
		preferences = getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
		privacyAccepted = preferences.getBoolean("praService", false);
		serviceAccepted = preferences.getBoolean("fwService", false);
		// Each check button shows hw_service_first_sel when its flag is stored as true and
		// hw_service_first_nor otherwise.
		if (privacyAccepted) {
			privacyCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_service_first_sel"));
		} else {
			privacyCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_service_first_nor"));
		}
		if (serviceAccepted) {
			serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_service_first_sel"));
		} else {
			serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_service_first_nor"));
		}
		serviceCheckButton.setOnClickListener(clickListener);
		privacyCheckButton.setOnClickListener(clickListener);
		serviceGoButton.setOnClickListener(clickListener);
		privacyGoButton.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);
		agreeButton.setOnClickListener(clickListener);
		// The two text labels use the same listener, so a tap on the text reaches the same handler
		// as a tap on the buttons.
		serviceText.setOnClickListener(clickListener);
		privacyText.setOnClickListener(clickListener);
	}
	/**
	 * Created with the activity instance before onCreate runs, which lets it be bound to all eight
	 * views there.
	 */
	private View.OnClickListener clickListener = new ServiceFirstClickListener(this);
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed, leaving exit and agree as the ways off this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
