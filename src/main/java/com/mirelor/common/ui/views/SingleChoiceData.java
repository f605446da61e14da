package com.mirelor.common.ui.views;

import java.util.List;

/**
 * One column of a {@link SingleChoiceDialog}: its items, the selected position, a title and the
 * unit shown after the items. The type tells the column's kind (1 a list, 2 a number, 3 a day).
 */
public class SingleChoiceData {

    final List<String> items;
    final String title;
    final int selected;
    final int type;
    final String unit;

    public SingleChoiceData(List<String> items, String title, int type, String unit) {
        this(items, title, 0, type, unit);
    }

    public SingleChoiceData(List<String> items, int selected, int type) {
        this(items, null, selected, type, null);
    }

    public SingleChoiceData(List<String> items, int selected, int type, String unit) {
        this(items, null, selected, type, unit);
    }

    private SingleChoiceData(List<String> items, String title, int selected, int type, String unit) {
        this.items = items;
        this.title = title;
        this.selected = selected;
        this.type = type;
        this.unit = unit;
    }
}
