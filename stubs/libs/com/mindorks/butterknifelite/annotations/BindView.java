/*
 * Stand-in for com.mindorks.butterknifelite.annotations.BindView (ButterKnifeLite), which no
 * package registry serves. Written from the app's callers: @BindView(R.id.x) on fields, static and
 * private ones too; ButterKnifeLite.bind reads it at run time by reflection.
 */
package com.mindorks.butterknifelite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int value();
}
