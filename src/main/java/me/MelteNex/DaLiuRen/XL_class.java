/*
 * Converts between time and the apparent longitudes of the Sun and Moon, and finds times of Moon
 * and Earth distance extremes and of the Moon crossing a node. Forward functions (E_Lon, M_Lon,
 * MS_aLon, S_aLon) take a time t in Julian centuries and ask eph0 for a longitude at a chosen
 * precision n. The speed series E_v and M_v are the derivatives used by the inverse functions.
 * Each inverse starts from a linear guess and takes Newton steps, raising the precision passed to
 * eph0 from step to step. The extreme and node finders round t to a fixed period, then refine with
 * three-point parabolas or finite differences.
 */
package me.MelteNex.DaLiuRen;

class XL_class {
    public static int int2(double d) {
        // Math.floor before the cast makes negatives go down, not toward zero: int2(-0.5) is -1,
        // not 0, which the period rounding in moonMinR depends on.
        return (int)Math.floor(d);// 向下取整
    }

    public static double sqrt(double d) {
        return Math.sqrt(d);
    }

    public static double floor(double d) {
        return Math.floor(d);
    }

    public static double fabs(double d) {
        return Math.abs(d);
    }

    public static double sin(double d) {
        return Math.sin(d);
    }

    public static double cos(double d) {
        return Math.cos(d);
    }

    public static double tan(double d) {
        return Math.tan(d);
    }

    public static double asin(double d) {
        return Math.asin(d);
    }

    public static double acos(double d) {
        return Math.acos(d);
    }

    public static double atan(double d) {
        return Math.atan(d);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    // ===================================================================
    //====黄经求值
    // ===================================================================
    double E_Lon(double t, int n) {
        // n is handed straight to eph0 as the precision of the series; the inverse functions pass
        // small values first and -1 on their final step.
        return eph0.XL0_calc(0, 0, t, n);
    }

    double M_Lon(double t, int n) {
        return eph0.XL1_calc(0, t, n);
    }

    // ===================================================================
    //====黄经求速度值
    // ===================================================================
    double E_v(double t) {
        // Rate of change of the Earth's longitude per Julian century, used as the divisor in the
        // Newton steps of E_Lon_t and S_aLon_t; the terms multiplied by t and t*t make it drift
        // slowly over the centuries.
        return 628.332+21*sin(1.527+628.307585*t) + 0.44*sin(1.48+2* 628.307585*t)
                + 0.129*sin(5.82+628.307585*t)*t + 0.00055*sin(4.21+628.307585*t)*t*t;
    }
    double M_v(double t) {
        // Rate of change of the Moon's longitude per century; the constant term 8399.71 is the
        // same rate that M_Lon_t uses for its first guess.
        double v = 8399.71 - 914*sin(0.7848 + 8328.691425*t + 0.0001523*t*t)
                - 179*sin(2.543 + 15542.7543*t)
                - 160*sin(0.1874 + 7214.0629*t)
                - 62*sin(3.14 + 16657.3828*t)
                - 34*sin(4.827 + 16866.9323*t)
                - 22*sin(4.9 + 23871.4457*t)
                - 12*sin(2.59 + 14914.4523*t)
                - 7*sin(0.23 + 6585.7609*t)
                - 5*sin(0.9 + 25195.624*t)
                - 5*sin(2.32 - 7700.3895*t)
                - 5*sin(3.88 + 8956.9934*t)
                - 5*sin(0.49 + 7771.3771*t);
        return v;
    }
    // ===================================================================
    //====月地黄经差求值
    // ===================================================================
    /***********************************************************************************
     * 函数名   ：MS_aLon
     * 函数功能 ：求月地黄经差
     * 函数参数 ：t -- 儒略世纪数表示的时间, n -- 月亮黄经计算精度, n1 -- 地球黄经计算精度
     * 返 回 值 ：月地黄经差
     ***********************************************************************************/
    double MS_aLon(double t,int n,int n1)
    {
        // The Earth's longitude plus π gives the Sun's direction, so the result is Moon minus Sun;
        // it is not reduced to a single turn, so the W passed to MS_aLon_t is compared against
        // this raw value.
        return (M_Lon(t,n)+eph0.gxc_moonLon(t) - // 月球真黄经
                (E_Lon(t,n1) +eph0.gxc_sunLon(t) + 3.14159265));
    }
    /************************************
     * 函数参数 ：t -- 儒略世纪数表示的时间
     * 返 回 值 ：地球黄经 + 章动 + 光行差 + PI
     *************************************/
    double S_aLon(double t,int n)
    {
        // Like MS_aLon, the sum is not wrapped into 0..2π, so Lon in S_aLon_t must lie on the same
        // unwrapped scale.
        return (E_Lon(t,n) + eph0.nutationLon2(t) + eph0.gxc_sunLon(t) + 3.14159265);
    }
    /***********************************************************************************
     * 函数名   ：E_Lon_t						            地球黄经反求时间
     * 函数功能 ：根据地球黄经反求时间
     * 函数参数 ：
     *				L0 -- 地球黄经
     * 返 回 值 ：地球黄经达到 L0 时的儒略世纪数
     ***********************************************************************************/
    double E_Lon_t(double L0)
    {
        double v, t;
        // Linear first guess: L0 = 1.75347 gives t = 0, and each extra 628.33 radians adds one
        // century.
        t = (L0-1.75347)/628.3319653318;
        v = E_v(t);
        // Newton step: the longitude error divided by the speed E_v gives the time correction,
        // first with precision 10, then again with -1 after recomputing the speed.
        t = t + (L0-E_Lon(t,10))/v;
        v = E_v(t);
        t = t + (L0-E_Lon(t,-1))/v;
        return t;
    }
    /***********************************************************************************
     * 函数名   ：M_Lon_t	月亮黄经反求时间
     * 函数功能 ：根据月亮黄经反求时间
     * 函数参数 ：
     *				L0 -- 月亮黄经
     * 返 回 值 ：月亮黄经达到 L0 时的儒略世纪数
     ***********************************************************************************/
    double M_Lon_t(double L0)
    {
        double v, t;

        // The Moon guess needs one correction at constant speed before M_v is used, because the
        // first linear guess can be off by more than the periodic terms allow.
        t = (L0-3.81034)/8399.70911033384;
        v = M_Lon(t,3);
        t = t + (L0-v)/8399.70911033384;
        v = M_v(t);
        // The last two Newton steps reuse the same speed v; it changes little over the small
        // correction, so only the precision passed to M_Lon rises from 20 to -1.
        t = t + (L0-M_Lon(t,20))/v;
        t = t + (L0-M_Lon(t,-1))/v;
        return t;
    }
    /*
     * 函数名   ：MS_aLon_t
     * 函数功能 ：根据(月地黄经差)反求时间
     * 函数参数 ：
     *				W -- 月地黄经差
     * 返 回 值 ：(月地黄经差)达到 W 时的儒略世纪数
     */
    double MS_aLon_t(double W)
    {
        double v, t,L0;
        L0 =W;
        // Linear guess from the mean rate of the Moon–Sun difference, then one constant-rate
        // correction with both precisions at 3.
        t = ((L0+1.08472)/7771.37714500204);
        t = t+(L0-MS_aLon(t,3,3))/7771.37714500204;
        // The difference of the two speeds is the speed of the elongation, so it is the correct
        // Newton divisor for MS_aLon.
        v = M_v(t)-E_v(t);
        t = (t + (L0-MS_aLon(t,20,10))/v);
        // Moon precision goes to -1 while Earth precision is 60, since the Moon's series dominates
        // the error of the difference.
        t = (t + (L0-MS_aLon(t,-1,60))/v);
        return t;
    }


    double S_aLon_t(double Lon)
    {
        double v, t;
        // Subtracting π undoes the π added in S_aLon, so the guess is the same as E_Lon_t's for
        // the matching Earth longitude.
        t = (Lon-1.75347-3.14159265)/628.3319653318;
        v = E_v(t);
        t = t + (Lon-S_aLon(t,10))/v;
        v = E_v(t);
        t = t + (Lon-S_aLon(t,-1))/v;
        return t;
    }

    //====根据月地黄经差反求时间（简化算法）
    double MS_aLon_t2(double W)
    {
        double t, t2, L, w;
        // Uses inline truncated series and a single M_Lon call instead of repeated eph0 calls, so
        // it is cheaper but less precise than MS_aLon_t.
        t = (W + 1.08472) / 7771.37714500204;
        t2 = t * t;
        // Removes the main periodic terms from the linear guess before the single Newton step
        // below.
        t = t - (-3.309e-05 * t2 + cos(8328.6914246 * t + 0.784758 + 0.000152292 * t2) * 0.10976
                + cos(7214.0628654 * t + 0.1874 - t2 * 0.00021848) * 0.02224
                - cos(t * 628.307585 + 4.669257) * 0.03342) / 7771.37714500204;
        L = M_Lon(t, 20);
        w = 628.307585 * t;
        // The denominator keeps only the first three terms of M_v, and its constant is M_v's
        // 8399.71 minus E_v's 628.33 (about 7771.38), giving an approximate elongation speed.
        return t + (W - (L - (628.3319653318 * t + 4.8950632 + 5.297e-06 * t * t + cos(4.669257 + w) * 0.0334166
                + cos(w + 2.67823) * 0.0002061 * t + cos(1256.61517 * t + 4.6261) * 0.000349 - 9.93868045138889e-05)))
                / (7771.38 - sin(8328.691425 * t + 0.7848 + 0.0001523 * t * t) * 914.0
                - sin(15542.7543 * t + 2.543) * 179.0 - sin(7214.0629 * t + 0.1874) * 160.0);
    }

    //====根据太阳视黄经反求时间（简化算法）
    double S_aLon_t2(double W)
    {
        double t, w;
        // Same linear guess as S_aLon_t; the next line applies a closed-form periodic correction
        // in place of a Newton step.
        t = (W - 1.75347 - 3.14159265) / 628.3319653318;
        w = 628.307585 * t;
        t = t - (5.297e-06 * t * t + cos(4.669257 + w) * 0.0334166 + cos(w + 2.67823) * 0.0002061 * t)
                / 628.3319653318;
        // One Newton step at the constant mean rate; the added sine term, divided by a fixed
        // constant, is the only correction applied on top of E_Lon here.
        return t + (W - E_Lon(t, 8) - 3.14159265 + (sin(2.1824 - 33.75705 * t) * 17.2 + 20.5) / 206264.80648278826)
                / 628.3319653318;
    }

    //===============================================================
    // 月亮被照亮部分的比例
    //===============================================================
    double moonIll( double U)
    {
        double D, l, M;
        double V, U2, U3, U4;
        /*
         * D: 日月平距角
         * l: 月球平近点角
         * M: 太阳平近点角
         */
        U2 = U * U;
        U3 = U2 * U;
        U4 = U3 * U;
        // Each angle is a polynomial in U given in degrees, then scaled to radians by the constant
        // factor.
        D = (297.8502042 + 445267.1115168 * U - 0.00163 * U2 + U3 / 545868 - U4 / 1.13065E8) * 0.017453292500000002;
        l = (134.9634114 + 477198.8676313 * U + 0.008997 * U2 + U3 / 69699 - U4 / 14712000) * 0.017453292500000002;
        M = (357.5291092 + 35999.0502909 * U - 0.0001536 * U2 + U3 / 24490000) * 0.017453292500000002;
        //从这里开始都采用弧度
        V = -6.289*sin(l) + 2.1*sin(M) - 1.274*sin(2*D-l) - 0.658*sin(2*D)
                - 0.214*sin(2*l) - 0.11*sin(D);
        // The fraction is (1 + cos(π − D + V)) / 2; ignoring V, D = 0 gives cos π = −1 and so 0,
        // while D = π gives cos 0 = 1 and so 1.
        return (cos(3.14159265 - D + V * 0.017453292500000002) + 1) / 2;   //V为度数，化为弧度
    }
    //===============================================================
    //====月亮视半径
    //====输　入 ---- r    地月距离
    //====输　入 ---- h    月亮高度角
    //===============================================================
    double moonRad(double r,double h)
    {
        // The apparent size is a constant over r, enlarged by sin(h)·6378.1366/r; at h = 0 it is
        // just the constant over r, and it grows as the Moon rises.
        return 3.585082319609789E08 / r * (sin(h) * 6378.1366 / r + 1.0);
    }
    /***********************************************************************************
     * 函数名   ：moonMinR		求月地距离极值时刻
     * 函数参数 ：
     *				t -- 儒略世纪数(力学时)
     *				fram -- 0 与非 0 查找不同的极值
     * 返 回 值 ：mR[0] 为极值时刻, mR[1] 为月地距离
     ***********************************************************************************/
    void moonMinR(double t,int fram,double mR[]){
        double start;
        if (fram != 0)
            start=-0.00028282546201232033;
        else
            start=9.437645448323066e-05;
        // Rounds to the nearest start + k·period: if (t − start)/period is 3.4, int2(3.9) = 3;
        // with 3.6, int2(4.1) = 4.
        t=start+int2((t-start)/0.0007544024607802875+0.5)*0.0007544024607802875;

        // Three refinements with steps of 2 days, 0.5 day and 20 minutes.
        double vL=eph0.XL1_calc(2,t-5.4757015742642024e-05,10);
        double vM=eph0.XL1_calc(2,t,10);
        double vR=eph0.XL1_calc(2,t+5.4757015742642024e-05,10);
        // Parabola through vL, vM, vR at −h, 0, +h: its vertex lies at h·(vL − vR)/(2·(vL + vR −
        // 2vM)), which moves t toward the extreme.
        t=t+(vL-vR)/(vL+vR-2*vM)*5.4757015742642024e-05/2;

        vL=eph0.XL1_calc(2,t-1.3689253935660506e-05,20);
        vM=eph0.XL1_calc(2,t,20);
        vR=eph0.XL1_calc(2,t+1.3689253935660506e-05,20);
        t=t+(vL-vR)/(vL+vR-2*vM)*1.3689253935660506e-05/2;

        vL=eph0.XL1_calc(2,t-3.802570537683474e-07,-1);
        vM=eph0.XL1_calc(2,t,-1);
        vR=eph0.XL1_calc(2,t+3.802570537683474e-07,-1);
        // k is twice the vertex offset in units of the final step, so the time is t + h·k/2.
        double k=(vL-vR)/(vL+vR-2*vM);

        mR[0]=t+3.802570537683474e-07*k/2;
        // Value of the parabola at its vertex: with x = k/2 the quadratic reduces to vM + k·(vR −
        // vL)/8, giving the extreme distance and not just its time.
        mR[1]=vM+k*(vR-vL)/8;
    }


    // 求月亮过交点时刻, aM[0] 为时刻, aM[1] 为该时刻月亮黄经
    void moonNode( double t, int fram, double aM[])
    {
        double start=0;
        // Rounds t to the nearest multiple of the period, with start fixed at 0.
        t=start+int2((t-start)/0.0007450300019164955+0.5)*0.0007450300019164955;

        double v=eph0.XL1_calc(1,t,10);
        // Newton step on the XL1_calc(1, …) value, using a forward-difference slope over a step of
        // 1.3689e-5 century.
        t= t - v/((eph0.XL1_calc(1,t+1.3689253935660506e-05,10)-v)/1.3689253935660506e-05) ;

        v=eph0.XL1_calc(1,t,40);
        // The step is ten times smaller at precision 40; this slope dv is kept for the final
        // correction at precision -1.
        double dv=(eph0.XL1_calc(1,t+1.3689253935660508e-06,40)-v)/1.3689253935660508e-06;
        t= t - v/dv;

        aM[0]=t-eph0.XL1_calc(1,t,-1)/dv;

        // The longitude is evaluated at the refined time aM[0], not at the intermediate t.
        aM[1]=eph0.XL1_calc(0,aM[0],-1);
    }

    /***********************************************************************************
     * 函数名   ：earthMinR		求日地距离极值时刻
     * 函数参数 ：
     *				t -- 儒略世纪数(力学时)
     *				fram -- 0 与非 0 查找不同的极值
     * 返 回 值 ：ML[0] 为极值时刻, ML[1] 为日地距离
     ***********************************************************************************/
    void earthMinR( double t, int fram, double ML[])
    {
        double start;
        if (fram != 0)
            start=4.654346338124572e-05;
        else
            start=0.005051334702258727;

        // Same nearest-period rounding as in moonMinR, with its own start and period for each fram
        // value.
        t=start+int2((t-start)/0.010000263815468856+0.5)*0.010000263815468856;

        // Three refinements with steps of 3 days, 0.2 day and 0.01 day.
        double vL=eph0.XL0_calc(0,2,t-8.213552361396303e-05,10);
        double vM=eph0.XL0_calc(0,2,t,10);
        double vR=eph0.XL0_calc(0,2,t+8.213552361396303e-05,10);

        // Same parabolic vertex refinement as moonMinR; the precision rises from 10 to 80 and then
        // -1 as the step shrinks.
        t=t+(vL-vR)/(vL+vR-2*vM)*8.213552361396303e-05/2;
        vL=eph0.XL0_calc(0,2,t-5.475701574264203e-06,80);
        vM=eph0.XL0_calc(0,2,t,80);
        vR=eph0.XL0_calc(0,2,t+5.475701574264203e-06,80);
        t=t+(vL-vR)/(vL+vR-2*vM)*5.475701574264203e-06/2;

        vL=eph0.XL0_calc(0,2,t-2.737850787132101e-07,-1);
        vM=eph0.XL0_calc(0,2,t,-1);
        vR=eph0.XL0_calc(0,2,t+2.737850787132101e-07,-1);
        double k=(vL-vR)/(vL+vR-2*vM);

        ML[0]=t+ 2.737850787132101e-07*k/2;
        // Vertex value of the last parabola, returned as the extreme distance.
        ML[1]=vM+k*(vR-vL)/8;
    }
}
