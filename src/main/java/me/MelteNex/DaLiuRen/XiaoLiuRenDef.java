/*
 * Constant tables for the small and Yang Liu Ren casts. DiLiuShen and DiShenWx, LiuShenXiao and
 * LiuShenXiaoWx, and FiveStar and FiveStarWx are parallel arrays, so the same index gives a name
 * and its element.
 */
package me.MelteNex.DaLiuRen;

/**
 * 小六壬与阳六壬用到的静态表。五行序号同 Global.WuXingJ：0水 1木 2火 3土 4金。
 */
public class XiaoLiuRenDef
{
	// 农历月名、日名，从1开始，0号占位
	public static final String[]	StrNongYue		= {"", "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	/**
	 * Indexed by lunar day 1 to 30; index 0 is empty.
	 */
	public static final String[]	StrNongRi		= {"", "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
			"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
			"廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

	// 六宫地神，按起课顺行次序；DiShenWx为其五行
	public static final String[]	DiLiuShen		= {"大安", "留连", "速喜", "赤口", "小吉", "空亡"};
	/**
	 * For example, 速喜 at index 2 has element 2, fire.
	 */
	public static final byte[]		DiShenWx		= {1, 3, 2, 4, 0, 3};

	// 时支六神，按MJiangLiuRen.Calc的ShenID：亥子水、寅卯木、巳午火、丑辰土、未戌土、申酉金
	public static final String[]	LiuShenXiao		= {"玄武", "青龙", "朱雀", "勾陈", "螣蛇", "白虎"};
	public static final byte[]		LiuShenXiaoWx	= {0, 1, 2, 3, 3, 4};

	// 六亲，按GetLiuQin：0自身，其余为时支五行到目标五行的生克次序
	public static final String[]	LiuQinXiao		= {"自身", "兄弟", "子孙", "妻财", "官鬼", "父母"};

	// 五星，自日落宫起顺排，第六位为天空（无五行，记10）
	public static final String[]	FiveStar		= {"木星", "火星", "土星", "金星", "水星", "天空"};
	/**
	 * 10 lies outside 0 to 4, so any five-element lookup has to treat 天空 separately.
	 */
	public static final byte[]		FiveStarWx		= {1, 2, 3, 4, 0, 10};

	// 阳六壬：各宫地支及其序数（宫0为巳亥，宫1为子午…）
	public static final String[]	DiZhiNum		= {"巳六亥十二", "子一午七", "丑二未八", "寅三申九", "卯四酉十", "辰五戌十一"};
	public static final String[]	LiuDao			= {"天道", "人道", "修罗道", "畜生道", "饿鬼道", "地狱道"};
	/**
	 * The same array object as LiuQinXiao, not a copy.
	 */
	public static final String[]	GongQin			= LiuQinXiao;
	public static final String[]	LiuShou			= {"青龙", "朱雀", "勾陈", "螣蛇", "白虎", "玄武"};
}
