/*
 * Holds the id by which a landscape's views are matched to manifests.
 */
package yo.lib.gl.stage.landscape;

public class LandscapeViewManifest {
	private String myId;

	public LandscapeViewManifest(String id) {
		myId = id;
	}

	public String getId() {
		return myId;
	}
}
