/*
 * Stand-in for React Native's Android library (the host): its real library cannot run on a JVM.
 * Only the members this project calls, plus the host part a run or a test uses to act as JS.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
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

    /** Host part: applies JS props to the view through the matching {@link ReactProp} setters. */
    public void updateProperties(T view, ReadableMap props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) {
                continue;
            }
            try {
                method.invoke(this, view, value(method.getParameterTypes()[1], props, prop.name()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("prop " + prop.name(), e);
            }
        }
    }

    private static Object value(Class<?> type, ReadableMap props, String name) {
        if (props.isNull(name)) return null;
        if (type == String.class) return props.getString(name);
        if (type == int.class || type == Integer.class) return props.getInt(name);
        if (type == double.class || type == Double.class) return props.getDouble(name);
        if (type == float.class || type == Float.class) return (float) props.getDouble(name);
        if (type == boolean.class || type == Boolean.class) return props.getBoolean(name);
        if (type == ReadableArray.class) return props.getArray(name);
        return props.getMap(name);
    }
}
