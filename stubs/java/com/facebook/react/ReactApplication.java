// Plain stand-in for React Native's ReactApplication (its native libraries don't load on this JVM; no JS runs): only the members this app calls.
package com.facebook.react;

/** An Application that hands the React screens their host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
