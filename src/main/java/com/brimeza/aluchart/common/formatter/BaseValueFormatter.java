/*
 * Formats any value with its toString and reports no character count.
 */
package com.brimeza.aluchart.common.formatter;

public class BaseValueFormatter implements ValueFormatter<Object> {

    @Override
    public String format(Object value) {
        return value.toString();
    }

    @Override
    public int getNumberChar() {
        return 0;
    }
}
