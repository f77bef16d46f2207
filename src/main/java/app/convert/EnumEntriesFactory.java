/*
 * Copies an access token's fields into a new React Native map under the key names JS reads, with
 * both permission sets as string arrays.
 */
package app.convert;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Set;

import app.sdk.AccessToken;

/** An access token as the map JS reads. */
public final class EnumEntriesFactory {
    private EnumEntriesFactory() {}

    public static WritableMap create(AccessToken token) {
        WritableMap map = Arguments.createMap();
        map.putString("accessToken", token.token);
        map.putString("applicationID", token.applicationId);
        map.putString("userID", token.userId);
        map.putArray("permissions", array(token.permissions));
        map.putArray("declinedPermissions", array(token.declinedPermissions));
        // Expiry goes over as epoch milliseconds held in a double, since the map has no long type.
        map.putDouble("expirationTime", token.expires.getTime());
        return map;
    }

    private static WritableArray array(Set<String> values) {
        WritableArray array = Arguments.createArray();
        // Order follows the set's iteration order; an empty set gives an empty array.
        for (String value : values) array.pushString(value);
        return array;
    }
}
