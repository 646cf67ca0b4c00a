/*
 * Works out an age in whole years from an 18-character ID number by reading the birth year, month
 * and day at fixed positions and comparing them with the device's current date.
 */
package com.ia.anti_addiction.idcard;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * 计算年龄
 */
public final class AgeCalculator {
    public static final AgeCalculator INSTANCE = new AgeCalculator();

    private AgeCalculator() {
    }

    /**
     * Returns -1 for empty or non-18-character input and for digits that fail to parse. Otherwise
     * it returns the year difference, minus one if this year's birthday is still ahead.
     */
    public final int getAge(String idNo) {
        if (TextUtils.isEmpty(idNo) || idNo.length() != 18) {
            return -1;
        }
        try {
            // Characters 7–10 hold the year, 11–12 the month and 13–14 the day; a non-digit makes
            // parseInt throw, which the catch turns into -1.
            String yearText = idNo.substring(6, 10);
            int birthYear = Integer.parseInt(yearText);
            String monthText = idNo.substring(10, 12);
            int birthMonth = Integer.parseInt(monthText);
            String dayText = idNo.substring(12, 14);
            int birthDay = Integer.parseInt(dayText);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, the ID number's are not
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Example: birth month 8 and day 15 against today's month 8 and day 14 fails both
            // tests, so one year is taken off below.
            if (month > birthMonth || (month == birthMonth && day >= birthDay)) {
                return year - birthYear;
            }
            return (year - birthYear) - 1;
        } catch (Exception ignored) {
            return -1;
        }
    }
}
