/*
 * Launch activity that adds nothing beyond the inherited U3DGameActivity setup.
 */
package com.lanrodor.game;

import android.os.Bundle;

public class MainActivity extends U3DGameActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
