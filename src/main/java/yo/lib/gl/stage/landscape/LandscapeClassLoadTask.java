/*
 * Builds a landscape from the Java class registered in its LandscapeInfo, then adds that
 * landscape's own preload task as a child task.
 */
package yo.lib.gl.stage.landscape;

import rs.lib.mp.RsError;
import rs.lib.mp.task.TaskEvent;

import yo.lib.gl.stage.YoStage;

public class LandscapeClassLoadTask extends LandscapeLoadTask {
	private String myLandscapeId;

	public LandscapeClassLoadTask(YoStage stage, String landscapeId) {
		super(stage, landscapeId);
		myLandscapeId = landscapeId;
		setName("LandscapeClassLoadTask, landscapeId=" + myLandscapeId);
	}

	@Override
	protected void doFinish(TaskEvent e) {
		super.doFinish(e);
		// A started-then-cancelled load leaves a half-made landscape, so it is disposed and the
		// field cleared rather than handed on.
		if (isCancelled() && isStarted()) {
			landscape.dispose();
			landscape = null;
		}
	}

	@Override
	protected void doInit() {
		super.doInit();
		LandscapeInfo info = LandscapeInfoCollection.geti().get(myLandscapeId);
		if (info == null) {
			errorFinish(new RsError("error", "LandscapeClassLoadTask.doInit(), LandscapeInfo not found, id=" + myLandscapeId));
			return;
		}

		Class<Landscape> landscapeClass = info.getLandscapeClass();
		// SkyLandscape is built with the stage directly and skips init() and the preload child
		// task.
		if (landscapeClass == (Class<?>) SkyLandscape.class) {
			landscape = new SkyLandscape(myYoStage);
			return;
		}

		try {
			landscape = landscapeClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		landscape.init(myYoStage, info);
		add(landscape.createPreloadTask(myYoStage), false);
	}

}
