package app.login;

import java.util.Set;

import app.sdk.AccessToken;

/** A finished login: the new token and the permissions granted and declined. */
public final class LoginOutcome {
    public final AccessToken accessToken;
    public final Set<String> grantedPermissions;
    public final Set<String> declinedPermissions;

    public LoginOutcome(AccessToken accessToken, Set<String> grantedPermissions, Set<String> declinedPermissions) {
        this.accessToken = accessToken;
        this.grantedPermissions = grantedPermissions;
        this.declinedPermissions = declinedPermissions;
    }
}
