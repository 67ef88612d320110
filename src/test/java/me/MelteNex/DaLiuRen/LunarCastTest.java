package me.MelteNex.DaLiuRen;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A cast for another year than 1999 starts behind the registration check, at MLiuRenEx.Run. */
public class LunarCastTest extends AppTestBase {
	@Test
	public void castOnLunarNewYearShowsItsDateAndPillars() {
		TKeLiInput ke = main.g_data.ke;
		// The date array is {year, month, day, hour, minute}. 2024-02-10 is 正月初一 by the expected
		// text.
		ke.date = new short[] { 2024, 2, 10, 12, 0 };
		// Run is called directly, so the year is not forced to 1999.
		assertTrue(main.m_liuRen.Run(ke));
		String s = main.m_liuRen.m_sMerge;
		assertTrue(s, s.contains("农历：二〇二四年 正月 初一日 午时"));
		assertTrue(s, s.contains("甲辰年   丙寅月   甲辰日   庚午时"));
		assertTrue(s, s.contains("立春2-4 16:27"));
		assertTrue(s, s.contains("旬奇:亥　　旬仪:辰")); // 甲辰旬
	}
}
