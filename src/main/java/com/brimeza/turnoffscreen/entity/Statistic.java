package com.brimeza.turnoffscreen.entity;

/**
 * One row of the statistics list. The date is empty until set, and an empty date shows no date
 * line.
 */
public class Statistic {

    private String name = "";
    private String value = "";
    private String date = "";

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
