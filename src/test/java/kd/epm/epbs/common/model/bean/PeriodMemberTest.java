/*
 * Checks period, year and version members on a ModelFixture model with extra Period, Year and
 * Version dimensions. periodModel adds four months, three years of which only 2025 is not
 * standard, and an Actual version, then gives three months their start and end dates. The test
 * moves through members by offsets, reads the version type and the standard-year flag, and derives
 * start and end dates, including leap years and periods that span years. It also checks the error
 * for a year that is not standard, and month period dates for a year that starts on a given month
 * and day.
 */
package kd.epm.epbs.common.model.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.model.MonthPeriodMemberEnum;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.model.cache.MemberOffsetHelper;
import kd.epm.epbs.common.util.DateBean;
import kd.epm.epbs.common.util.Pair;

public class PeriodMemberTest {

    private static String day(Date date) {
        // Formats a date as yyyy-MM-dd, for example 2023-12-01.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** Period > (M01, M02, M03, M04), Year > (2023, 2024, 2025), Version > Actual. */
    private static ModelFixture periodModel() {
        ModelFixture f = ModelFixture.build();
        // Type code 2 and order 3, after the Entity and Account dimensions from build.
        long period = f.dim("Period", "2", 3);
        long pg = f.view(period, "PG", 0, false);
        long pv = f.view(period, "PV", pg, true);
        f.member(period, pg, pv, "Period", null, 1);
        for (int m = 1; m <= 4; m++) {
            // M01 to M04 in order 1 to 4 under the root Period.
            f.member(period, pg, pv, "M0" + m, "Period", m);
        }
        long year = f.dim("Year", "10", 4);
        long yg = f.view(year, "YG", 0, false);
        long yv = f.view(year, "YV", yg, true);
        f.member(year, yg, yv, "Year", null, 1);
        for (int y = 2023; y <= 2025; y++) {
            // The order is the year itself, for example 2024.
            f.member(year, yg, yv, String.valueOf(y), "Year", y);
            // 2025 is the only year that is not standard, which the date error below relies on.
            ModelFixture.set("epbs_member", f.members.get(String.valueOf(y)), "isstandard", y != 2025);
        }
        long version = f.dim("Version", "3", 5);
        long vg = f.view(version, "VG", 0, false);
        long vv = f.view(version, "VV", vg, true);
        f.member(version, vg, vv, "Actual", null, 1);
        ModelFixture.set("epbs_member", f.members.get("Actual"), "versiontype", "1");
        // M02: Feb 1 to Feb 29 of the year; M03: Dec 1 of the year before to Feb 29 of the year
        f.periodDates("M02", "2", "2", "1", "2", "2", "29");
        // The end day is 29 in February, and the date checks expect the 28th in years without a
        // leap day.
        f.periodDates("M03", "1", "12", "1", "2", "2", "29");
        // M04: Mar 1 of the year to Feb 29 of the next year
        f.periodDates("M04", "2", "3", "1", "3", "2", "29");
        return f;
    }

    @Test
    public void periodDatesOffsetsYearsAndVersions() {
        ModelFixture f = periodModel();
        EpbsModelCache mc = EpbsModelCacheHelper.get(f.modelId);
        EpbsMemberCache periods = EpbsMemberCacheHelper.get(f.modelId, "Period");
        EpbsMemberCache years = EpbsMemberCacheHelper.get(f.modelId, "Year");
        MemberBean m01 = periods.getMember(f.members.get("M01"));
        MemberBean m04 = periods.getMember(f.members.get("M04"));
        YearMemberBean y2024 = (YearMemberBean) years.getMember(f.members.get("2024"));

        // Moving M04 forward by one wraps to M01 and reports a year step of 1 in p1.
        Pair<Integer, MemberBean> next = MemberOffsetHelper.getOffsetMember(m04, 1);
        assertEquals(1, (int) next.p1);
        assertSame(m01, next.p2);
        // Two periods back from M01 of 2024 passes M04 and lands on M03, and the year moves back
        // to 2023.
        Pair<MemberBean, MemberBean> back = mc.getOffsetMember(y2024, m01, 0, -2);
        assertEquals("2023", back.p1.getNumber());
        assertEquals("M03", back.p2.getNumber());
        try {
            // Years run only to 2025, so an offset of 5 from 2024 finds no member and a
            // KDBizException is expected.
            mc.getOffsetMember(y2024, 5);
            fail();
        } catch (KDBizException e) {
            assertEquals("偏移后的成员不存在。", e.getMessage());
        }
        assertTrue(y2024.isStandardYear());
        assertEquals("1", ((VersionMemberBean) EpbsMemberCacheHelper.get(f.modelId, "Version")
                .getMember(f.members.get("Actual"))).getVersionType());

        PeriodBaseMemberBean feb = (PeriodBaseMemberBean) periods.getMember(f.members.get("M02")).getBaseMemberBean();
        // M02 ends on February 29 as set, which gives the 28th in 2023 and the 29th in the leap
        // year 2024.
        assertEquals("2023年 2月 28日", feb.getEndDate(new YearPeriod("2023")));
        assertEquals("2024年 2月 29日", feb.getEndDate(new YearPeriod("2024")));
        PeriodBaseMemberBean marToFeb = (PeriodBaseMemberBean) m04.getBaseMemberBean();
        // M04's end has year offset 3, the next year, so year 2023 ends on February 29, 2024 and
        // year 2024 ends on February 28, 2025.
        assertEquals("2024年 2月 29日", marToFeb.getEndDate(new YearPeriod("2023")));
        assertEquals("2025年 2月 28日", marToFeb.getEndDate(new YearPeriod("2024")));
        assertEquals("2024年 3月 1日", marToFeb.getStartDate(new YearPeriod("2024")));

        PeriodBaseMemberBean decToFeb = (PeriodBaseMemberBean) periods.getMember(f.members.get("M03")).getBaseMemberBean();
        // M03's start has year offset 1, so for 2024 it starts on December 1, 2023.
        Pair<Date, Date> dates = decToFeb.getStartAndEndDate(y2024);
        assertEquals("2023-12-01", day(dates.p1));
        assertEquals("2024-02-29", day(dates.p2));
        try {
            // 2025 is not a standard year, so asking for its dates fails.
            decToFeb.getStartAndEndDate((YearMemberBean) years.getMember(f.members.get("2025")));
            fail();
        } catch (KDBizException e) {
            assertEquals("不支持自定义财年。", e.getMessage());
        }

        // For a year that starts on October 1, Q2 of 2024 ends on March 31, 2025.
        DateBean q2End = MonthPeriodMemberEnum.Q2.getEndDay(2024, 10, 1);
        assertEquals("2025-3-31", q2End.getYear() + "-" + q2End.getMonth() + "-" + q2End.getDay());
        // A year starting on the 31st: February's period starts on its last day in the real year.
        assertEquals("2023-02-27", MonthPeriodMemberEnum.M01.getEndDay(2023, 1, 31).toString());
        // February 2023 has 28 days, so M02 starts on the 28th and M01 ends the day before, the
        // 27th; in 2024 the start moves to the 29th.
        assertEquals("2023-02-28", MonthPeriodMemberEnum.M02.getStartDay(2023, 1, 31).toString());
        assertEquals("2024-02-29", MonthPeriodMemberEnum.M02.getStartDay(2024, 1, 31).toString());
    }
}
