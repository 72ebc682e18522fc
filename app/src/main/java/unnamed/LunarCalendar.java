package unnamed;

/**
 * Chinese calendar names of a year for the history calendar header: the sexagenary (stem and
 * branch) name and the zodiac animal. lunarDay is the lunar day of the month last worked out; it
 * stays 0 (no day shown) while only years are asked for.
 */
public class LunarCalendar {

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    public int lunarDay;

    /**
     * For example 2024 gives "甲辰年".
     */
    public String getGanzhiYear(int year) {
        int offset = Math.floorMod(year - 4, 60);
        return "" + STEMS.charAt(offset % 10) + BRANCHES.charAt(offset % 12) + "年";
    }

    /**
     * The zodiac animal of the year, for example 2024 gives "龙年".
     */
    public String getLunarExtra(int year) {
        return ANIMALS.charAt(Math.floorMod(year - 4, 12)) + "年";
    }
}
