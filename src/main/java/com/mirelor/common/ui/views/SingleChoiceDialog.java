/*
 * Builds a dialog of single-choice ListViews side by side, one per SingleChoiceData, each checking
 * its column's selected index first when that index is in range. With one column, a tap on an item
 * delivers at once; with more, a confirm button under the row delivers. deliver reads the checked
 * position of each list in column order, dismisses the dialog and then hands the chosen strings to
 * the listener.
 */
package com.mirelor.common.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirelor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A picker with one list per {@link SingleChoiceData} column. With one column a tap picks at once;
 * with several, the confirm button hands the selected item of each column to the listener.
 */
public class SingleChoiceDialog extends Dialog {

    /** Receives the picked item of each column, in column order. */
    public interface ResultListener<T> {
        void getResult(List<T> result);
    }

    private final List<ListView> columns = new ArrayList<>();
    private final List<SingleChoiceData> data;
    private final ResultListener<String> listener;

    public SingleChoiceDialog(Context context, SingleChoiceData data, boolean cancelable,
                              ResultListener<String> listener) {
        // The single-column form passes a one-element list to the other constructor, then sets
        // cancelable, and sets a title only when the column has one.
        this(context, Collections.singletonList(data), listener);
        setCancelable(cancelable);
        if (data.title != null)
            setTitle(data.title);
    }

    public SingleChoiceDialog(Context context, List<SingleChoiceData> data, ResultListener<String> listener) {
        super(context);
        this.data = data;
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        for (SingleChoiceData column : data) {
            ListView list = new ListView(context);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, column.items));
            // An index out of range, such as 5 in a three-item list or -1, leaves nothing checked.
            if (column.selected >= 0 && column.selected < column.items.size())
                list.setItemChecked(column.selected, true);
            // Each list is a fixed 600 pixels tall and takes an equal share of the row's width.
            row.addView(list, new LinearLayout.LayoutParams(0, 600, 1));
            columns.add(list);
        }
        root.addView(row);
        if (data.size() == 1) {
            columns.get(0).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ListView checks the tapped row before it calls this listener, so deliver
                    // reads the new choice.
                    deliver();
                }
            });
        } else {
            Button confirm = new Button(context);
            confirm.setText(R.string.sure);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliver();
                }
            });
            root.addView(confirm);
        }
        setContentView(root);
    }

    /** Lists here never wrap around, so a column is always non-cyclic. */
    public void setNoCyclic(int column) {
    }

    private void deliver() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            int checked = columns.get(i).getCheckedItemPosition();
            // A column with nothing checked gives its first item. A column with no items would
            // make get(0) throw IndexOutOfBoundsException, so every column needs at least one
            // item.
            result.add(data.get(i).items.get(checked < 0 ? 0 : checked));
        }
        // The dialog is dismissed before the listener runs, so it is already closing when the
        // result arrives.
        dismiss();
        if (listener != null)
            listener.getResult(result);
    }
}
