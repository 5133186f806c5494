/*
 * Holds a value and its low, normal and high thresholds as returned by the native Calculator
 * methods, and turns the thresholds into an ordered list of scale points.
 */
package com.torridor.smartdiet.calculator;

import com.torridor.smartdiet.util.Utils;

import java.util.ArrayList;

public class CalcResult {
    public float result;

    public float low;
    public float normal;
    public float high;

    @Override
    public String toString() {
        return "Result : " + result + ", Low : " + low + ", normal : " + normal + ", high : " + high;
    }

    /**
     * Yields low/2, low, normal, high and high*2. normal is left out when exactly 0, giving four
     * points. With a non-null unit, each point goes through Utils.convertKGToTargetUnit, treating
     * the thresholds as kilograms.
     */
    public ArrayList<Float> toArray (String unit) {
        ArrayList<Float> list = new ArrayList<Float>();

        if (unit == null) {
            list.add(low/2);
            list.add(low);
            if (normal != 0.0f)
                list.add(normal);
            list.add(high);
            list.add(high*2);
        } else {
            list.add(Utils.convertKGToTargetUnit((low/2), unit));
            list.add(Utils.convertKGToTargetUnit(low, unit));
            if (normal != 0.0f)
                list.add(Utils.convertKGToTargetUnit(normal, unit));
            list.add(Utils.convertKGToTargetUnit(high, unit));
            list.add(Utils.convertKGToTargetUnit((high*2), unit));
        }

        return list;
    }
}
