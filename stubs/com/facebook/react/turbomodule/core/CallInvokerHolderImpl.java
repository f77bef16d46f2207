// Stand-in for React Native's CallInvokerHolderImpl: the holder of the JS call invoker (native in RN).
package com.facebook.react.turbomodule.core;

public class CallInvokerHolderImpl {
}
