package me.MelteNex.DaLiuRen;

import java.util.HashMap;

/**
 * Calendar work for a cast. Dates are short[5] {year, month, day, hour, minute} in Beijing time
 * (UTC+8); "Julian" values are Julian days of that clock time. The lunar calendar is computed
 * from the new moons and principal terms (中气) of obb_class, with the leap month fixed within
 * each suì (岁, the months from the one holding a 冬至 to the one holding the next).
 * Stem-branch numbers follow Global: n%10 indexes TianGan, n%12 DiZhi, 1 = 甲子, 0 = 癸亥.
 */
class MYiDateEx {
	private static final String HZ_NUM = "〇一二三四五六七八九十";

	/** The months of one suì: start days (day numbers), numbers 1..12, lunar years, leap index. */
	private static class Sui {
		/**
		 * n is 12 or 13 months; leap is the index of the leap month, or -1 when there is none.
		 */
		int n, leap = -1;
		/**
		 * start holds one more new moon than there are months, so start[i + 1] always ends month
		 * i.
		 */
		int[] start = new int[14], num = new int[13], year = new int[13];
	}

	/**
	 * Cached per year and used only inside the synchronized GetSui.
	 */
	private static final HashMap<Integer, Sui> g_sui = new HashMap<Integer, Sui>();
	private static final obb_class g_obb = new obb_class(null);

	// ===================================================================
	// 日期与儒略日
	// ===================================================================
	private static int DayNum(int y, int m, int d) {
		// Day number of the date at noon; 2000-01-01 gives 2451545.
		int a = (14 - m) / 12, yy = y + 4800 - a, mm = m + 12 * a - 3;
		return d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045;
	}

	private static void NumToDate(int j, short[] d) {
		int a = j + 32044, b = (4 * a + 3) / 146097, c = a - 146097 * b / 4;
		int e = (4 * c + 3) / 1461, f = c - 1461 * e / 4, m = (5 * f + 2) / 153;
		d[2] = (short) (f - (153 * m + 2) / 5 + 1);
		d[1] = (short) (m + 3 - 12 * (m / 10));
		d[0] = (short) (100 * b + e - 4800 + m / 10);
	}

	public double Cal2Julian(short[] d) {
		// Subtracts 0.5 because a Julian day starts at noon: 2000-01-01 12:00 gives 2451545.0.
		return DayNum(d[0], d[1], d[2]) - 0.5 + (d[3] * 60 + d[4]) / 1440.0;
	}

	/** Julian day to date, rounded to the nearest minute. */
	public void Julian2Cal(double jd, short[] d) {
		// The day is split off after rounding, so 23:59:40 rolls over into the next date.
		long min = Math.round((jd + 0.5) * 1440);
		int day = (int) Math.floor(min / 1440.0);
		min -= day * 1440L;
		NumToDate(day, d);
		d[3] = (short) (min / 60);
		d[4] = (short) (min % 60);
	}

	public void IncDay(short[] d) {
		NumToDate(DayNum(d[0], d[1], d[2]) + 1, d);
	}

	public boolean ChkDate(short[] d) {
		if (d[1] < 1 || d[1] > 12 || d[2] < 1 || d[3] < 0 || d[3] > 23 || d[4] < 0 || d[4] > 59)
			return false;
		short[] t = new short[5];
		NumToDate(DayNum(d[0], d[1], d[2]), t);
		// An impossible day such as February 30 round-trips to a March date and fails here. The
		// year is not range-checked.
		return t[2] == d[2];
	}

	/** 0 = 星期日. */
	public int GetWeek(short[] d) {
		// For 2000-01-01, (2451545 + 1) % 7 = 6, a Saturday.
		return (DayNum(d[0], d[1], d[2]) + 1) % 7;
	}

	// ===================================================================
	// 节气与朔
	// ===================================================================
	/** Moment of solar term idx of the civil year (0 = 小寒, 23 = 冬至; other idx run on). */
	private static double QiJd(int year, int idx) {
		// idx 23 is 285 + 345 = 630 degrees, one turn plus 270, so 冬至 falls late in the same civil
		// year. A negative idx reaches into the previous year.
		return 2451545 + g_obb.qi_accurate(2 * Math.PI * (year - 2000) + (285 + 15 * idx) * Math.PI / 180);
	}

	/**
	 * Day number of a moment for the lunar calendar. Before 1929 the calendar was reckoned in
	 * Beijing local mean time (116°24' E), 14.4 minutes behind UTC+8.
	 */
	private static int LunarDay(double jd) {
		// (120 - 116.4) / 360 = 0.01 day, which is the 14.4 minutes.
		if (jd < 2425612.5) // 1929-01-01
			jd -= (120 - 116.4) / 360;
		return (int) Math.floor(jd + 0.5);
	}

	private static int QiDay(int year, int idx) {
		return LunarDay(QiJd(year, idx));
	}

	/** Day of new moon k (k = 0 is the one of 2000-01-06). */
	private static int SoDay(int k) {
		return LunarDay(2451545 + g_obb.so_accurate(2 * Math.PI * k));
	}

	/** The suì ending before the month that holds the 冬至 of year y. */
	private static synchronized Sui GetSui(int y) {
		Sui s = g_sui.get(y);
		if (s != null)
			return s;
		s = new Sui();
		int w0 = QiDay(y - 1, 23), w1 = QiDay(y, 23);
		// This is only a starting guess from the mean synodic month. The two loops settle k on the
		// new moon on or before w0.
		int k = (int) Math.floor((w0 - 2451551) / 29.530589);
		while (SoDay(k) > w0)
			k--;
		while (SoDay(k + 1) <= w0)
			k++;
		for (int i = 0; i < 14; i++)
			s.start[i] = SoDay(k + i);
		// Thirteen months fit when the thirteenth new moon after start[0] comes no later than the
		// next 冬至.
		s.n = (s.start[13] <= w1) ? 13 : 12;
		if (s.n == 13) {
			// 置闰: the first month of the suì without a principal term is the leap month.
			int[] zq = new int[13];
			zq[0] = w0;
			zq[12] = w1;
			// Odd idx are principal terms: 1 is 大寒 and 21 is 小雪. Together with both 冬至 they give
			// 13 terms.
			for (int j = 1; j < 12; j++)
				zq[j] = QiDay(y, 2 * j - 1);
			for (int i = 1; i < 13 && s.leap < 0; i++) {
				s.leap = i;
				for (int j = 0; j < 13; j++)
					if (zq[j] >= s.start[i] && zq[j] < s.start[i + 1])
						s.leap = -1;
			}
		}
		// Month 0 holds the previous 冬至 and is the 11th month of year y - 1. A leap month repeats
		// the number before it: a leap at index 5 gives 11, 12, 1, 2, 3, 3.
		int num = 11, yr = y - 1;
		for (int i = 0; i < s.n; i++) {
			if (i > 0 && i != s.leap) {
				num = num % 12 + 1;
				if (num == 1)
					yr = y;
			}
			s.num[i] = num;
			s.year[i] = yr;
		}
		g_sui.put(y, s);
		return s;
	}

	private String MonthName(int m) {
		return (m == 1) ? "正" : NumToHz(m);
	}

	/** Solar to lunar; nong gets {lunar year, month, day, hour, minute}. True for a leap month. */
	public boolean Gong_Nong(short[] gong, short[] nong) {
		int j = DayNum(gong[0], gong[1], gong[2]);
		Sui s = GetSui(gong[0]);
		// Dates from the month holding this year's 冬至 onward belong to the next suì.
		if (j >= s.start[s.n])
			s = GetSui(gong[0] + 1);
		int i = s.n - 1;
		// Finds the last month that starts on or before the date.
		while (i > 0 && s.start[i] > j)
			i--;
		nong[0] = (short) s.year[i];
		nong[1] = (short) s.num[i];
		nong[2] = (short) (j - s.start[i] + 1);
		nong[3] = gong[3];
		nong[4] = gong[4];
		return i == s.leap;
	}

	/** Lunar to solar; false with the reason in err when the lunar date does not exist. */
	public boolean Nong_Gong(short[] nong, short[] gong, boolean leap, StringBuffer err) {
		int y = nong[0], m = nong[1], d = nong[2];
		err.setLength(0);
		if (m < 1 || m > 12 || d < 1 || d > 30) {
			err.append("农历日期错误");
			return false;
		}
		for (int k = 0; k < 2; k++) {
			// Months 11 and 12 of lunar year y open suì y + 1, so both suì are searched.
			Sui s = GetSui(y + k);
			for (int i = 0; i < s.n; i++) {
				if (s.year[i] != y || s.num[i] != m || (i == s.leap) != leap)
					continue;
				int len = s.start[i + 1] - s.start[i];
				if (d > len) {
					err.append(String.format("农历%d年%s%s月只有%d天", y, leap ? "闰" : "", MonthName(m), len));
					return false;
				}
				NumToDate(s.start[i] + d - 1, gong);
				gong[3] = nong[3];
				gong[4] = nong[4];
				return true;
			}
		}
		// Every suì numbers all twelve months, so only a missing leap month reaches this point.
		err.append(String.format("农历%d年没有闰%s月", y, MonthName(m)));
		return false;
	}

	/** Solar term idx (Global.JieQiName) of the civil year; flag false keeps the date only. */
	public void GetJieQiDate(short year, short idx, boolean flag, short[] out) {
		Julian2Cal(QiJd(year, idx), out);
		if (!flag)
			out[3] = out[4] = 0;
	}

	/**
	 * Month branch of d by the sectional terms (节), in DiZhi's numbering (寅 = 3, 亥 = 0).
	 * out[0] gets the 节 that opened the month, out[1] the 中气 after it, out[2] the next 节.
	 */
	public int GetYue_SanJieQi(short[] d, short[][] out) {
		int i = 2 * (d[1] - 1); // the 节 of each civil month falls on its 4th to 9th day
		Julian2Cal(QiJd(d[0], i), out[0]);
		// Before this month's 节, the date belongs to the previous month. For January that is idx
		// -2, the previous 大雪.
		if (Cal2Julian(out[0]) > Cal2Julian(d)) {
			i -= 2;
			Julian2Cal(QiJd(d[0], i), out[0]);
		}
		Julian2Cal(QiJd(d[0], i + 1), out[1]);
		Julian2Cal(QiJd(d[0], i + 2), out[2]);
		// For example, idx -2 gives (-1 + 14) % 12 = 1, which is 子.
		return (i / 2 + 14) % 12; // 小寒 (i 0) opens 丑 (2)
	}

	// ===================================================================
	// 干支
	// ===================================================================
	/** 60-cycle number with n%10 == gan and n%12 == zhi (gan and zhi of equal parity). */
	public short EncGanZhi(short gan, short zhi) {
		// Example: gan 5, zhi 7 gives (30 - 35) mod 60 = 55, and 55 % 10 = 5, 55 % 12 = 7. No
		// number exists for gan and zhi of unequal parity.
		return (short) (((6 * gan - 5 * zhi) % 60 + 60) % 60);
	}

	public int GetRiZhu(short[] d) {
		return (DayNum(d[0], d[1], d[2]) + 50) % 60; // 2000-01-01 is 戊午 (55)
	}

	/** Chinese numerals: years digit by digit (二〇二四), else 一..十, 十一, 二十, 廿一, 三十. */
	public String NumToHz(int n) {
		if (n < 0 || n >= 100) {
			StringBuilder s = new StringBuilder();
			for (char c : String.valueOf(Math.abs(n)).toCharArray())
				s.append(HZ_NUM.charAt(c - '0'));
			return s.toString();
		}
		if (n <= 10)
			return HZ_NUM.substring(n, n + 1);
		// For example, 15 gives 十五, 20 gives 二十, 21 gives 廿一 and 35 gives 三十五.
		String s = (n < 20) ? "十" : (n > 20 && n < 30) ? "廿" : HZ_NUM.charAt(n / 10) + "十";
		return (n % 10 == 0) ? s : s + HZ_NUM.charAt(n % 10);
	}

	// ===================================================================
	// 时间系统
	// ===================================================================
	/** Equation of time in radians (Meeus ch. 28, Smart's formula); T in Julian centuries. */
	private static double EqTime(double T) {
		double r = Math.PI / 180;
		double L0 = (280.46646 + 36000.76983 * T) * r, M = (357.52911 + 35999.05029 * T) * r;
		double e = 0.016708634 - 0.000042037 * T, y = Math.tan((23.439291 - 0.0130042 * T) * r / 2);
		y *= y;
		return y * Math.sin(2 * L0) - 2 * e * Math.sin(M) + 4 * e * y * Math.sin(M) * Math.cos(2 * L0)
				- 0.5 * y * y * Math.sin(4 * L0) - 1.25 * e * e * Math.sin(2 * M);
	}

	/** Beijing time to true solar time (mode 1) or local mean time (mode 2) at longitude lon. */
	public void DateConvert(float lon, short[] d, int mode) {
		// Any other mode leaves d unchanged.
		if (mode != 1 && mode != 2)
			return;
		// Longitude offset in days: 116.4 degrees gives -0.01 day, which is -14.4 minutes.
		double jd = Cal2Julian(d), dt = (lon - 120) / 360.0;
		// Subtracting 1/3 day turns Beijing time into UT before counting centuries from J2000.
		// Dividing the radians by 2π turns them into days.
		if (mode == 1)
			dt += EqTime((jd - 1.0 / 3 - 2451545) / 36525) / (2 * Math.PI);
		Julian2Cal(jd + dt, d);
	}
}
