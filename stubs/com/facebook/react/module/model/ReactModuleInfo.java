// Stand-in for React Native's com.facebook.react.module.model.ReactModuleInfo: a module's JS name.
package com.facebook.react.module.model;

public final class ReactModuleInfo {
    private final String name;

    public ReactModuleInfo(String name, String className) {
        this.name = name;
    }

    public String name() { return name; }
}
