/*
 * The fragment owns one background looper for loading, the shown user's serial (currentDid), a
 * load token and the registered children. Children register through putFragment, which loads at
 * once. switchUser changes the serial and the token, then reloads each registered child. showUser
 * sets the title and the user label on either the main screen's shared bar or the fragment's own
 * bar. onResume follows a change of active user, and onDestroy stops the looper.
 */
package com.mirelor.data.main;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.ui.views.CommonBarView;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.data.Statistic.DataStatisticFragment;
import com.mirelor.data.adapter.PatientExpandableAdapter;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.log.DataLogFragment;
import com.mirelor.data.table.DataTableFragment;
import com.mirelor.data.trend.DataTrendFragment;
import com.mirelor.doctor.patients.db.PatientDbHelper;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * The data tab: the shown user's readings in four child tabs (log, table, trend, statistics). Each
 * child that comes on screen registers through putFragment and gets the readings, loaded off the
 * main thread by LoadDataHandler and handed on by DataMessageHandler; online, the time of the
 * user's earliest reading on the server is kept (DataModelInfoCallback). userType 1 (the doctor
 * build, argument "user_type") shows a patient instead of the active user.
 */
public class DataFragment extends DNUFragmentBase implements DataSource, DataFragmentCallback {
    /**
     * Tab tags; getCurrentFragment finds the child on screen by the current tag.
     */
    public static final String DATA_TAG_LOG = "log";
    public static final String DATA_TAG_TABLE = "table";
    public static final String DATA_TAG_TREND = "trend";
    public static final String DATA_TAG_STATISTIC = "statistic";

    /** The children in tab order; the index is the load type and DataMessageHandler's what. */
    static final Class<?>[] TABS = {DataLogFragment.class, DataTableFragment.class, DataTrendFragment.class,
            DataStatisticFragment.class};
    /**
     * Kept parallel to TABS and LABELS, so index i gives the tag and the label of TABS[i].
     */
    static final String[] TAGS = {DATA_TAG_LOG, DATA_TAG_TABLE, DATA_TAG_TREND, DATA_TAG_STATISTIC};
    static final int[] LABELS = {R.string.data_tab_log, R.string.data_tab_table, R.string.data_tab_trend,
            R.string.data_tab_statistic};

    AppContext context;
    int userType;
    /**
     * Serial of the user whose readings are shown. It is null until one is known, and load sends
     * nothing while it is null.
     */
    String currentDid;
    CommonBarView titleView;
    /**
     * Sent with every load. switchUser sets it to the current time, so results still carrying an
     * older value can be told apart.
     */
    long loadToken;
    /**
     * Registered children keyed by class name, so a child that registers again replaces its
     * earlier entry.
     */
    final Map<String, Fragment> fragments = new HashMap<String, Fragment>();
    FragmentTabHost dataTabHost;
    String[] umengEventIds;
    TextView errorView;
    TextView userView;
    /**
     * The last name given to showUser, applied again on resume.
     */
    String userName;

    private HandlerThread loadThread;
    private LoadDataHandler loadDataHandler;
    private DataMessageHandler resultHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (AppContext) getActivity().getApplication();
        if (getArguments() != null) {
            userType = getArguments().getInt("user_type");
        }
        // The thread and both handlers are made before the tabs are added, because a child that
        // registers calls load, which needs them.
        loadThread = new HandlerThread("data-load");
        loadThread.start();
        loadDataHandler = new LoadDataHandler(loadThread.getLooper(), getActivity());
        resultHandler = new DataMessageHandler(this);

        View view = inflater.inflate(R.layout.data_fragment, container, false);
        CommonBarView ownBar = (CommonBarView) view.findViewById(R.id.data_title);
        if (getActivity() instanceof MainActivity) {
            // The main screen's tabs share its title bar.
            ownBar.setVisibility(View.GONE);
            titleView = ((MainActivity) getActivity()).getCommonBarView();
        } else {
            titleView = ownBar;
            titleView.hiddenBack(true);
        }
        errorView = (TextView) view.findViewById(R.id.data_load_error);
        userView = (TextView) view.findViewById(R.id.data_user);
        userView.setOnClickListener(new DataChangeUserClickListener(this));
        view.findViewById(R.id.data_user_head).setOnClickListener(new DataCanChangeUserClickListener(this, userType));
        view.findViewById(R.id.data_user_stat).setOnClickListener(new DataUserStatClickListener(this));
        view.findViewById(R.id.data_share).setOnClickListener(new DataShareClickListener(this));

        dataTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        dataTabHost.setup(getActivity(), getChildFragmentManager(), R.id.data_tab_content);
        // The tag, label and class at the same index make up one tab.
        for (int i = 0; i < TABS.length; i++) {
            dataTabHost.addTab(dataTabHost.newTabSpec(TAGS[i]).setIndicator(getString(LABELS[i])), TABS[i], null);
        }
        dataTabHost.setOnTabChangedListener(new DataTabChangeListener(this));

        // In the doctor build, or with no active user, currentDid stays null, so nothing loads
        // until switchUser sets one.
        User user = context.getActiveUser();
        if (userType != 1 && user != null) {
            currentDid = user.getSn();
            showUser(user.getName());
            // The earliest-reading request is sent only when a network is present; offline it is
            // skipped, with no retry here.
            if (AppUtils.isNetworkConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", user.getSn());
                NetClient.getClient(context).requestJsonData(ApiUrls.GET_DATA_INFO, params,
                        new DataModelInfoCallback(this, DataDbHelper.getInstance(context), user));
            }
        } else {
            showUser(getString(R.string.data_title));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The active user may have changed (login, switch) while the tab was away.
        User user = context.getActiveUser();
        // The doctor build never follows the active user, because it shows a patient instead.
        if (userType != 1 && user != null && !user.getSn().equals(currentDid)) {
            switchUser(user.getSn(), user.getName());
        } else {
            // Applies the title again, since the bar may be shared with the main screen's other
            // tabs.
            showUser(userName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadThread != null) {
            // Quitting ends the load looper, and messages still queued are dropped.
            loadThread.quit();
        }
    }

    /**
     * Clears the bar's left view and right icon, then sets the title. In the doctor build a tap on
     * the title opens the patient picker; otherwise DataTempUserClickListener handles it.
     */
    private void showUser(String name) {
        userName = name;
        titleView.hiddenLeftView(true);
        titleView.setRightIcon("", null, false);
        if (userType == 1) {
            titleView.setTitle(name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPatientDialog();
                }
            });
        } else {
            titleView.setTitle(name, new DataTempUserClickListener(this));
        }
        userView.setText(name);
    }

    /** The doctor's patients, by group, to pick the one whose data is shown. */
    void showPatientDialog() {
        // Patients are queried under the active user's serial, so an active user must exist
        // whenever the picker opens.
        PatientExpandableAdapter adapter = new PatientExpandableAdapter(getActivity(),
                PatientDbHelper.getInstance(context).queryPatients(context.getActiveUser().getSn()));
        ExpandableListView list = new ExpandableListView(getActivity());
        list.setAdapter(adapter);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(list).create();
        // The listener is set only after the dialog is built, because it is handed that dialog.
        list.setOnChildClickListener(new DataChildClickListener(this, adapter, dialog));
        dialog.show();
    }

    @Override
    public void putFragment(DataFragmentBase fragment) {
        // Registering and loading happen together, so a child receives the current user's readings
        // as soon as it comes on screen.
        fragments.put(fragment.getClass().getName(), fragment);
        load(fragment);
    }

    /** Loads the shown user's readings for fragment. */
    void load(DataFragmentBase fragment) {
        // The type is the child's index in TABS; for example, DataTrendFragment gives 2. Only
        // exact class matches count, so a class not listed keeps -1 and nothing is sent.
        int type = -1;
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == fragment.getClass()) type = i;
        }
        if (type < 0 || currentDid == null) return;
        // Requests the full time span, from 0 to Long.MAX_VALUE, tagged with the current
        // loadToken, with the results going to resultHandler.
        LoadDataHandler.sendLoadMessage(loadDataHandler, resultHandler, DataAction.DATA_ACTION_RELOAD, loadToken,
                type, currentDid, 0, Long.MAX_VALUE, true, true);
    }

    /** The child on screen, or null. */
    public DataFragmentBase getCurrentFragment() {
        if (dataTabHost == null) return null;
        // The cast requires every tab child to be a DataFragmentBase. findFragmentByTag gives null
        // before the tab's child is attached.
        return (DataFragmentBase) getChildFragmentManager().findFragmentByTag(dataTabHost.getCurrentTabTag());
    }

    /** Shows did's data under displayName; loads still on the way for the former user are dropped. */
    public void switchUser(String did, String displayName) {
        currentDid = did;
        // The token changes before the reloads below, so each of them carries the new value.
        loadToken = System.currentTimeMillis();
        showUser(displayName);
        // Only registered children reload here; the others load when they register.
        for (Fragment fragment : fragments.values()) {
            load((DataFragmentBase) fragment);
        }
    }

    /** Shows or hides the note that the data could not be brought up to date. */
    public void updateLoadingState(boolean networkError) {
        errorView.setVisibility(networkError ? View.VISIBLE : View.GONE);
    }

    /** Reloads the tab that tabHost shows, once it has registered. */
    public void refreshDataTab(FragmentTabHost tabHost) {
        DataFragmentBase fragment = getCurrentFragment();
        // A child that has not registered yet is skipped, since putFragment will load it when it
        // does.
        if (fragment != null && fragments.containsKey(fragment.getClass().getName())) {
            load(fragment);
        }
    }

    @Override
    public void onShowData(Bundle data) {
    }

    @Override
    public void onShowIndexChanged(int showIndex) {
        // showIndex follows TABS order, from 0 for the log to 3 for statistics.
        dataTabHost.setCurrentTab(showIndex);
    }

    @Override
    public void onDatetimeChanged(long time, Fragment fragmentBase) {
    }
}
