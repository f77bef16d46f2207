// Stand-in for protobuf-lite's InvalidProtocolBufferException as shaded into androidx.datastore (obfuscated B_2).
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

public class B_2 extends IOException {
    public B_2(String message) {
        super(message);
    }
}
