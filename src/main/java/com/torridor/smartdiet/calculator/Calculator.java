/*
 * Exposes boundary calculations implemented in the native library loaded when the class
 * initialises; each returns a CalcResult, with gender passed as MALE or FEMALE.
 */
package com.torridor.smartdiet.calculator;

public class Calculator {
    public static final int MALE = 0x0001;
    public static final int FEMALE = 0x0002;

    static {
        // If the library cannot be loaded, the first use of this class throws
        // UnsatisfiedLinkError.
        System.loadLibrary("calculator");
    }

    public static native CalcResult fatPercentageBoundary(int gender, int age);
    public static native CalcResult fatMassBoundary(float weight, int gender, int age, float fatPercentage, int muscleLevel);
    public static native CalcResult weightBoundary(float standardWeight, int gender);
    public static native CalcResult muscleMassBoundary(float weight, int gender, int age, float fatPercentage, float standardWeight);
    public static native CalcResult bmiBoundary(float weight, float height, int gender, int age, float standardWeight);
}
