/*
 * Lists fixed banner sizes and maps each one to a width-height pair whose numbers match those in
 * the constant name, e.g. SIZE_300_250 maps to (300, 250).
 */
package com.dordetro.sdk;

import android.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum MagnetMRectSize implements Mappable {
	SIZE_160_600,
	SIZE_300_250,
	SIZE_300_600,
	SIZE_728_90,
	SIZE_320_50,
	SIZE_468_60,
	SIZE_180_150;

	public static final Map<MagnetMRectSize, Pair<Integer, Integer>> Size;
	static {
		Map<MagnetMRectSize, Pair<Integer, Integer>> aMap = new HashMap<MagnetMRectSize, Pair<Integer, Integer>>();
		aMap.put(SIZE_160_600, new Pair<>(160, 600));
		aMap.put(SIZE_300_250, new Pair<>(300, 250));
		aMap.put(SIZE_300_600, new Pair<>(300, 600));
		aMap.put(SIZE_728_90, new Pair<>(728, 90));
		aMap.put(SIZE_320_50, new Pair<>(320, 50));
		aMap.put(SIZE_468_60, new Pair<>(468, 60));
		aMap.put(SIZE_180_150, new Pair<>(180, 150));
		// Wrapped as unmodifiable, so any later put on Size throws UnsupportedOperationException.
		Size = Collections.unmodifiableMap(aMap);
	}
}
