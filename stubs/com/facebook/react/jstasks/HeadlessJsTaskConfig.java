// Stand-in for React Native's com.facebook.react.jstasks.HeadlessJsTaskConfig: only what the app calls.
package com.facebook.react.jstasks;

public class HeadlessJsTaskConfig {
    public HeadlessJsTaskConfig(String taskKey, Object data) {
    }
}
