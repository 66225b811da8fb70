/*
 * Holds one selectable grid icon: its drawable resource id, whether it is selected, and whether it
 * is marked as paid. It starts unselected, unpaid and with id 0.
 */
package com.brimeza.turnoffscreen.entity;

public class IcoWidget {

    private boolean selected = false;
    private int resId = 0;
    private boolean pay = false;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public boolean isPay() {
        return pay;
    }
}
