// Stand-in for the Facebook SDK's AuthenticationTokenManager singleton (holds its broadcast bus and token cache).
package session;

import broadcast.BroadcastManager;

public class AccountStore {
    public static AccountStore instance;
    public final BroadcastManager broadcasts;
    public final LocalCache cache;

    public AccountStore(BroadcastManager broadcasts, LocalCache cache) {
        this.broadcasts = broadcasts;
        this.cache = cache;
    }
}
