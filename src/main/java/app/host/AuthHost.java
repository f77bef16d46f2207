package app.host;

import android.content.Context;

/** The context an authenticator reaches the system's sensor services through. */
public final class AuthHost {

	public final Context context;

	public AuthHost(Context context) {
		this.context = context;
	}
}
