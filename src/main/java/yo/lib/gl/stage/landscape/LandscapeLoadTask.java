package yo.lib.gl.stage.landscape;

import rs.lib.mp.w.g_2;

import yo.lib.gl.stage.YoStage;

public class LandscapeLoadTask extends rs.lib.mp.w.b {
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
	protected void doFinish(g_2 e) {
		super.doFinish(e);
		// The stage is released on finish, so subclasses must not use myYoStage after calling
		// super.doFinish.
		myYoStage = null;
	}
}
