/*
 * Declares an empty class with no fields or methods.
 */
package com.syrilin.caloriecontrol;

public class DataBindingInfo {
}
