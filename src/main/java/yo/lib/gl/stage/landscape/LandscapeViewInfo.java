package yo.lib.gl.stage.landscape;

/**
 * One view of a landscape, described by its manifest.
 */
public class LandscapeViewInfo {
	private LandscapeInfo myInfo;
	private LandscapeViewManifest myManifest;

	public LandscapeViewInfo(LandscapeInfo info) {
		myInfo = info;
	}

	public LandscapeViewManifest getManifest() {
		return myManifest;
	}

	public void setManifest(LandscapeViewManifest manifest) {
		myManifest = manifest;
	}

	/**
	 * State of a landscape shown in one screen orientation.
	 */
	public static class OrientationInfo {
	}
}
