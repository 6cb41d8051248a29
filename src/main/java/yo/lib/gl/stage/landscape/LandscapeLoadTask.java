package yo.lib.gl.stage.landscape;

import rs.lib.mp.task.TaskEvent;

import yo.lib.gl.stage.YoStage;

public class LandscapeLoadTask extends rs.lib.mp.task.Task {
	/**
	 * by contract: this var will hold landscape prepared for show().
	 */
	public Landscape landscape;
	
	protected YoStage myYoStage;
	public String landscapeId;

	public LandscapeLoadTask(YoStage stage, String landscapeId) {
		myYoStage = stage;
		this.landscapeId = landscapeId;
	}
	
	
	@Override
	protected void doFinish(TaskEvent e) {
		super.doFinish(e);
		// The stage is released on finish, so subclasses must not use myYoStage after calling
		// super.doFinish.
		myYoStage = null;
	}
}
