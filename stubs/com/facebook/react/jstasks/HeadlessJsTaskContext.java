// Stand-in for React Native's com.facebook.react.jstasks.HeadlessJsTaskContext: keeps the started tasks (no JS here).
package com.facebook.react.jstasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class HeadlessJsTaskContext {
    public final Map<Integer, HeadlessJsTaskConfig> activeTasks = new LinkedHashMap<>();
    private int lastTaskId = 0;

    public synchronized int startTask(HeadlessJsTaskConfig config) {
        int id = ++lastTaskId;
        activeTasks.put(id, config);
        return id;
    }
}
