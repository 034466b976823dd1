package com.melredor;

import android.app.Activity;
import android.util.Log;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.sdk.ext.ThirdGetParamsTool;
import com.melredor.sdk.ext.ThirdOrderTask;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Pay entry point of the SDK. The result comes back through the SDK listener (onResult 10 / 11).
 */
public class MelreDorPay {

	private static MelreDorPay instance;
	private Executor executor = Executors.newSingleThreadExecutor();

	private MelreDorPay() {
	}

	public static MelreDorPay getInstance() {
		if (instance == null) {
			instance = new MelreDorPay();
		}
		return instance;
	}

	public void pay(Activity activity, MLPayParams params) {
		Log.d("MLSDK", "pay " + params.getProductId());
		SolnoMexSDK.getInstance().pay(params);
	}

	/**
	 * Creates the server order for params on the external server. The entries of extInfo go to the
	 * order request as extra channel values, each key prefixed with "ch_" by ThirdOrderTask.
	 */
	@SuppressWarnings("unchecked")
	public void toGetOrder(Activity activity, MLPayParams params, Map extInfo) {
		String url = ThirdGetParamsTool.getExtMainUrl() + "/v2/Pay/Order";
		new ThirdOrderTask(activity, url, (Map<String, String>) extInfo).executeOnExecutor(executor, params);
	}
}
