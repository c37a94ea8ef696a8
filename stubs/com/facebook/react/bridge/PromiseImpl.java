/*
 * Stand-in for React Native's Android library (the host): its real library cannot run on a JVM.
 * Only the members this project calls, plus the host part a run or a test uses to act as JS.
 */
package com.facebook.react.bridge;

/** Hands a resolved value to JS's resolve callback. */
public class PromiseImpl implements Promise {
    private final Callback resolve;

    public PromiseImpl(Callback resolve) {
        this.resolve = resolve;
    }

    @Override
    public void resolve(Object value) {
        resolve.invoke(value);
    }
}
