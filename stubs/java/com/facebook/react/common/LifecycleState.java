// Plain stand-in for React Native's LifecycleState: only the members this app calls and the stand-in's manager uses.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
