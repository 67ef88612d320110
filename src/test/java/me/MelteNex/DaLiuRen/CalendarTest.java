/*
 * Checks MYiDateEx's calendar conversions and XL_class's lunar and solar distance minima against
 * fixed dates, without starting the app. Dates travel as five shorts {year, month, day, hour,
 * minute} built by d, and sexagenary results are turned into text by ganZhi.
 */
package me.MelteNex.DaLiuRen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The calendar rules every cast rests on, checked against known dates. */
public class CalendarTest {
	private final MYiDateEx yi = new MYiDateEx();

	private static short[] d(int y, int m, int day, int h, int min) {
		return new short[] { (short) y, (short) m, (short) day, (short) h, (short) min };
	}

	private String ganZhi(int n) {
		// Splits a sexagenary index by n mod 10 for the stem and n mod 12 for the branch; for
		// example, 41 gives TianGan[1] and DiZhi[5].
		return Global.TianGan[n % 10] + Global.DiZhi[n % 12];
	}

	@Test
	public void dayPillars() {
		assertEquals("戊午", ganZhi(yi.GetRiZhu(d(2000, 1, 1, 12, 0))));
		assertEquals("甲子", ganZhi(yi.GetRiZhu(d(1949, 10, 1, 12, 0))));
		assertEquals(41, yi.EncGanZhi((short) 1, (short) 5)); // 甲辰
	}

	/** Solar to lunar on a day and the day before it: {year, month, day, leap}. */
	private void assertFirstDay(int y, int m, int day, int ly, int lm, boolean leap) {
		short[] nong = new short[5];
		assertEquals(leap, yi.Gong_Nong(d(y, m, day, 12, 0), nong));
		assertArrayEquals(new short[] { (short) ly, (short) lm, 1, 12, 0 }, nong);
		short[] before = d(y, m, day, 12, 0);
		// Moves the date back one day through the Julian day number, so a step back from the first
		// of a month lands on the last day of the month before.
		yi.Julian2Cal(yi.Cal2Julian(before) - 1, before);
		// The day before must not fall in the same month with the same leap flag, which shows the
		// given day opens its lunar month.
		assertFalse(yi.Gong_Nong(before, nong) == leap && nong[1] == lm);
	}

	@Test
	public void lunarNewYearsAndLeapMonths() {
		assertFirstDay(1900, 1, 31, 1900, 1, false);
		assertFirstDay(2024, 2, 10, 2024, 1, false);
		assertFirstDay(2025, 1, 29, 2025, 1, false);
		assertFirstDay(2017, 7, 23, 2017, 6, true);
		assertFirstDay(2020, 5, 23, 2020, 4, true);
		assertFirstDay(2023, 3, 22, 2023, 2, true);
		assertFirstDay(2033, 12, 22, 2033, 11, true);
	}

	@Test
	public void lunarToSolarRefusesDatesThatDoNotExist() {
		short[] gong = new short[5];
		StringBuffer err = new StringBuffer();
		assertTrue(yi.Nong_Gong(d(2023, 2, 1, 8, 30), gong, true, err));
		assertArrayEquals(d(2023, 3, 22, 8, 30), gong);
		assertFalse(yi.Nong_Gong(d(2024, 4, 1, 8, 30), gong, true, err));
		assertEquals("农历2024年没有闰四月", err.toString());
		// Lunar 2024, first month, day 30, not leap, is refused; only a non-empty error text is
		// checked, not its wording.
		assertFalse(yi.Nong_Gong(d(2024, 1, 30, 8, 30), gong, false, err));
		assertTrue(err.length() > 0);
	}

	@Test
	public void solarTermsOpenTheMonths() {
		short[] lichun = new short[5];
		yi.GetJieQiDate((short) 2024, (short) 2, true, lichun);
		assertArrayEquals(d(2024, 2, 4, 16, 27), lichun);
		short[][] jie = new short[3][5];
		assertEquals(3, yi.GetYue_SanJieQi(d(2024, 2, 10, 12, 0), jie)); // 寅月
		assertArrayEquals(lichun, jie[0]);
		// At 16:00 on the day of the 16:27 term the count is still 2, so the month boundary is
		// taken to the minute.
		assertEquals(2, yi.GetYue_SanJieQi(d(2024, 2, 4, 16, 0), jie)); // still 丑月
	}

	/** Perigee 2016-11-14 11:23 UT, 356 509 km; perihelion 2024-01-03 00:38 UT, 0.98331 AU. */
	@Test
	public void perigeeAndPerihelionFromADayNearThem() {
		XL_class xl = new XL_class();
		double[] r = new double[2];
		// Times are Julian centuries from JD 2451545, so results convert back as r[0] * 36525 +
		// 2451545; the start days lie about 4 and 2.5 days before the expected minima.
		xl.moonMinR((2457703.0 - 2451545) / 36525, 1, r);
		assertEquals(2457706.975, r[0] * 36525 + 2451545, 0.01);
		assertEquals(356509, r[1], 10);
		xl.earthMinR((2460310.0 - 2451545) / 36525, 1, r);
		assertEquals(2460312.528, r[0] * 36525 + 2451545, 0.01);
		assertEquals(0.98331, r[1], 0.00001);
	}
}
