/*
 * Empty class with no fields, methods or constants, so it adds no behavior.
 */
package com.torridor.smartdiet;

public class Constants {
}
