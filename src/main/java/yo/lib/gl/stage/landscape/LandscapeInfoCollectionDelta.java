package yo.lib.gl.stage.landscape;

import java.util.HashMap;

/**
 * The changes of a LandscapeInfoCollection: the infos' deltas by landscape id.
 */
public class LandscapeInfoCollectionDelta extends HashMap<String, LandscapeInfoDelta> {
}
