/*
 * Plain holder for one pen dose record, filled through setters and printed as one line.
 */
package com.mirelor.mybledemo.main;

/**
 * One dose record of the pen: its index (echoed back to ask for the next one), the time of the
 * dose and the units given.
 */
public class DoseRecord {
    /**
     * The raw index bytes are kept as received, so they can be sent back unchanged.
     */
    private byte[] indexes;
    /**
     * Read only by printData; it has no getter.
     */
    private int index;
    private int value;
    private long millis;

    public byte[] getIndexes() {
        return indexes;
    }

    public void setIndexes(byte[] indexes) {
        this.indexes = indexes;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public long getMillis() {
        return millis;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    /** One line that tells records apart: index, time and dose. */
    public String printData() {
        // Shows the time both formatted and as the raw millis value, next to the index and the
        // dose units.
        return "index=" + index + ", time=" + BleUtils.formatTime(millis) + " (" + millis + "), dose=" + value;
    }
}
