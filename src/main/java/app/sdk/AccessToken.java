/*
 * Holds one login's token, ids, permissions and expiry in final fields that only the constructor
 * sets.
 */
package app.sdk;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

/** A Facebook access token as login hands it over. */
public final class AccessToken {
    /** Expiry of a token that gives none. */
    public static final Date DEFAULT_DATE = new Date(Long.MAX_VALUE);

    public final String token;
    public final String applicationId;
    public final String userId;
    public final Set<String> permissions;
    public final Set<String> declinedPermissions;
    public final Date expires;

    public AccessToken(String token, String applicationId, String userId, Set<String> permissions,
                       Set<String> declinedPermissions, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        // A null permission set becomes an empty set, so readers need no null checks.
        this.permissions = permissions != null ? permissions : Collections.emptySet();
        this.declinedPermissions = declinedPermissions != null ? declinedPermissions : Collections.emptySet();
        // A null expiry becomes DEFAULT_DATE, the Date at Long.MAX_VALUE milliseconds, which is
        // later than any other Date.
        this.expires = expires != null ? expires : DEFAULT_DATE;
    }
}
