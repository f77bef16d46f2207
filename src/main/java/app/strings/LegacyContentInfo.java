package app.strings;

import android.content.Context;

import androidx.camera.extensions.internal.sessionprocessor.k;

import app.content.ContentCallback;
import app.settings.AppSettingsManager;

/**
 * Builds "Name{value, ...}" from a chain of k nodes (b = value, c = next) appended at tail. Also
 * loads an application id's settings for a callback.
 */
public final class LegacyContentInfo {

	private final String className;
	private final k head = new k(null);
	public k tail = head;

	public LegacyContentInfo(String className) {
		this.className = className;
	}

	public static void load(Context context, String appId, ContentCallback callback) {
		callback.onLoaded(AppSettingsManager.querySettings(appId, false));
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder(className).append('{');
		String separator = "";
		for (k node = (k) head.c; node != null; node = (k) node.c) {
			out.append(separator).append(node.b);
			separator = ", ";
		}
		return out.append('}').toString();
	}
}
