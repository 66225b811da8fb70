/*
 * Plain holder for the calendar fields of one screen turn-off, read and written only through its
 * six getter and setter pairs. Each setter stores its argument unchecked, so the caller decides
 * the range of each field, for example hour 0 to 23 or the week number.
 */
package com.brimeza.turnoffscreen.entity;

/**
 * One screen turn-off with its calendar fields; month is the 0-based Calendar.MONTH. Fields that
 * are never set stay 0.
 */
public class TurnOff {

    private int hour = 0;
    private int day = 0;
    private int week = 0;
    private int dayweek = 0;
    private int month = 0;
    private int year = 0;

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getHour() {
        return hour;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getWeek() {
        return week;
    }

    public void setDayweek(int dayweek) {
        this.dayweek = dayweek;
    }

    public int getDayweek() {
        return dayweek;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonth() {
        return month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }
}
