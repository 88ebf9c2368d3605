/*
 * Checks colour steps spaced evenly from the start colour to the end colour inclusive.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ColorGradientTest {

	/**
	 * Red climbs by 0x55 and green by 0x22 each step: a third of 0xFF and of 0x66.
	 */
	@Test
	public void stepsRunEvenlyFromStartToEndColour() {
		int[] colors = ColorGradient.createGradient(0x000000, 0xFF6600, 4);
		assertEquals(4, colors.length);
		assertEquals(0x000000, colors[0]);
		assertEquals(0x552200, colors[1]);
		assertEquals(0xAA4400, colors[2]);
		assertEquals(0xFF6600, colors[3]);
	}

	/**
	 * Between 87,158,216 and 0,88,154 the midpoint is 43.5,123,185, red showing as 44; zero steps
	 * give an empty array, one step the start colour.
	 */
	@Test
	public void channelsMayFallAndFewStepsStillWork() {
		int[] colors = ColorGradient.createGradient(5742296, 22682, 3);
		assertEquals(5742296, colors[0]);
		assertEquals(22682, colors[2]);
		assertEquals(44 << 16 | 123 << 8 | 185, colors[1]);
		assertEquals(0, ColorGradient.createGradient(1, 2, 0).length);
		assertEquals(7, ColorGradient.createGradient(7, 9, 1)[0]);
	}
}
