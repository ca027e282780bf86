// A plain stand-in for the AMap offline map SDK (not the real SDK): only what the app calls.
// Offers a few cities of its own. A "download" only counts up: every 200 ms on the main thread
// it adds 20% and reports onDownload(0, code, name), and at 100% it reports onDownload(4, 100,
// name). One city downloads at a time; a city asked for meanwhile waits (state 2) and starts
// when the running one is done. Each city's state and progress are kept in the stand-in's own
// SharedPreferences, so a new manager sees earlier downloads. The lists hand out copies, so the
// app may change the states of the cities it gets without disturbing the manager.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;
import java.util.LinkedList;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

public class OfflineMapManager {
	private static final String[] NAMES = { "北京市", "上海市", "广州市", "深圳市", "成都市" };
	private static final long[] SIZES = { 62L << 20, 48L << 20, 41L << 20, 35L << 20, 30L << 20 };

	private final OfflineMapDownloadListener listener;
	private final SharedPreferences prefs;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<OfflineMapCity> cities = new ArrayList<OfflineMapCity>();
	private final LinkedList<OfflineMapCity> waiting = new LinkedList<OfflineMapCity>();
	private OfflineMapCity running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			OfflineMapCity c = running;
			c.setCompleteCode(Math.min(100, c.getcompleteCode() + 20));
			if (c.getcompleteCode() < 100) {
				save(c);
				report(0, c);
				handler.postDelayed(this, 200);
				return;
			}
			c.setState(4);
			save(c);
			running = null;
			report(4, c);
			if (!waiting.isEmpty()) {
				start(waiting.removeFirst());
			}
		}
	};

	/** listener may be null. */
	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.listener = listener;
		prefs = context.getSharedPreferences("amap_offline_standin", Context.MODE_PRIVATE);
		for (int i = 0; i < NAMES.length; i++) {
			OfflineMapCity c = new OfflineMapCity(NAMES[i], SIZES[i]);
			c.setState(prefs.getInt(NAMES[i] + ".state", 5));
			c.setCompleteCode(prefs.getInt(NAMES[i] + ".code", 0));
			cities.add(c);
		}
	}

	/** All cities the stand-in offers, in their current state. */
	public ArrayList<OfflineMapCity> getOfflineMapCityList() {
		return list(-2, -2, -2);
	}

	/** The cities whose download is done (state 4). */
	public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
		return list(4, 4, 4);
	}

	/** The cities that are loading, waiting or paused (state 0, 2 or 3). */
	public ArrayList<OfflineMapCity> getDownloadingCityList() {
		return list(0, 2, 3);
	}

	/** Copies of the cities in one of the given states (-2 for all). */
	private ArrayList<OfflineMapCity> list(int s1, int s2, int s3) {
		ArrayList<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
		for (OfflineMapCity c : cities) {
			int s = c.getState();
			if (s1 == -2 || s == s1 || s == s2 || s == s3) {
				OfflineMapCity copy = new OfflineMapCity(c.getCity(), c.getSize());
				copy.setState(s);
				copy.setCompleteCode(c.getcompleteCode());
				list.add(copy);
			}
		}
		return list;
	}

	/** Starts or resumes the download of a city; a finished city is left as it is. */
	public void downloadByCityName(String name) throws AMapException {
		OfflineMapCity c = find(name);
		if (c == null) {
			throw new AMapException("no offline map for " + name);
		}
		if (c == running || waiting.contains(c) || c.getState() == 4) {
			return;
		}
		if (running != null) {
			c.setState(2);
			save(c);
			waiting.add(c);
			post(2, c);
		} else {
			start(c);
		}
	}

	/** Pauses the running download (state 3). */
	public void pause() {
		if (running != null) {
			handler.removeCallbacks(tick);
			running.setState(3);
			save(running);
			post(3, running);
			running = null;
		}
	}

	/** Drops a city's download; it is back to not downloaded (state 5). */
	public void remove(String name) {
		OfflineMapCity c = find(name);
		if (c == null) {
			return;
		}
		if (c == running) {
			handler.removeCallbacks(tick);
			running = null;
		}
		waiting.remove(c);
		c.setState(5);
		c.setCompleteCode(0);
		save(c);
	}

	/** Stops all downloads without callbacks; unfinished ones are kept as paused (state 3). */
	public void stop() {
		handler.removeCallbacks(tick);
		if (running != null) {
			waiting.add(running);
			running = null;
		}
		for (OfflineMapCity c : waiting) {
			c.setState(3);
			save(c);
		}
		waiting.clear();
	}

	private void start(OfflineMapCity c) {
		running = c;
		c.setState(0);
		save(c);
		post(0, c);
		handler.postDelayed(tick, 200);
	}

	private OfflineMapCity find(String name) {
		for (OfflineMapCity c : cities) {
			if (c.getCity().equals(name)) {
				return c;
			}
		}
		return null;
	}

	private void save(OfflineMapCity c) {
		prefs.edit().putInt(c.getCity() + ".state", c.getState())
				.putInt(c.getCity() + ".code", c.getcompleteCode()).apply();
	}

	private void report(int status, OfflineMapCity c) {
		if (listener != null) {
			listener.onDownload(status, c.getcompleteCode(), c.getCity());
		}
	}

	/** Reports later on the main thread, never from inside the caller's own call. */
	private void post(final int status, final OfflineMapCity c) {
		final int code = c.getcompleteCode();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDownload(status, code, c.getCity());
				}
			}
		});
	}

	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String name);
	}
}
