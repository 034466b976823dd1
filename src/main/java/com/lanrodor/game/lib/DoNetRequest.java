/*
 * Performs an HTTP GET on a new background thread and hands the whole response body to Unity as a
 * string message to the HttpGetResponse method of the object named Game. DoGetRequest starts the
 * thread, which calls doGetTrans. The message is sent only after the body has been read; if an
 * IOException is thrown, the streams are still closed, the stack trace is printed and nothing
 * reaches Unity.
 */
package com.lanrodor.game.lib;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DoNetRequest {

	private static Context mContext;

	public static void doGetTrans(String url) throws IOException {
		Log.e("x3dgame", "doGetTrans begin");
		//创建URL对象
		java.net.URL url_net = new java.net.URL(url);
		StringBuilder builder = new StringBuilder();
		//打开连接
		HttpURLConnection urlConn = (HttpURLConnection) url_net.openConnection();
		BufferedReader br = null;
		try {
			//阻塞式，等待服务器连接
			urlConn.connect();
			//提供输入输出流:返回数据是String肯定使用输入流呀
			br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			//输出的是String
			String line;
			// readLine strips line terminators, so the lines are joined with no separator: a body
			// "a\nb" arrives in Unity as "ab".
			while ((line = br.readLine()) != null) {
				builder.append(line);
			}


		} finally {
			// Closed on an error status or a failed read too.
			if (br != null) br.close();
			//urlConn关闭连接
			urlConn.disconnect();
		}
		Log.e("x3dgame", "android call GameMain->HttpGetResponse");
		UnityPlayer.UnitySendMessage("Game", "HttpGetResponse", builder.toString());

	}

	public static void init(Context context) {
		//获取上下文
		mContext = context;
	}
	public static void DoGetRequest(final String request_url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 在run方法中访问网络 ,子线程
				Log.e("x3dgame", "void run begin");

				try {
					doGetTrans(request_url);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}


}
