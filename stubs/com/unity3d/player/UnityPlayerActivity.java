// Stand-in for Unity: the activity Unity's player runs in, here a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
