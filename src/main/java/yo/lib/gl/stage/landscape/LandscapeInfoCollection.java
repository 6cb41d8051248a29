/*
 * Process-wide registry of LandscapeInfo objects keyed by id, reached through geti(). It listens
 * to each stored info's onChange and, through t.i().b.b(...), files that info's delta in a
 * collection delta; put() also files a delta for each new info. initComplete() creates the
 * validate action, so apply() does nothing before it, and it discards any delta gathered earlier.
 * A validate run first calls apply() on every info, unless e() on the action returns false, then
 * clears the pending collection delta and passes it to onChange.
 */
package yo.lib.gl.stage.landscape;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import n.a.a0.b;
import n.a.a0.e_2;
import n.a.d_2;
import n.a.k0.c;
import n.a.t;

import rs.lib.mp.g_2;
import rs.lib.mp.o.a;

public class LandscapeInfoCollection {

	private static LandscapeInfoCollection ourInstance;
	
	/**
	 * Lazily creates the single instance; being synchronized, concurrent first calls get the same
	 * one.
	 */
	public static synchronized LandscapeInfoCollection geti() {
		if (ourInstance == null) {
			ourInstance = new LandscapeInfoCollection();
		}
		return ourInstance;
	}
	
	public e_2 onChange;
	private HashMap<String, LandscapeInfo> myInfoMap;
	private c myValidateAction;
	private LandscapeInfoCollectionDelta myDelta = null;
	private boolean myInitialized;
	/**
	 * Expects a b whose payload is the LandscapeInfoDelta sent by LandscapeInfo.validate; the
	 * delta is filed under the info's current id.
	 */
	private rs.lib.mp.o.b<a> onInfoChange = event -> {
		b value = (b) event; 
		final LandscapeInfoDelta infoDelta = (LandscapeInfoDelta) value.a;
		final String id = infoDelta.info.getId();
		
		t.i().b.b(() -> {
			// put into delta to let consumers rewrite this info
			requestDelta().put(id, infoDelta);
			return null;
		});
	};
	private Runnable validate = new Runnable() {
		@Override
		public void run() {
			t.i().b.a();
			if (!myValidateAction.e()) return;
			applyInvalidInfos();
			if (myDelta == null) return;
			LandscapeInfoCollectionDelta delta = myDelta;
			myDelta = null;
			b value = new b(a.Companion.b(), delta);
			onChange.a(value);
		}
	};
	private boolean myDebugInfoMapIterating;
	
	private LandscapeInfoCollection() {
		if (ourInstance != null) {
			d_2.f("LandscapeInfoCollection() called for the second time");
		}
		
		onChange = new e_2();
		myInfoMap = new HashMap<String, LandscapeInfo>();
	}

	/**
	 * apply all infos. Call in order to push the changed state of infos.
	 */
	private synchronized void applyInvalidInfos() {
		t.i().b.a();
		for (String key: myInfoMap.keySet()) {
			myInfoMap.get(key).apply();
		}
		myDebugInfoMapIterating = false;
	}

	/**
	 * Apply pending collection delta to start the delta processing on
	 * the consumer's side.
	 */
	public void apply() {
		t.i().b.a();
		// The action is null until initComplete(), so calls before it do nothing.
		if (myValidateAction != null) {
			myValidateAction.a();
		}
	}

	public boolean contains(LandscapeInfo info) {
		// Matches by id only, so a different info object with the same id counts as contained.
		return myInfoMap.get(info.getId()) != null;
	}
	
	public synchronized LandscapeInfo get(String landscapeId) {
		if (landscapeId == null) throw new RuntimeException("landscapeId can't be null");
		return myInfoMap.get(landscapeId);
	}

	public boolean has(String landscapeId) {
		if (landscapeId == null) throw new RuntimeException("landscapeId can't be null");
		return myInfoMap.containsKey(landscapeId);
	}
	
	public void initComplete() {
		// A second call throws, so the validate action is only made once.
		if (myInitialized) throw new IllegalStateException("already initialized");
		myInitialized = true;
		myDelta = null;
		myValidateAction = new c(validate, "LandscapeInfoCollection.validate()");
	}

	public synchronized void put(LandscapeInfo info) {
		if (myInitialized) t.i().b.a();
		if (info == null) {
			d_2.f("LandscapeInfoCollection.put(), info missing");
			return;
		}
		
		String id = info.getId();
		// Null and empty ids both throw.
		if (TextUtils.isEmpty(id)) throw new RuntimeException("landscapeId can't be null");
		// Duplicates are rejected only when g_2.c is set. Otherwise the new info replaces the old
		// mapping, and the old info is no longer listened to.
		if (g_2.c && myInfoMap.containsKey(id))
			throw new RuntimeException("Info collection already has item for " + id);

		if (myDebugInfoMapIterating) throw new IllegalStateException("Info map iterating");
		LandscapeInfo replaced = myInfoMap.put(id, info);
		if (replaced != null) replaced.onChange.d(onInfoChange);
		info.onChange.a(onInfoChange);
		
		// Each put files a new LandscapeInfoDelta for the info in the pending collection delta.
		LandscapeInfoCollectionDelta delta = requestDelta();
		LandscapeInfoDelta infoDelta = new LandscapeInfoDelta(info);
		delta.put(id, infoDelta);
	}
	
	public void remove(String landscapeId) {
		if (landscapeId == null) throw new RuntimeException("landscapeId can't be null");
		t.i().b.a();
		if (myDebugInfoMapIterating) throw new IllegalStateException("Info map iterating");
		// The id must be present; removal adds nothing to the collection delta.
		LandscapeInfo item = myInfoMap.remove(landscapeId);
		item.onChange.d(onInfoChange);
	}
	
	public synchronized LandscapeInfoCollectionDelta requestDelta() {
		if (myDelta == null) {
			myDelta = new LandscapeInfoCollectionDelta();
			// d() is called only when a new delta is created; later requests reuse it until
			// validate clears it.
			if (myValidateAction != null) myValidateAction.d();
		}
		return myDelta;
	}
	
	/**
	 * Event carrying a list of landscapes; its type comes from a.Companion.b(), as with the change
	 * events here.
	 */
	public static class NewLandscapes extends a {
		public List<LandscapeInfo> landscapes;

		public NewLandscapes() {
			super(a.Companion.b());
		}
	}
}
