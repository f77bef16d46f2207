// Stand-in for the Facebook SDK's AuthenticationTokenManager singleton: its one instance.
package session;

import broadcast.BroadcastManager;

public class AccountStore {
    public static AccountStore instance;

    public AccountStore(BroadcastManager broadcasts, LocalCache cache) {
    }
}
