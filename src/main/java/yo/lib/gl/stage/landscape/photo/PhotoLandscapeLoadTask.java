package yo.lib.gl.stage.landscape.photo;

import android.net.Uri;

import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.LandscapeLoadTask;

/**
 * Loads the photo landscape under a uri, then runs its preload as a child task.
 */
public class PhotoLandscapeLoadTask extends LandscapeLoadTask {
	private Uri myUri;

	public PhotoLandscapeLoadTask(YoStage stage, Uri uri) {
		super(stage, uri.toString());
		myUri = uri;
		setName("PhotoLandscapeLoadTask, uri=" + uri);
	}

	@Override
	protected void doInit() {
		super.doInit();
		landscape = new PhotoLandscape(myUri);
		add(landscape.createPreloadTask(myYoStage), false);
	}
}
