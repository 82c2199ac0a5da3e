package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

// Stand-in for the support library's drawer layout: the first child is the content and fills the
// layout; each later child is a drawer, laid over the content at its layout_gravity when open, GONE when closed.
public class DrawerLayout extends FrameLayout {

	// Told when a drawer opens or closes.
	public interface DrawerListener {
		// The drawer was closed.
		void a(View drawerView);

		// The drawer was opened.
		void b(View drawerView);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// drawers start closed
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(GONE);
		}
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	// Opens the drawer.
	public void h(View drawerView) {
		if (!j(drawerView)) {
			drawerView.setVisibility(VISIBLE);
			if (listener != null) {
				listener.b(drawerView);
			}
		}
	}

	// Closes the drawer.
	public void i(View drawerView) {
		if (j(drawerView)) {
			drawerView.setVisibility(GONE);
			if (listener != null) {
				listener.a(drawerView);
			}
		}
	}

	// Whether the drawer is open.
	public boolean j(View drawerView) {
		return drawerView.getVisibility() == VISIBLE;
	}
}
