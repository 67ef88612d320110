/*
 * Holds calendar helpers: one looks up era and year names for a day number in a table of
 * '*'-separated entries, and the others turn a target angle or an approximate day into a day
 * number. The exact helpers convert the time that XL returns by 36525 days per unit, subtract
 * eph0.dt_T and add a third of a day; the approximate helpers round a day down to a whole step and
 * pass that step's angle to the exact ones.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.widget.ArrayAdapter;

class obb_class {

	private static ArrayAdapter m_adapter;
	private static final int Jnb_len = 529;
	public XL_class XL = new XL_class();

	public obb_class(Activity act) {
	}

	/**
	 * Builds the era/year names of all table entries covering the given day.
	 * Each entry is a '*'-separated list of fields.
	 */
	public String getNH(int _day) {
		// Each entry has seven fields, each ending in '*': begin day, length, begin year, then
		// four name fields; matches are joined with '*' and '*' ends the result, so no match
		// returns "*".
		String sRet = "";
		int iBeginDay, iBeginYear, iYearLen;
		String sYearName, sNH, sCName, sEName;
		for (int k = 0; k < Jnb_len; k++) {
			String bi = (String) m_adapter.getItem(k);
			int ptr = bi.indexOf("*");
			iBeginDay = Integer.parseInt(bi.substring(0, ptr));
			bi = bi.substring(ptr + 1, bi.length());
			ptr = bi.indexOf("*");
			iYearLen = Integer.parseInt(bi.substring(0, ptr));
			bi = bi.substring(ptr + 1, bi.length());
			ptr = bi.indexOf("*");
			iBeginYear = Integer.parseInt(bi.substring(0, ptr));
			bi = bi.substring(ptr + 1, bi.length());
			// A single space stands for an empty field
			ptr = bi.indexOf("*");
			sNH = bi.substring(0, ptr);
			if (sNH.compareTo(" ") == 0) {
				sNH = "";
			}
			bi = bi.substring(ptr + 1, bi.length());
			ptr = bi.indexOf("*");
			sCName = bi.substring(0, ptr);
			if (sCName.compareTo(" ") == 0) {
				sCName = "";
			}
			bi = bi.substring(ptr + 1, bi.length());
			ptr = bi.indexOf("*");
			sEName = bi.substring(0, ptr);
			if (sEName.compareTo(" ") == 0) {
				sEName = "";
			}
			bi = bi.substring(ptr + 1, bi.length());
			ptr = bi.indexOf("*");
			sYearName = bi.substring(0, ptr);
			if (sYearName.compareTo(" ") == 0) {
				sYearName = "";
			}

			// A day matches from begin day up to but not including begin day plus length, e.g.
			// begin 100, length 5 and begin year 0 give year 3 for day 102.
			if (_day >= iBeginDay && _day < iBeginDay + iYearLen) {
				String sYear = String.format("%s%d\u5e74", sYearName, (_day - iBeginDay + 1 + iBeginYear));
				if (sRet.length() > 0) {
					sRet = sRet + String.format("*[%s] %s %s ", sNH, sCName, sEName);
					sRet = sRet + sYear;
				} else {
					sRet = sRet + String.format("[%s] %s %s ", sNH, sCName, sEName);
					sRet = sRet + sYear;
				}
			}
		}
		return sRet + "*";
	}

	public double qi_accurate(double W) {
		double t = XL.S_aLon_t(W) * 36525;
		return t - eph0.dt_T(t) + 1.0 / 3.0;
	}

	public double so_accurate(double W) {
		double t = XL.MS_aLon_t(W) * 36525;
		return t - eph0.dt_T(t) + 1.0 / 3.0;
	}

	public double qi_accurate2(double jd) {
		// The day is rounded down to a step of 365.2422/24 days and mapped to a multiple of pi/12,
		// e.g. jd 0 gives 19.25, floored to 19, so w is 19 pi/12.
		double w = Math.floor((jd + 293) / 365.2422 * 24) * 3.14159265 / 12;
		return qi_accurate(w);
	}

	public double so_accurate2(double jd) {
		// The day is rounded down to a count of 29.5306-day steps times 2 pi, e.g. jd 100 gives
		// 3.657, floored to 3, so w is 6 pi.
		double w = Math.floor((jd + 8) / 29.5306) * 3.14159265 * 2;
		return so_accurate(w);
	}
}
