/*
 * Splits a count of seconds into calendar parts measured from the current date. Whole years, then
 * whole months, are taken off the day count using the real lengths of the current year and months,
 * and the remainder stays as days. Hours, minutes and seconds are what remains below a day, an
 * hour and a minute. Totals in days, hours, minutes and seconds are kept as well. The constructor
 * computes everything once, and the year count must run before the month count because both
 * consume daysLeft.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import java.util.Calendar;
import java.util.Date;

public class DateComponents {
    private static final String LOG_TAG = DateComponents.class.getSimpleName();
    private int daysLeft;
    private long initialTime = 0;

    private int mDays = 0;

    private int mHours = 0;

    private int mMinutes = 0;

    private int mMonths = 0;

    private int mYears = 0;

    private long mMonthPart = 0;

    private long mDayPart = 0;

    private long mHourPart = 0;

    private long mMinutePart = 0;

    private long mSecondPart = 0;

    private long mSeconds = 0;

    /**
     * Example with 90061 seconds: 1501 minutes, 25 hours and 1 day in total. The parts are 0
     * years, 0 months, 1 day, 1 hour, 1 minute and 1 second.
     */
    public DateComponents(long totalSeconds) {
        this.initialTime = totalSeconds;
        this.mSeconds = totalSeconds;
        this.mSecondPart = totalSeconds;
        this.mMinutes = (int) (totalSeconds / 60);
        this.mHours = this.mMinutes / 60;
        this.mDays = this.mHours / 24;
        Date date = new Date();
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        this.daysLeft = this.mDays;
        this.mYears = countYearsLeftPart(instance);
        this.mMonthPart = countMonthLeftPart(instance);
        // Total months is whole years times 12 plus the leftover months.
        this.mMonths = (this.mYears * 12) + ((int) this.mMonthPart);
        this.mDayPart = this.daysLeft;
        // Hours left after whole days, for example 25 hours giving 1.
        this.mHourPart = this.mHours - (this.mDays * 24);
        this.mMinutePart = this.mMinutes - (this.mHours * 60);
        this.mSecondPart = this.mSeconds - (this.mMinutes * 60L);
    }

    /**
     * Starting with the current year, subtracts each year's day count (365 or 366) while more days
     * remain than that year has. For example, 400 days in a 365-day year leave 1 year and 35 days,
     * while exactly 365 days leave 0 years.
     */
    private int countYearsLeftPart(Calendar calendar) {
        int actualMaximum = calendar.getActualMaximum(6);
        int i = 0;
        while (true) {
            int i2 = this.daysLeft;
            if (i2 <= actualMaximum) {
                return i;
            }
            this.daysLeft = i2 - actualMaximum;
            calendar.add(1, 1);
            actualMaximum = calendar.getActualMaximum(6);
            i++;
        }
    }

    /**
     * Works the same way for months, starting from the month the year loop left the calendar in.
     * For example, 35 days from a 31-day month give 1 month and 4 days.
     */
    private int countMonthLeftPart(Calendar calendar) {
        int actualMaximum = calendar.getActualMaximum(5);
        int i = 0;
        while (true) {
            int i2 = this.daysLeft;
            if (i2 <= actualMaximum) {
                return i;
            }
            this.daysLeft = i2 - actualMaximum;
            calendar.add(2, 1);
            actualMaximum = calendar.getActualMaximum(5);
            i++;
        }
    }

    public int years() {
        return this.mYears;
    }

    public int months() {
        return this.mMonths;
    }

    public long yearMonthPart() {
        return this.mMonthPart;
    }

    public long monthsDayPart() {
        return this.mDayPart;
    }

    public int days() {
        return this.mDays;
    }

    public int hours() {
        return this.mHours;
    }

    public int minutes() {
        return this.mMinutes;
    }

    public long seconds() {
        return this.mSeconds;
    }

    public long daysHourPart() {
        return this.mHourPart;
    }

    public long hourMinutePart() {
        return this.mMinutePart;
    }

    public long minuteSecondPart() {
        return this.mSecondPart;
    }
}
