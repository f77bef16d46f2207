// Stand-in for the shrunk io.invertase.firebase.app.ReactNativeFirebaseApp (React Native Firebase): the app Context.
package F2;

import android.content.Context;

public final class BaseFeatures {
    public static Context applicationContext;

    private BaseFeatures() {}
}
