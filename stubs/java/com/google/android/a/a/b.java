package com.google.android.a.a;

import android.app.Activity;

// Stand-in for the video player library's base activity.
public class b extends Activity {
}
