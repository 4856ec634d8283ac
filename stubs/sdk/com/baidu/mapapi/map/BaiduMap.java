// Stand-in for the Baidu map SDK's BaiduMap: keeps centre and zoom, projects points linearly around
// the centre and places marker, my-location and info window views in the MapView.
package com.baidu.mapapi.map;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView mapView;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 12, minZoom = 3, maxZoom = 21;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow window;
	private View dot;
	private MyLocationData myData;
	private boolean myEnabled;
	private float downX = Float.NaN, downY;
	private OnMarkerClickListener markerListener;
	private OnMapClickListener mapListener;
	private OnMyLocationClickListener myListener;

	BaiduMap(MapView mapView, View surface) {
		this.mapView = mapView;
		surface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				downX = e.getX();
				downY = e.getY();
				return false;
			}
		});
		surface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mapListener != null)
					mapListener.onMapClick(Float.isNaN(downX) ? target : fromScreen(downX, downY));
			}
		});
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapListener = l;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener l) {
		myListener = l;
	}

	public void setMaxAndMinZoomLevel(float a, float b) {
		minZoom = Math.min(a, b);
		maxZoom = Math.max(a, b);
		zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom);
	}

	/** Applies the change at once (no animation) and redraws. */
	public void animateMapStatus(MapStatusUpdate u) {
		if (u.target != null)
			target = u.target;
		if (!Float.isNaN(u.zoom))
			zoom = Math.max(minZoom, Math.min(maxZoom, u.zoom));
		mapView.requestLayout();
	}

	/** Places a marker: an ImageView with content description "marker" and the Marker as its tag. */
	public Overlay addOverlay(OverlayOptions options) {
		// Only MarkerOptions are accepted here and other OverlayOptions fail the cast, while the
		// Baidu SDK also draws polylines, circles and other overlays.
		MarkerOptions o = (MarkerOptions) options;
		ImageView iv = new ImageView(mapView.getContext());
		iv.setImageBitmap(o.icon.getBitmap(mapView.getContext()));
		iv.setContentDescription("marker");
		final Marker m = new Marker(o.position, iv, this);
		iv.setTag(m);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerListener != null)
					markerListener.onMarkerClick(m);
			}
		});
		markers.add(m);
		mapView.addView(iv, wrap());
		toFront();
		return m;
	}

	void remove(Marker m) {
		markers.remove(m);
		mapView.removeView(m.view);
	}

	/** Removes the markers and the info window; the my-location dot stays. */
	public void clear() {
		for (Marker m : markers)
			mapView.removeView(m.view);
		markers.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow w) {
		hideInfoWindow();
		window = w;
		if (w.view.getParent() != null)
			((ViewGroup) w.view.getParent()).removeView(w.view);
		mapView.addView(w.view, wrap());
	}

	public void hideInfoWindow() {
		if (window != null)
			mapView.removeView(window.view);
		window = null;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myEnabled = enabled;
		showDot();
	}

	public void setMyLocationData(MyLocationData data) {
		myData = data;
		showDot();
	}

	/** The dot is a View with content description "my location". */
	private void showDot() {
		if (dot == null && myEnabled && myData != null) {
			dot = new View(mapView.getContext());
			GradientDrawable g = new GradientDrawable();
			g.setShape(GradientDrawable.OVAL);
			g.setColor(0xFF2F7FE0);
			g.setStroke(3, 0xFFFFFFFF);
			dot.setBackground(g);
			dot.setContentDescription("my location");
			dot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (myListener != null)
						myListener.onMyLocationClick();
				}
			});
			int size = (int) (16 * mapView.getResources().getDisplayMetrics().density);
			mapView.addView(dot, new FrameLayout.LayoutParams(size, size));
		}
		if (dot != null)
			dot.setVisibility(myEnabled ? View.VISIBLE : View.GONE);
		toFront();
		mapView.requestLayout();
	}

	private void toFront() {
		if (dot != null)
			dot.bringToFront();
		if (window != null)
			window.view.bringToFront();
	}

	private static FrameLayout.LayoutParams wrap() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
	}

	/** Pixels per degree: 256 pixels span the world at zoom 0, doubling with each level. */
	private double scale() {
		// The projection is linear in latitude, unlike the Mercator projection the Baidu SDK draws
		// with, so points far from the centre land elsewhere.
		return 256 * Math.pow(2, zoom) / 360;
	}

	private LatLng fromScreen(float x, float y) {
		double s = scale();
		return new LatLng(target.latitude - (y - mapView.getHeight() / 2.0) / s,
				target.longitude + (x - mapView.getWidth() / 2.0) / s);
	}

	/** Lays out each placed view with its bottom centre (plus dy) on its point. */
	void place() {
		for (Marker m : markers)
			put(m.view, m.position, 0);
		if (dot != null && myData != null)
			put(dot, new LatLng(myData.latitude, myData.longitude), dot.getMeasuredHeight() / 2);
		if (window != null)
			put(window.view, window.position, window.yOffset);
	}

	private void put(View v, LatLng p, int dy) {
		double s = scale();
		int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
		int x = (int) Math.round(mapView.getWidth() / 2.0 + (p.longitude - target.longitude) * s) - w / 2;
		int y = (int) Math.round(mapView.getHeight() / 2.0 - (p.latitude - target.latitude) * s) - h + dy;
		v.layout(x, y, x + w, y + h);
	}
}
