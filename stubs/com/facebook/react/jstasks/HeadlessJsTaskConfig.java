// Stand-in for React Native's com.facebook.react.jstasks.HeadlessJsTaskConfig: only what the app calls.
package com.facebook.react.jstasks;

public class HeadlessJsTaskConfig {
    public final String taskKey;
    public final Object data;

    public HeadlessJsTaskConfig(String taskKey, Object data) {
        this.taskKey = taskKey;
        this.data = data;
    }
}
