// Stand-in for the game-centre SDK's screen (sign-in, account switch, payment); it shows nothing.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
