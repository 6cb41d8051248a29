package yo.lib.gl.stage.landscape;

/**
 * Pending change of one LandscapeInfo. all means every property changed.
 */
public class LandscapeInfoDelta {
	public LandscapeInfo info;
	public boolean all;

	public LandscapeInfoDelta(LandscapeInfo info) {
		this.info = info;
	}
}
