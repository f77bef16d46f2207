// Stand-in for React Native's com.facebook.react.module.model.ReactModuleInfo: a module's JS name and class.
package com.facebook.react.module.model;

public final class ReactModuleInfo {
    private final String name;
    private final String className;

    public ReactModuleInfo(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public String name() { return name; }

    public String className() { return className; }
}
