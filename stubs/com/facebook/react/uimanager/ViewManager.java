/*
 * Stand-in for React Native's Android library (the host): its real library cannot run on a JVM.
 * Only the members this project calls, plus the host part a run or a test uses to act as JS.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

public abstract class ViewManager<T extends View, C> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Host part: creates a view as the UI manager does when JS renders this component. */
    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Host part: applies JS's string props to the view through the matching {@link ReactProp} setters. */
    public void updateProperties(T view, ReadableMap props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) {
                continue;
            }
            try {
                // React Native converts each prop to its setter's declared type, but this stub
                // reads every value with getString.
                method.invoke(this, view, props.getString(prop.name()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("prop " + prop.name(), e);
            }
        }
    }
}
