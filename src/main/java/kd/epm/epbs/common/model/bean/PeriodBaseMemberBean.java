/*
 * Models a period base member whose start and end are each a year offset plus month and day codes
 * read from a row. init copies the six values, and the date methods turn them into either
 * localized labels or, given a year, concrete text and Date values. Labels for a given year go
 * through getRealDay so February 29 falls back to 28 outside leap years, while getStartAndEndDate
 * builds real dates only for standard years.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Date;

import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.model.DayEnum;
import kd.epm.epbs.common.enums.model.MonthEnum;
import kd.epm.epbs.common.enums.model.PeriodYearEnum;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.util.DateTimeUtils;
import kd.epm.epbs.common.util.Pair;
import kd.epm.epbs.common.util.PeriodUtils;

public class PeriodBaseMemberBean extends BaseMemberBean {


    /**
     * 开始的年偏移。
     */
    private PeriodYearEnum startYear;

    /**
     * 开始的月
     *
     * @ref MonthEnum
     */
    private String startMonth;

    /**
     * 开始的日
     *
     * @ref DayEnum
     */
    private String startDay;

    /**
     * 结束的年偏移。
     */
    private PeriodYearEnum endYear;

    /**
     * 结束的月
     *
     * @ref MonthEnum
     */
    private String endMonth;

    /**
     * 结束的日
     *
     * @ref DayEnum
     */
    private String endDay;


    public PeriodBaseMemberBean(EpbsMemberCache memberCache) {
        super(memberCache);
    }

    public PeriodYearEnum getStartYear() {
        return startYear;
    }

    protected void setStartYear(PeriodYearEnum startYear) {
        this.startYear = startYear;
    }

    public String getStartMonth() {
        return startMonth;
    }

    protected void setStartMonth(String startMonth) {
        this.startMonth = startMonth;
    }

    public String getStartDay() {
        return startDay;
    }

    protected void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public PeriodYearEnum getEndYear() {
        return endYear;
    }

    protected void setEndYear(PeriodYearEnum endYear) {
        this.endYear = endYear;
    }

    public String getEndMonth() {
        return endMonth;
    }

    protected void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }

    public String getEndDay() {
        return endDay;
    }

    protected void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    @Override
    public BaseMemberBean init(Row baseMember) {
        super.init(baseMember);

        // Months and days stay as raw strings; the date methods convert them through MonthEnum,
        // DayEnum or Integer.parseInt when needed.
        setStartYear(PeriodYearEnum.get(baseMember.getString("startyear")));
        setStartMonth(baseMember.getString("startmonth"));
        setStartDay(baseMember.getString("startday"));

        setEndYear(PeriodYearEnum.get(baseMember.getString("endyear")));
        setEndMonth(baseMember.getString("endmonth"));
        setEndDay(baseMember.getString("endday"));

        return this;
    }

    /**
     * Builds a yearless label from the year offset's localized name and the month and day bridge
     * texts, placed into a resource pattern with three slots.
     */
    public String getStartDate() {
        MonthEnum month = MonthEnum.get(getStartMonth());
        DayEnum startDay = DayEnum.get(getStartDay());
        return String.format(ResManager.loadKDString("%1$s %2$s %3$s", "BaseMemberBean_1", "epm-epbs-common"), getStartYear().getName().getLocaleString(),
                month.getBridge().getLocaleString(),
                startDay.getBridge().getLocaleString()
        );
    }


    public String getEndDate() {
        MonthEnum endMonth = MonthEnum.get(getEndMonth());
        DayEnum endDay = DayEnum.get(getEndDay());
        return String.format(ResManager.loadKDString("%1$s %2$s %3$s", "BaseMemberBean_1", "epm-epbs-common"), getEndYear().getName().getLocaleString(),
                endMonth.getBridge().getLocaleString(),
                endDay.getBridge().getLocaleString()
        );
    }

    /**
     * Unlike the no-argument form, the first slot holds the year that getYear derives from the
     * period's year number, and the day passes through getRealDay so 29 can become 28 before the
     * DayEnum lookup.
     */
    public String getStartDate(YearPeriod yearPeriod) {
        MonthEnum month = MonthEnum.get(getStartMonth());
        DayEnum startDay = DayEnum.get(getRealDay(yearPeriod, getStartYear(), getStartMonth(), getStartDay()));
        return String.format(ResManager.loadKDString("%1$s年 %2$s %3$s", "BaseMemberBean_2", "epm-epbs-common"), getStartYear().getYear(yearPeriod.getYearNumber()),
                month.getBridge().getLocaleString(),
                startDay.getBridge().getLocaleString()
        );
    }

    /**
     * Same steps as the start form, but with the end offset, month and day.
     */
    public String getEndDate(YearPeriod yearPeriod) {
        MonthEnum endMonth = MonthEnum.get(getEndMonth());
        DayEnum endDay = DayEnum.get(getRealDay(yearPeriod, getEndYear(), getEndMonth(), getEndDay()));
        return String.format(ResManager.loadKDString("%1$s年 %2$s %3$s", "BaseMemberBean_2", "epm-epbs-common"), getEndYear().getYear(yearPeriod.getYearNumber()),
                endMonth.getBridge().getLocaleString(),
                endDay.getBridge().getLocaleString()
        );
    }

    /**
     * Feb 29 becomes 28 when the year, the period's year number shifted by the given offset, is not
     * a leap year. Any exception while parsing the year number is swallowed, so a non-numeric year
     * number returns day unchanged.
     */
    private String getRealDay(YearPeriod yearPeriod, PeriodYearEnum periodYear, String month, String day) {
        // Because the leap-year check runs before the month and day tests, a failure there sends
        // every date to the catch, not just 29 February.
        String yearNumber = yearPeriod.getYearNumber();
        try {
            if (!DateTimeUtils.isLeapYear(periodYear.getYear(yearNumber)) && "2".equals(month) && "29".equals(day)) {
                day = "28";
            }
        } catch (Exception e) {

        }
        return day;
    }

    /**
     * Only standard years are accepted; any other year throws KDBizException. The start date uses
     * the member's year shifted by startYear, the end date the year shifted by endYear. For example,
     * "2024" with LAST_YEAR start 12/1 and CURRENT_YEAR end 2/29 gives calcDate(2023, 12, 1) and
     * calcDate(2024, 2, 29).
     */
    public Pair<Date, Date> getStartAndEndDate(YearMemberBean yearMember) {
        // Checked before the try, so a non-standard year throws rather than yielding the null
        // pair.
        if (!yearMember.isStandardYear()) {
            throw new KDBizException(ResManager.loadKDString("不支持自定义财年。", "PeriodBaseMemberBean_1", "epm-epbs-common"));
        }
        //转成数字
        try {
            // Any parse failure here, in the month or day fields, or inside calcDate lands in the
            // empty catch, and the method returns a pair of two nulls instead of throwing.
            int year = Integer.parseInt(yearMember.getNumber());
            // The start year is shifted by hand: only LAST_YEAR and NEXT_YEAR change it, and every
            // other offset keeps the member's year.
            if (this.startYear == PeriodYearEnum.LAST_YEAR) {
                year = year - 1;
            } else if (this.startYear == PeriodYearEnum.NEXT_YEAR) {
                year = year + 1;
            }

            Date startDate = PeriodUtils.calcDate(year, Integer.parseInt(startMonth), Integer.parseInt(startDay));

            // The end year, unlike the start, is derived through PeriodYearEnum.getYear on the
            // member number string.
            Date endDate = PeriodUtils.calcDate(endYear.getYear(yearMember.getNumber()), Integer.parseInt(endMonth), Integer.parseInt(endDay));

            return Pair.onePair(startDate, endDate);

        } catch (Exception exception) {
        }
        //其他情况都直接返回空
        return Pair.onePair(null, null);
    }

}
