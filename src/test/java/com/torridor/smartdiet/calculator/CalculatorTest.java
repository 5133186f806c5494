/*
 * Checks Calculator's band boundaries and results against hand-computed values for one man and one
 * woman. Each CalcResult holds low, normal and high limits and, where computed, a result.
 */
package com.torridor.smartdiet.calculator;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	private static final int MAN = 1, WOMAN = 2;

	private static void assertBands(CalcResult r, float low, float normal, float high) {
		assertEquals(low, r.low, 0.01f);
		assertEquals(normal, r.normal, 0.01f);
		assertEquals(high, r.high, 0.01f);
	}

	@Test
	public void boundariesFollowTheBodyFatBandsOfEachGender() {
		assertBands(Calculator.fatPercentageBoundary(MAN, 30), 13, 19, 24);
		assertBands(Calculator.fatPercentageBoundary(WOMAN, 30), 20, 26, 30);
		// standard weight 70 kg (man) and 60 kg (woman)
		assertBands(Calculator.muscleMassBoundary(70, MAN, 30, 15, 70), 53.2f, 60.9f, 65.1f);
		// The expected 42, 48 and 53.4 are 70, 80 and 89 % of the 60 kg standard weight.
		assertBands(Calculator.muscleMassBoundary(60, WOMAN, 30, 25, 60), 42, 48, 53.4f);
		// The expected bands are the 13/19/24 % and 20/26/30 % body-fat limits applied to the
		// weight, for example 80 × 0.13 = 10.4 and 50 × 0.26 = 13.
		assertBands(Calculator.fatMassBoundary(80, MAN, 30, 15, 11), 10.4f, 15.2f, 19.2f);
		assertBands(Calculator.fatMassBoundary(50, WOMAN, 30, 20, 11), 10, 13, 15);
		// a muscular body (level 12) is judged on its lean mass: 40 kg lean at 20/26/30 %
		assertBands(Calculator.fatMassBoundary(50, WOMAN, 30, 20, 12), 10, 14.05f, 17.14f);
	}

	@Test
	public void weightHasThreeSectionsAroundTheStandardWeight() {
		CalcResult man = Calculator.weightBoundary(70, MAN);
		assertBands(man, 63, 0, 77);
		// The expected section limits are 45, 90, 110 and 220 % of 70 kg.
		assertEquals(Arrays.asList(31.5f, 63f, 77f, 154f), man.toArray(null));
		assertBands(Calculator.weightBoundary(55, WOMAN), 49.5f, 0, 60.5f);
	}

	@Test
	public void bmiIsWeightOverHeightSquaredWithItsBands() {
		CalcResult man = Calculator.bmiBoundary(70, 1.75f, MAN, 30, 67.4f);
		// 70 / 1.75² = 22.857, within 0.01 of 22.86.
		assertEquals(22.86f, man.result, 0.01f);
		assertBands(man, 18.5f, 0, 25);
		assertBands(Calculator.bmiBoundary(50, 1.6f, WOMAN, 30, 56.3f), 18.5f, 0, 25);
	}

	@Test
	public void fatAndMuscleMassFollowWeightAndBodyFat() {
		// Fat mass is weight times body-fat percent, 80 × 15 % = 12, and muscle mass is the
		// remainder, 80 − 12 = 68.
		assertEquals(12, Calculator.fatMassBoundary(80, MAN, 30, 15, 11).result, 0.01f);
		assertEquals(68, Calculator.muscleMassBoundary(80, MAN, 30, 15, 70).result, 0.01f);
		assertEquals(16.5f, Calculator.fatMassBoundary(55, WOMAN, 40, 30, 11).result, 0.01f);
		assertEquals(38.5f, Calculator.muscleMassBoundary(55, WOMAN, 40, 30, 56).result, 0.01f);
	}
}
