/*
 * Base class for data screens: it supplies empty hook methods that subclasses override and four
 * comparators for sorting lists of BloodManager objects by date, value, time flag or name. On each
 * resume, the fragment looks for a parent fragment that implements DataSource, stores it, and
 * registers itself with it through putFragment. If that parent also implements
 * DataFragmentCallback, it is kept as dataTabHost. Most other methods do nothing here, or return
 * false or 0, until a subclass overrides them.
 */
package com.mirelor.data.common;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.data.main.DataFragmentCallback;
import com.mirelor.data.main.DataSource;

import java.util.Comparator;
import java.util.Date;

public class DataFragmentBase extends DNUFragmentBase {
    protected DataSource dataSource;

    protected DataFragmentCallback dataTabHost;

    public static final int DEFAULT_COUNT = 60;

    public TextView tipView;

    /**
     * Sorts by getDateTime in ascending order; Long.compare cannot overflow the way subtracting
     * the two longs could. Any element that is not a BloodManager throws ClassCastException, and
     * the same holds for the other three comparators.
     */
    public Comparator dateComparator = new Comparator<Object>() {
        @Override
        public int compare(Object object1, Object object2) {
            BloodManager manager1 = (BloodManager) object1;
            BloodManager manager2 = (BloodManager) object2;

            long datetime1 = manager1.getDateTime();
            long datetime2 = manager2.getDateTime();
            return Long.compare(datetime1, datetime2);
        }
    };

    /**
     * Float.compare places NaN after every other value and orders -0.0 before 0.0, so the sort
     * stays consistent where the == and < operators would not be.
     */
    public Comparator valueComparator = new Comparator<Object>() {
        @Override
        public int compare(Object object1, Object object2) {
            BloodManager manager1 = (BloodManager) object1;
            BloodManager manager2 = (BloodManager) object2;

            float value1 = manager1.getValue();
            float value2 = manager2.getValue();
            return Float.compare(value1, value2);
        }
    };

    /**
     * Sorts by time flag in ascending order.
     */
    public Comparator timeComparator = new Comparator<Object>() {
        @Override
        public int compare(Object object1, Object object2) {
            BloodManager manager1 = (BloodManager) object1;
            BloodManager manager2 = (BloodManager) object2;

            int timeFlag1 = manager1.getTimeFlag();
            int timeFlag2 = manager2.getTimeFlag();
            return Integer.compare(timeFlag1, timeFlag2);
        }
    };

    /**
     * Ordering is case-sensitive, so uppercase letters sort before lowercase ones. A null name on
     * the first object throws NullPointerException.
     */
    public Comparator nameComparator = new Comparator<Object>() {
        @Override
        public int compare(Object object1, Object object2) {
            BloodManager manager1 = (BloodManager) object1;
            BloodManager manager2 = (BloodManager) object2;

            String name1 = manager1.getName();
            String name2 = manager2.getName();
            return name1.compareTo(name2);
        }
    };

    /**
     * 当数据变化的时候回调
     * @param manager
     */
    public void dataChanged(final Object manager, final DataAction dataAction) {

    }

    /**
     * 当数据设置变化的时候回调.
     *
     * @param manager
     */
    public void settingChanged(Object manager) {

    }

    /**
     * Base answer is false; a subclass returns true to allow a user change.
     */
    public boolean isCanChangeUser(){
        return false;
    }

    /**
     * 数据重载
     *
     * @param user 用户信息
     */
    public void dataReload(Object user) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // getParentFragment returns null when the fragment sits directly in an activity;
        // dataSource then keeps any value given through setDataSource.
        Fragment fragment = getParentFragment();
        if(fragment != null && fragment instanceof DataSource) {
            this.dataSource = (DataSource) fragment;
            // This runs on every resume, not once, so the parent receives putFragment each time
            // the fragment returns to the foreground.
            this.dataSource.putFragment(this);
            if (fragment instanceof DataFragmentCallback) {
                // Set only when the parent implements both interfaces; otherwise dataTabHost keeps
                // its earlier value, which starts as null.
                this.dataTabHost = (DataFragmentCallback) fragment;
            }
        }
    }

    /**
     * 时间变化的时候回调.
     * @param value
     */
    public void dateChanged(Date value){}

    /**
     * 子类重写的方法.
     */
    public long getDatetime(){
        // Returns 0 unless a subclass overrides it.
        return 0;
    }

    public void onReloadData() {

    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setLoginBroadCast(){

    }

    //数据完成的时候回调这个方法.  可以在这个方法里面, 做一些重置的数据
    public void dataComplete(DataAction dataAction, int cursorNumber) {

    }

    public void syncDataFinish(){}

    public void setTipVisible(boolean value) {
        // Does nothing while tipView is null. GONE frees the view's space in the layout, not just
        // its drawing.
        if (tipView != null) tipView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    public boolean onDoShare() {
        // Base returns false; subclasses return true when they handle sharing.
        return false;
    }

    public void setToLatestTime(){

    }
}
