/*
 * Contract for turning a value into chart text and reporting its character count.
 */
package com.brimeza.aluchart.common.formatter;

public interface ValueFormatter<T> {
    public String format(T value);
    public int getNumberChar();
}
