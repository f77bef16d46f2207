// PLACEHOLDER for pending/src/main/java/com/google/firebase/sessions/a.java: replaced when its issue joins it
package com.google.firebase.sessions;

public final class a {
    public a(Object o, int kind) {
        throw new UnsupportedOperationException("TODO");
    }
}
