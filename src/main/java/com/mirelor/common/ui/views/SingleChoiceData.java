/*
 * Holds one picker column: its items, an optional title and the index to check first. Every public
 * constructor passes on to the private one. type and unit are accepted but not stored, and the
 * titled four-argument form always starts at index 0.
 */
package com.mirelor.common.ui.views;

import java.util.List;

/**
 * One column of a {@link SingleChoiceDialog}: its items, the selected position and a title. The
 * callers also give the column's kind (1 a list, 2 a number, 3 a day) and a unit; the plain list
 * shows every kind alike and no unit.
 */
public class SingleChoiceData {

    final List<String> items;
    final String title;
    final int selected;

    public SingleChoiceData(List<String> items, String title, int type, String unit) {
        this(items, title, 0);
    }

    public SingleChoiceData(List<String> items, int selected, int type) {
        this(items, null, selected);
    }

    public SingleChoiceData(List<String> items, int selected, int type, String unit) {
        this(items, null, selected);
    }

    private SingleChoiceData(List<String> items, String title, int selected) {
        this.items = items;
        this.title = title;
        this.selected = selected;
    }
}
