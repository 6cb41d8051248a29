package yo.lib.model.landscape.api.common.model;

/**
 * What the landscape server tells of a landscape; LandscapeInfo only stores it.
 */
public class ServerLandscapeInfo {
}
