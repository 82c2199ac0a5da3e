package com.google.android.a.a;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

// Stand-in for the video player library's player view: plays nothing; it shows the id of the video
// it was given as text and reports it playing.
public class i extends FrameLayout implements h {
	private final TextView videoView;

	public i(Context context) {
		super(context);
		videoView = new TextView(context);
		addView(videoView);
	}

	// Initializes at once and hands the player to the listener.
	public void a(String key, f listener) {
		// The key is ignored and failure is never reported, though the library can report it.
		listener.a(this, new Player(), false);
	}

	private final class Player implements e {
		private g listener;

		@Override
		public void a(g listener) {
			this.listener = listener;
		}

		@Override
		public void a(boolean value) {
		}

		@Override
		public void a(String videoId) {
			videoView.setText(videoId);
			if (listener != null) {
				listener.a(true);
			}
		}
	}
}
