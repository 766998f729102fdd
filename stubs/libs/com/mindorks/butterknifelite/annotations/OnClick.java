/*
 * Stand-in for com.mindorks.butterknifelite.annotations.OnClick (ButterKnifeLite), which no
 * package registry serves. Written from the app's callers: @OnClick(R.id.x) and @OnClick({R.id.x})
 * on methods (private ones too) that take no parameter or one View. The value is an array, so
 * both forms compile. ButterKnifeLite.bind reads it at run time by reflection.
 */
package com.mindorks.butterknifelite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
