// Stand-in for React Native's com.facebook.react.HeadlessJsTaskService: only what the app calls.
package com.facebook.react;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.jstasks.HeadlessJsTaskContext;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HeadlessJsTaskService extends Service {
    public final Set<Integer> activeTasks = new CopyOnWriteArraySet<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Starts the task in the context and records its id as the service's. */
    public static void a(HeadlessJsTaskContext context, HeadlessJsTaskConfig config, HeadlessJsTaskService service) {
        service.activeTasks.add(context.startTask(config));
    }
}
