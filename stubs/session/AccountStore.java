// Stand-in for the Facebook SDK's AuthenticationTokenManager singleton: its one instance.
package session;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AccountStore {
    public static AccountStore instance;

    public AccountStore(LocalBroadcastManager broadcasts, LocalCache cache) {
    }
}
