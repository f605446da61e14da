/*
 * Shows three storage tabs whose fragments report each pick or unpick through setRedNum. setRedNum
 * keeps the picked beans in an insertion-ordered map and updates the badge count. The done button
 * returns the picked beans in the order they were first picked. The add button opens route 5012
 * for the current tab's kind, and the bean it returns goes to the fragment of the tab shown when
 * the result arrives.
 */
package com.mirelor.study.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.main.FamiliarFoodFragment;
import com.mirelor.data.main.SportDrugFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The storage pickers in three tabs (foods, sports, drugs), with the count of picked items, a
 * button that adds an item of the shown kind (route 5012) and one that hands the picked items back
 * to the caller (extra "storageBeans"); leaving by back hands nothing back.
 */
public class TabHostActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The tab tags and the "from" argument share these strings, so a tab's tag names its kind;
     * FROMS and LABELS are read by the same index.
     */
    static final String[] FROMS = {"food", "sport", "drug"};
    static final int[] LABELS = {R.string.storage_foods, R.string.storage_sports, R.string.storage_drugs};

    /**
     * Keyed by kind and did: the same did picked in two tabs counts twice, while picking it again
     * in one tab counts once. LinkedHashMap keeps the first-pick order for the result.
     */
    final Map<String, StorageBean> picked = new LinkedHashMap<String, StorageBean>();
    FragmentTabHost tabHost;
    TextView redNumView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_tab_host);
        redNumView = (TextView) findViewById(R.id.storage_red_num);
        findViewById(R.id.storage_add).setOnClickListener(this);
        findViewById(R.id.storage_done).setOnClickListener(this);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.storage_tab_content);
        for (int i = 0; i < FROMS.length; i++) {
            Bundle args = new Bundle();
            args.putString("from", FROMS[i]);
            // The first tab uses FamiliarFoodFragment and the other two share SportDrugFragment,
            // which tells them apart by the "from" argument.
            tabHost.addTab(tabHost.newTabSpec(FROMS[i]).setIndicator(getString(LABELS[i])),
                    i == 0 ? FamiliarFoodFragment.class : SportDrugFragment.class, args);
        }
    }

    /** Counts bean (of kind from) as picked or not, and shows the count. */
    public void setRedNum(StorageBean bean, String from, boolean selected) {
        // For example, a food with did 7 has the key "food:7", and a sport with the same did has
        // "sport:7".
        String key = from + ":" + bean.getDid();
        if (selected) {
            // Putting an existing key again replaces the bean but keeps its place in the order.
            picked.put(key, bean);
        } else {
            picked.remove(key);
        }
        redNumView.setText(String.valueOf(picked.size()));
        // The badge is hidden at zero rather than showing 0.
        redNumView.setVisibility(picked.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.storage_done) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("storageBeans",
                    new ArrayList<StorageBean>(picked.values())));
            finish();
            return;
        }
        // Any clicked view other than done is taken as the add button.
        Bundle args = new Bundle();
        // The current tab tag is the kind, so the add screen learns which kind of item to create.
        args.putString("from", tabHost.getCurrentTabTag());
        // 5012 serves as both the route and the request code that onActivityResult checks.
        ActivityRouter.getInstance(this).showActivityForResult(this, 5012, 5012, args);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, cancelled adds and results without data are ignored.
        if (requestCode != 5012 || resultCode != RESULT_OK || data == null) return;
        StorageBean bean = data.getParcelableExtra("storageBean");
        // FragmentTabHost tags each fragment with its tab tag, so this finds the shown tab's
        // fragment; if the tab changed while the add screen was open, the bean goes to the tab now
        // shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment instanceof FamiliarFoodFragment) {
            ((FamiliarFoodFragment) fragment).addStorageBean(bean);
        } else if (fragment instanceof SportDrugFragment) {
            ((SportDrugFragment) fragment).addStorageBean(bean);
        }
    }
}
