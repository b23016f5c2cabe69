package com.welmerex.gaea.client.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A SimpleAdapter whose image values may be Drawables (an app's icon).
 */
public class MyAdapter extends SimpleAdapter {

	public MyAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		setViewBinder(new ViewBinder() {
			@Override
			public boolean setViewValue(android.view.View view, Object data, String text) {
				if (view instanceof ImageView && data instanceof Drawable) {
					((ImageView) view).setImageDrawable((Drawable) data);
					return true;
				}
				return false;
			}
		});
	}
}
