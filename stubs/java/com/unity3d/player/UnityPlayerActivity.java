/* Stand-in for Unity's com.unity3d.player.UnityPlayerActivity: an Activity that creates the UnityPlayer view
   in onCreate and sets it as its content. The engine itself is not here, so nothing else is forwarded. */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
