/*
 * Holds the uri of a photo landscape and, once its preload task is done, the decoded bitmap in
 * photo. The preload task builds the photo's url on the task's thread. A worker thread then opens
 * and decodes it, and the outcome is posted back, where photo is set before done() so finish
 * listeners see it.
 */
package yo.lib.gl.stage.landscape.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rs.lib.mp.RsError;
import rs.lib.mp.task.Task;
import rs.lib.mp.x.c;

import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.landscape.LandscapeInfo;

/**
 * A landscape shown from the photo (LandscapeInfo.PHOTO_FILE_NAME) under its uri.
 */
public class PhotoLandscape extends Landscape {
	private Uri myUri;
	public Bitmap photo;

	public PhotoLandscape(Uri uri) {
		myUri = uri;
	}

	/**
	 * Reads and decodes the photo off the task's thread.
	 */
	@Override
	public Task createPreloadTask(YoStage stage) {
		return new Task() {
			@Override
			protected void doStart() {
				final c thread = getThreadController();
				final String url = Uri.withAppendedPath(myUri, LandscapeInfo.PHOTO_FILE_NAME).toString();
				new Thread(() -> {
					Bitmap bitmap = null;
					String details = null;
					try (InputStream stream = new URL(url).openStream()) {
						bitmap = BitmapFactory.decodeStream(stream);
					} catch (IOException e) {
						details = e.toString();
					}
					final Bitmap result = bitmap;
					final String errorDetails = details;
					thread.post(() -> {
						// decodeStream returns null for data it cannot decode, and bitmap stays
						// null after an IOException, so both cases end here with one error.
						if (result == null) {
							errorFinish(new RsError("error", "Photo not readable, url=" + url, errorDetails));
							// The controller's post takes a Kotlin function returning Unit, so
							// this Java lambda must return a value.
							return null;
						}
						photo = result;
						done();
						return null;
					});
				}, "PhotoLandscape.preload").start();
			}
		};
	}
}
