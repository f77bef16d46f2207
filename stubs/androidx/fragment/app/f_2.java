// Stand-in for a shrunk androidx.fragment special effect (obfuscated f_2): c = its info, c.a = its operation,
// whose c(effect) marks the effect complete.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    public final Info c;

    public f_2(Operation operation) {
        c = new Info(operation);
        operation.effects.add(this);
    }

    public static class Info {
        public final Operation a;

        Info(Operation operation) {
            a = operation;
        }
    }

    /** An operation's effects; it completes when the last one completes. */
    public static class Operation {
        public final List<f_2> effects = new ArrayList<>();
        public boolean completed;

        public void c(f_2 effect) {
            if (effects.remove(effect) && effects.isEmpty()) completed = true;
        }
    }
}
