/*
 * Turns a name's first character into one code, alphabet index * 1000 + offset. A Latin letter
 * maps straight to its index with offset 0. Any other character is first swapped through the pairs
 * in m_sSame, then encoded as GBK and placed in the m_iStart range it falls in. GetAlpha and
 * NameIndex split that code, and anything unmatched gives 26000.
 */
package me.MelteNex.DaLiuRen;

/**
 * 姓氏的拼音索引。GB2312一级汉字按拼音排列，首字的编码定出拼音字母和字母内的序号；
 * 二级汉字及读音特殊的姓氏先换成同音的一级汉字。
 */
public class MImCode {
	// 各拼音字母（无i、u、v）第一个汉字的GB2312编码，最后一项为一级汉字的结束
	private static final int m_iStart[] = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
			0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA,
			0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final String m_sAlpha = "abcdefghjklmnopqrstwxyz";
	// 两字一组：姓氏用字，及与其姓氏读音相同的一级汉字
	private static final String m_sSame = "褚楚窦豆奚西酆丰岑层滕腾邬乌臧赃闵敏昝咱裘求缪妙贲奔嵇机"
			+ "荀寻於于芮瑞羿艺邴丙隗伟宓密郗希栾峦钭透郜告邰台蔺吝鬱郁胥需莘深逄庞郦丽郤细璩渠"
			+ "濮仆扈户郏颊晏宴瞿渠庾雨暨既阙缺殳书夔葵厍社晁潮訾资阚看乜聂蒯块竺竹逯路澹谈闾驴"
			+ "亓其仉掌颛专驷四闫严鄢烟缑沟郈后佘蛇佴耐谯桥笪达佟同覃秦冼显邝况仝同谌辰"
			+ "单善解谢仇求区欧查扎乐月翟宅尉玉长掌朴瓢盖葛能耐";

	/**
	 * 首字的拼音字母，a-z为0-25，无法识别的（数字、符号、空串等）为26。
	 */
	public int GetAlpha(String name) {
		return Code(name) / 1000;
	}

	/**
	 * 首字在该拼音字母内的序号（0-999）。
	 */
	public int NameIndex(String name) {
		return Code(name) % 1000;
	}

	// 字母 * 1000 + 字母内序号
	private int Code(String name) {
		if (name == null || name.length() == 0) return 26000;
		char c = Character.toLowerCase(name.charAt(0));
		if (c >= 'a' && c <= 'z') return (c - 'a') * 1000;
		// Only even positions are compared, so a replacement character is never itself taken as a
		// key.
		for (int i = 0; i < m_sSame.length(); i += 2) {
			if (m_sSame.charAt(i) == c) {
				c = m_sSame.charAt(i + 1);
				break;
			}
		}
		try {
			byte b[] = String.valueOf(c).getBytes("GBK");
			if (b.length == 2) {
				// The two GBK bytes form one big-endian value. For example, 0xB0C5 lies in
				// [m_iStart[1], m_iStart[2]), which gives letter 'b' and offset 0, so the code is
				// 1000.
				int code = (b[0] & 0xFF) << 8 | (b[1] & 0xFF);
				for (int i = 0; i < m_sAlpha.length(); i++) {
					if (code >= m_iStart[i] && code < m_iStart[i + 1])
						return (m_sAlpha.charAt(i) - 'a') * 1000 + code - m_iStart[i];
				}
			}
		}
		catch (Exception e) {
		}
		return 26000;
	}
}
