// Stand-in for the Baidu map SDK's BitmapDescriptor: a drawable resource decoded when first placed.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** Decodes the resource (image or XML drawable) with the map's context on first use. */
	Bitmap getBitmap(Context context) {
		if (bitmap == null) {
			Drawable d = context.getResources().getDrawable(resId);
			int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
			int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, w, h);
			d.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	/** Drops the decoded bitmap; markers already placed keep theirs. */
	public void recycle() {
		bitmap = null;
	}
}
