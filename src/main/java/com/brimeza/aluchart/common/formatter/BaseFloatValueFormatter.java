/*
 * Formats a float by cutting its text to at most nbChar characters and dropping a trailing point,
 * so 12.5 with 3 characters gives "12." and then "12".
 */
package com.brimeza.aluchart.common.formatter;

public class BaseFloatValueFormatter implements ValueFormatter<Float> {

    private int nbChar;

    public BaseFloatValueFormatter(int nbChar) {
        this.nbChar = nbChar;
    }

    @Override
    public String format(Float value) {
        String res = String.valueOf(value);
        res = res.substring(0, Math.min(res.length(), nbChar));
        if (res.endsWith(".")) {
            res = res.replace(".", "");
        }
        return res;
    }

    @Override
    public int getNumberChar() {
        return nbChar;
    }
}
