// Stand-in for the Facebook SDK's shrunk InternalAppEventsLogger (v2.m_2): i() logs an implicit event (here into logged).
package v2;

import android.content.Context;
import android.os.Bundle;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class m_2 {
    public static final List<String> logged = new CopyOnWriteArrayList<>();

    public m_2(Context context, String applicationId) {}

    public void i(Bundle parameters, String eventName) {
        logged.add(eventName);
    }
}
