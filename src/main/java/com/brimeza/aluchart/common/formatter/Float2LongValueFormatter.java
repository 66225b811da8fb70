/*
 * Formats a float as its nearest whole number, 2.5 giving 3, while nbChar is only reported and not
 * applied to the text.
 */
package com.brimeza.aluchart.common.formatter;

public class Float2LongValueFormatter implements ValueFormatter<Float> {

    private int nbChar;

    public Float2LongValueFormatter(int nbChar) {
        this.nbChar = nbChar;
    }

    @Override
    public String format(Float value) {
        return String.valueOf(Math.round(value));
    }

    @Override
    public int getNumberChar() {
        return nbChar;
    }
}
