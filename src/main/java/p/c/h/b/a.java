package p.c.h.b;

import yo.lib.gl.stage.landscape.LandscapeInfo;

public class a {
	/**
	 * A native landscape id starts with LandscapeInfo.NATIVE_ID_PREFIX.
	 */
	public static boolean b(String id) {
		return id.startsWith(LandscapeInfo.NATIVE_ID_PREFIX);
	}
}
