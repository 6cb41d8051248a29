package yo.lib.gl.stage.landscape;

import java.util.ArrayList;

public class LandscapeManifest {
	private ArrayList<LandscapeViewManifest> myViews;

	/**
	 * views must hold at least one view. Index 0 is the default view.
	 */
	public LandscapeManifest(ArrayList<LandscapeViewManifest> views) {
		myViews = views;
	}

	public ArrayList<LandscapeViewManifest> getViews() {
		return myViews;
	}

	public LandscapeViewManifest getDefaultView() {
		return myViews.get(0);
	}
}
