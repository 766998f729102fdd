/*
 * Stand-in for com.mindorks.butterknifelite.ButterKnifeLite, which no package registry serves.
 * Written from the app's callers: bind(activity) binds against the activity's window (its content
 * view), bind(target, root) against a view the caller inflated (fragments, view holders, pages).
 * Fields with @BindView get the view with that id; methods with @OnClick become the click
 * listeners of the views with those ids. The target's class and its superclasses are read by
 * reflection. A missing view throws IllegalStateException naming the field or method and the id,
 * so a layout that lacks an id the code binds is noticed at once.
 */
package com.mindorks.butterknifelite;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ButterKnifeLite {

    private ButterKnifeLite() {
    }

    public static void bind(Object target) {
        if (!(target instanceof Activity)) {
            throw new IllegalArgumentException("bind(Object) needs an Activity, got " + target.getClass().getName());
        }
        bind(target, ((Activity) target).getWindow().getDecorView());
    }

    public static void bind(Object target, View root) {
        for (Class<?> cls = target.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView != null) {
                    bindField(target, root, field, bindView.value());
                }
            }
            for (Method method : cls.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    for (int id : onClick.value()) {
                        bindClick(target, root, method, id);
                    }
                }
            }
        }
    }

    private static void bindField(Object target, View root, Field field, int id) {
        View view = root.findViewById(id);
        String name = field.getDeclaringClass().getName() + "." + field.getName();
        if (view == null) {
            throw new IllegalStateException("@BindView " + name + ": no view with id " + idName(root, id));
        }
        field.setAccessible(true);
        try {
            field.set(target, view);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("@BindView " + name + " is a " + field.getType().getName()
                    + " but the view with id " + idName(root, id) + " is a " + view.getClass().getName(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("@BindView " + name + " cannot be set", e);
        }
    }

    private static void bindClick(final Object target, View root, final Method method, int id) {
        View view = root.findViewById(id);
        String name = method.getDeclaringClass().getName() + "." + method.getName() + "()";
        if (view == null) {
            throw new IllegalStateException("@OnClick " + name + ": no view with id " + idName(root, id));
        }
        final int parameterCount = method.getParameterTypes().length;
        if (parameterCount > 1) {
            throw new IllegalStateException("@OnClick " + name + " must take no parameter or one View");
        }
        method.setAccessible(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (parameterCount == 0) {
                        method.invoke(target);
                    } else {
                        method.invoke(target, v);
                    }
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("@OnClick method cannot be called: " + method, e);
                }
            }
        });
    }

    // The app's annotations sit on its own classes; the framework superclasses are not read.
    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private static String idName(View root, int id) {
        String hex = "0x" + Integer.toHexString(id);
        try {
            return hex + " (" + root.getResources().getResourceEntryName(id) + ")";
        } catch (Resources.NotFoundException e) {
            return hex;
        }
    }
}
