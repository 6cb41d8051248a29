package yo.lib.gl.stage.landscape;

import rs.lib.mp.task.Task;

import yo.lib.gl.stage.YoStage;

/**
 * A landscape shown on the stage. Concrete classes are registered with
 * LandscapeInfo.setLandscapeClass() and need a no-argument constructor.
 */
public abstract class Landscape {
	protected YoStage myYoStage;
	protected LandscapeInfo myInfo;

	public void init(YoStage stage, LandscapeInfo info) {
		myYoStage = stage;
		myInfo = info;
	}

	/**
	 * The task that prepares this landscape for show.
	 */
	public abstract Task createPreloadTask(YoStage stage);

	public void dispose() {
		myYoStage = null;
		myInfo = null;
	}
}
