package yo.lib.gl.stage.landscape;

import android.net.Uri;

import rs.lib.mp.f_2;
import rs.lib.mp.p.d_2;

import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.photo.PhotoLandscapeLoadTask;

public class LandscapeLoadTaskFactory {
	/**
	 * for both remote and local loaders
	 */
	public static LandscapeLoadTask build(YoStage stage, String landscapeId) {
		// Ids starting with #, such as LandscapeInfo.ID_GLOBAL and ID_RANDOM, throw after the id
		// is passed to f_2.a.
		if (landscapeId.startsWith("#")) {
			f_2.a("landscapeId", landscapeId);
			throw new IllegalArgumentException("unexpected landscape id");
		}
		
		Uri uri = null;
		boolean isAbsolutePath = landscapeId.startsWith("/");
		if (d_2.c(landscapeId)) {
			uri = Uri.parse(landscapeId);
		} else if (isAbsolutePath) {
			// absolute path of a local landscape
			uri = Uri.parse("file://" + landscapeId);
		}
		
		LandscapeLoadTask result = null;
		if (uri != null)
			result = new PhotoLandscapeLoadTask(stage, uri);
		else
			result = new LandscapeClassLoadTask(stage, landscapeId);
		return result;
	}
}
