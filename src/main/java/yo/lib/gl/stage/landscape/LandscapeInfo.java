/*
 * Holds one landscape's record: id, manifest, views, local path, like status, trial and timestamp
 * data, and pending flags. Setters that change a value call invalidateAll(), which marks a shared
 * LandscapeInfoDelta with all=true. requestDelta() creates that delta once and calls d() on the
 * validate action on every request. When the validate runnable runs, it takes the pending delta
 * under the object lock, clears it and passes it to onChange, so several changes between runs
 * arrive as one delta. apply() calls a() on the same action.
 */
package yo.lib.gl.stage.landscape;

import android.content.res.Configuration;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import n.a.a0.b;
import n.a.a0.e_2;
import n.a.k0.c;

import rs.lib.mp.g_2;
import rs.lib.mp.o.a;
import rs.lib.util.h_2;

import yo.lib.model.landscape.api.common.model.ServerLandscapeInfo;

public class LandscapeInfo {
	
	public static final String ID_GLOBAL = "#global";
	public static final String ID_RANDOM = "#random";
	public static final String FILE_EXTENTION = "yla";
	public static final String MANIFEST_FILE_EXTENTION = "ywlj";
	public static final String FILE_SCHEME_PREFIX = "file://";
	public static final String CONTENT_SCHEME_PREFIX = "content://";
	public static final String MANIFEST_FILE_NAME = "landscape." + MANIFEST_FILE_EXTENTION;
	public static final String FILE_NAME_SUFFIX = "." + FILE_EXTENTION;
	public static final String TYPE_PICTURE = "picture";
	public static final String TYPE_PLUGIN = "plugin";
	public static final String PHOTO_FILE_NAME = "photo.jpg";
	public static final String PARALLAX_MAP_FILE_NAME = "parallax_map.jpg";
	public static final String DEPTH_MAP_FILE_NAME = "depth_map.jpg";
	public static final String MASK_FILE_NAME = "mask.png";
	public static final String THUMBNAIL_FILE_SUFFIX = ".thumb_new2";
	public static final String MIME_TYPE = "application/yowindow";
	public static final String NATIVE_ID_PREFIX = "com.yowindow.";
	public static final String PICTURE_ID_PREFIX = TYPE_PICTURE + ".";
	
	private String myId;
	public e_2 onChange;

	/**
	 * Index 0 is always the default view, created in the constructor; views for manifest entries
	 * 1..n-1 follow and are looked up by id from index 1.
	 */
	private ArrayList<LandscapeViewInfo> myViews = new ArrayList<LandscapeViewInfo>();
	
	private LandscapeManifest myManifest;
	private Class<Landscape> myClass;
	private c myValidateAction;
	private String myLocalPath;
	private boolean myIsNew;
	private boolean myIsNotified;
	private boolean myIsReloadPending;
	private boolean myIsRedownloadPending;

	@Deprecated
	private boolean myIsUnlocked;

	@Deprecated
	private long myUnlockTimestamp;

	private long myTimestamp;
	private long myTrialTimestamp;
	private int myTrialDaysCounter = 3;
	/**
	 * Negative means disliked, positive liked, zero neither; like() and disLike() set 1 and -1.
	 */
	private int myLikeStatus;
	/**
	 * Changes gathered since the last validate run; null when nothing is pending.
	 */
	private LandscapeInfoDelta myDelta = null;
	private LandscapeViewInfo.OrientationInfo myLandscapeOrientationInfo;
	private LandscapeViewInfo.OrientationInfo myPortraitOrientationInfo;
	private long myFilesExpirationGmt;
	private ServerLandscapeInfo myServerLandscapeInfo;
	private long myServerVersionCheckTimestamp;
	
	/**
	 * Takes and clears the pending delta under the same lock requestDelta() uses, so a later
	 * change starts a new delta instead of reusing the one being sent.
	 */
	private Runnable validate = new Runnable() {
		@Override
		public void run() {
			synchronized (LandscapeInfo.this) {
				if (myDelta == null) return;
				LandscapeInfoDelta delta = myDelta;
				myDelta = null;
				// LandscapeInfoCollection.onInfoChange casts this payload back to
				// LandscapeInfoDelta, so it must stay the delta.
				b value = new b(a.Companion.b(), delta);
				onChange.a(value);				
			}
		}
	};

	public LandscapeInfo(String landscapeId) {
		this(landscapeId, null);
	}

	public LandscapeInfo(String landscapeId, rs.lib.mp.x.c thread) {
		myLikeStatus = 0;
		myPortraitOrientationInfo = new LandscapeViewInfo.OrientationInfo();
		myLandscapeOrientationInfo = new LandscapeViewInfo.OrientationInfo();
		myIsUnlocked = false;
		myIsNotified = true;
		myIsReloadPending = false;
		myIsRedownloadPending = false;

		LandscapeViewInfo viewInfo = new LandscapeViewInfo(this);
		myViews.add(viewInfo);

		myId = landscapeId;
		if (landscapeId != null && landscapeId.startsWith(FILE_SCHEME_PREFIX)) {
			setLocalPath(landscapeId.replace(FILE_SCHEME_PREFIX, ""));
		}
		onChange = new e_2();
		myValidateAction = new c(validate, "Landscape.validate()", thread);
	}
	
	public static String buildLocalLandscapeId(File localPath) {
		return FILE_SCHEME_PREFIX + localPath.getAbsolutePath();
	}
	
	
	public static String normalizeId(String id) {
		if (id == null)
			return id;
		String result = id;
		// Landscape id exactly equals to the local path.
		// If the local path contains the file protocol (file://), it has to be
		// removed in order to make comparisons work properly.
		if (id.indexOf(LandscapeInfo.FILE_SCHEME_PREFIX) == 0)
			result = id.substring(LandscapeInfo.FILE_SCHEME_PREFIX.length());
		return result;
	}
	
	/**
	 * Unlike isLocal and isRemote, a null id throws here.
	 */
	public static boolean isContentUrl(String id) {
		return id.startsWith(LandscapeInfo.CONTENT_SCHEME_PREFIX);
	}

	public static boolean isLocal(String id) {
		if (id == null) return false;
		return id.startsWith(FILE_SCHEME_PREFIX);
	}

	public static boolean isRemote(String id) {
		if (id == null) return false;
		// Only the lowercase prefixes http: and https: count as remote.
		return id.startsWith("http:") || id.startsWith("https:");
	}
	
	public static boolean isNative(String id) {
		if (id == null) return false;
		return p.c.h.b.a.b(id);
	}
	
	
	public boolean isContentUri() {
		return isContentUrl(myId);
	}
	
	/**
	 * LandscapeInfoCollection.applyInvalidInfos calls this for every stored info.
	 */
	public synchronized void apply() {
		myValidateAction.a();
	}
	
	public void disLike() {
		// Returns early when already disliked, so repeated calls raise no new change.
		if (myLikeStatus < 0) return;
		myLikeStatus = -1;
		invalidateAll();
	}

	public LandscapeViewInfo findViewById(String viewId) {
		int n = myViews.size();
		// Starts at index 1, so the default view is never matched by id; returns null when no
		// other view has that manifest id. Views past index 0 are only added by setManifest, which
		// gives them a manifest at once.
		for (int i = 1; i < n; i++) {
			LandscapeViewInfo view = myViews.get(i);
			if (h_2.a(view.getManifest().getId(), viewId)) return view;
		}
		return null;
	}
	
	public LandscapeViewInfo getDefaultView() {
		return myViews.get(0);
	}
	
	public long getFilesExpirationGmt() {
		return myFilesExpirationGmt;
	}
	
	public synchronized String getId() {
		return myId;
	}

	public synchronized Class<Landscape> getLandscapeClass() {
		return myClass;
	}

	public int getLikeStatus() {
		return myLikeStatus;
	}

	public synchronized String getLocalPath() {
		return myLocalPath;
	}

	public LandscapeManifest getManifest() {
		return myManifest;
	}
	
	/**
	 * Only portrait and landscape are valid; any other Configuration value, such as undefined,
	 * throws.
	 */
	public synchronized LandscapeViewInfo.OrientationInfo getOrientationInfo(int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			return myPortraitOrientationInfo;
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			return myLandscapeOrientationInfo;
		else throw new IllegalArgumentException("orienation=" + orientation);
	}
	
	public ServerLandscapeInfo getServerLandscapeInfo() {
		return myServerLandscapeInfo;
	}
	
	public long getServerVersionCheckTimestamp() {
		return myServerVersionCheckTimestamp;
	}
	
	public long getTimestamp() {
		return myTimestamp;
	}

	public int getTrialDaysCounter() {
		return myTrialDaysCounter;
	}

	public long getTrialTimestamp() {
		return myTrialTimestamp;
	}

	public Uri getUri() {
		return Uri.parse(myId);
	}

	public boolean hasManifest() {
		return myManifest != null;
	}

	/**
	 * Invalidates all landscape settings. The consumer will be notified that he needs to get all settings / properties of this
	 * landscape again.
	 */
	public void invalidateAll() {
		LandscapeInfoDelta delta = requestDelta();
		delta.all = true;
	}

	public boolean isDisliked() {
		return myLikeStatus < 0;
	}

	public boolean isLiked() {
		return myLikeStatus > 0;
	}

	public boolean isNative() {
		return isNative(myId);
	}
	
	public boolean isNew() {
		return myIsNew;
	}

	public boolean isNotified() {
		return myIsNotified;
	}

	/**
	 * Special landscape id for premium version
	 */
	public boolean isPremium() {
		return "com.yowindow.station".equals(myId);
	}

	public boolean isRedownloadPending() {
		return myIsRedownloadPending;
	}

	public boolean isReloadPending() {
		return myIsReloadPending;
	}

	public void like() {
		if (myLikeStatus > 0) return;
		myLikeStatus = 1;
		invalidateAll();
	}

	/**
	 * Calls d() on the validate action even when the delta already exists, unlike
	 * LandscapeInfoCollection.requestDelta, which calls it only when it creates a new one.
	 */
	public synchronized LandscapeInfoDelta requestDelta() {
		if (myDelta == null) {
			myDelta = new LandscapeInfoDelta(this);
		}
		myValidateAction.d();
		return myDelta;
	}

	public void setFilesExpirationGmt(long value) {
		// An equal value returns early, so only real changes invalidate; the other setters that
		// call invalidateAll follow the same pattern.
		if (myFilesExpirationGmt == value) return;
		myFilesExpirationGmt = value;
		invalidateAll();
	}

	public synchronized void setLandscapeClass(Class<Landscape> landscapeClass) {
		myClass = landscapeClass;
	}

	public void setLikeStatus(int value) {
		if (myLikeStatus == value) return;
		myLikeStatus = value;
		invalidateAll();
	}
	
	public synchronized void setLocalPath(String localPath) {
		if (g_2.c) {
			if (localPath != null && localPath.startsWith(FILE_SCHEME_PREFIX)) throw new RuntimeException("path must NOT contain schema");
			if (myId != null && myId.startsWith(LandscapeInfo.CONTENT_SCHEME_PREFIX)) throw new RuntimeException("Document landscapes do NOT have local path");
		}
		myLocalPath = localPath;
	}

	/**
	 * Manifest view 0 always goes to the default view; views 1..n-1 are matched by id and reused,
	 * or appended when new. Views no longer in the manifest are kept, a null manifest throws at
	 * getDefaultView(), and unlike most setters this does not call invalidateAll.
	 */
	public void setManifest(LandscapeManifest manifest) {
		myManifest = manifest;
		myViews.get(0).setManifest(manifest.getDefaultView());
		ArrayList<LandscapeViewManifest> manifests = manifest.getViews();
		int n = manifests.size();
		for (int i = 1; i < n; i++) {
			LandscapeViewManifest viewManifest = manifests.get(i);
			LandscapeViewInfo view = findViewById(viewManifest.getId());
			if (view == null) {
				view = new LandscapeViewInfo(this);
				myViews.add(view);
			}
			view.setManifest(viewManifest);
		}
	}

	public void setNew(boolean value) {
		if (myIsNew == value) return;
		myIsNew = value;
		invalidateAll();
	}

	public void setNotified(boolean value) {
		if (myIsNotified == value) return;
		myIsNotified = value;
		invalidateAll();
	}
	
	public synchronized void setOrientationInfo(int orientation, LandscapeViewInfo.OrientationInfo info) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			myPortraitOrientationInfo = info;
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			myLandscapeOrientationInfo = info;
		else throw new IllegalArgumentException("orienation=" + orientation);
	}
	
	public void setReloadPending(boolean value) {
		if (myIsReloadPending == value) return;
		myIsReloadPending = value;
		invalidateAll();
	}

	public void setRedownloadPending(boolean value) {
		if (myIsRedownloadPending == value) return;
		myIsRedownloadPending = value;
		invalidateAll();
	}

	/**
	 * This setter and setServerVersionCheckTimestamp store the value without invalidateAll(), so
	 * they raise no change.
	 */
	public void setServerLandscapeInfo(ServerLandscapeInfo value) {
		myServerLandscapeInfo = value;
	}
	
	public void setServerVersionCheckTimestamp(long value) {
		myServerVersionCheckTimestamp = value;
	}
	
	public void setTimestamp(long value) {
		if (myTimestamp == value) return;
		myTimestamp = value;
		invalidateAll();
	}

	public void setTrialDaysCounter(int value) {
		if (myTrialDaysCounter == value) return;
		myTrialDaysCounter = value;
		invalidateAll();
	}

	public void setTrialTimestamp(long value) {
		if (myTrialTimestamp == value) return;
		myTrialTimestamp = value;
		invalidateAll();
	}

	@Deprecated
	public void setUnlockTimestamp(long value) {
		if (myUnlockTimestamp == value) return;
		myUnlockTimestamp = value;
		invalidateAll();
	}

	@Override
	public synchronized String toString() {
		// A missing manifest prints as an empty string.
		String manifestString = myManifest == null ? "" : myManifest.toString();
		return String.format("id=%s, manifest=%s, path=%s", myId, manifestString, myLocalPath);
	}

}
