package yo.lib.gl.stage.landscape;

import rs.lib.mp.task.Task;

import yo.lib.gl.stage.YoStage;

/**
 * The landscape with sky only.
 */
public class SkyLandscape extends Landscape {
	public SkyLandscape(YoStage stage) {
		myYoStage = stage;
	}

	/**
	 * There is nothing to preload: the task is done as soon as it starts.
	 */
	@Override
	public Task createPreloadTask(YoStage stage) {
		return new Task();
	}
}
