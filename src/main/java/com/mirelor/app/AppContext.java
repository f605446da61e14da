/*
 * Holds app-wide state on the Application object: the module list that ActivityRouter searches,
 * the running flag, the active user, the user shown on screen, and the listener for session
 * events. The active user is read lazily from the preferences and the user database and falls back
 * to a temporary user. setActiveUser writes both stores, and logging out clears the cached user so
 * the next read rebuilds the temporary one. getInstance is null until onCreate has run.
 */
package com.mirelor.app;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.common.module.BaseModule;
import com.mirelor.common.module.MessageModule;
import com.mirelor.user.db.UserDbHelper;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: who the active user is, the registered modules, whether the app runs, and the
 * activity that receives session events (token invalid, logged in elsewhere).
 */
public class AppContext extends Application {

    private static AppContext instance;

    private User activeUser;
    private String currentUserSn;
    /**
     * Registration order is lookup order in ActivityRouter.findActivity.
     */
    private final List<MessageModule> mods = new ArrayList<MessageModule>();
    private boolean running;
    private UIBroadcastReceiver.ActiveReceiveListener activeReceiveListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the modules are made and the message client starts, so code they run can
        // reach AppContext.getInstance().
        instance = this;
        running = true;
        registerModules();
        com.mirelor.common.messager.MessageClient.getClient(this).init();
    }

    /**
     * Registers each module whose screens are in this program.
     */
    private void registerModules() {
        registerModule(new com.mirelor.common.module.WebModule(this));
        registerModule(new com.mirelor.study.module.StudyModule(this));
        registerModule(new com.mirelor.rankinglist.module.RankingModule(this));
        registerModule(new com.mirelor.data.module.DataModule(this));
        registerModule(new com.mirelor.settings.module.SettingsModule(this));
        registerModule(new com.mirelor.askdoctor.module.AskDoctorModule(this));
        registerModule(com.mirelor.insulink.module.InsulinkModule.getInstance(this));
    }

    public static AppContext getInstance() {
        return instance;
    }

    public void registerModule(BaseModule module) {
        mods.add(module);
    }

    public List<MessageModule> getMods() {
        return mods;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * @return the logged-in user, or the temporary user when nobody is logged in
     */
    public User getActiveUser() {
        // Cached after the first build and rebuilt only after setActiveUser clears it; an
        // active_sn with no row in the user database also falls back to the temporary user.
        if (activeUser == null) {
            AppPreferences prefs = AppPreferences.getInstance(this);
            String sn = prefs.getActiveSn();
            if (sn != null) {
                activeUser = UserDbHelper.getInstance(this).getUserBySn(sn);
            }
            if (activeUser == null) {
                // The temporary user's sn is the per-install one from AppPreferences.getTempSn, so
                // it stays the same across restarts.
                activeUser = new User(prefs.getTempSn(), null, null, true);
            }
        }
        return activeUser;
    }

    /**
     * Makes user the active one and keeps it; null logs out to the temporary user.
     */
    public void setActiveUser(User user) {
        // A temporary user is treated like null: it is never saved, and the active sn is cleared.
        if (user != null && !user.isTemp()) {
            UserDbHelper.getInstance(this).saveUser(user);
            AppPreferences.getInstance(this).setActiveSn(user.getSn());
            activeUser = user;
        } else {
            AppPreferences.getInstance(this).setActiveSn(null);
            activeUser = null;
        }
        // Any family member chosen for display is dropped, so the screen goes back to the new
        // active user.
        currentUserSn = null;
    }

    /**
     * @return the user whose data is on screen (the active user or a family member)
     */
    public String getCurrentUserSn() {
        // Null means nobody else was picked; for example, after setActiveUser this returns the
        // active user's sn until setCurrentUserSn is called.
        return currentUserSn != null ? currentUserSn : getActiveUser().getSn();
    }

    public void setCurrentUserSn(String sn) {
        this.currentUserSn = sn;
    }

    /**
     * Only the last resumed activity receives session events.
     */
    public void setOnActiveReceive(UIBroadcastReceiver.ActiveReceiveListener listener) {
        this.activeReceiveListener = listener;
    }

    /**
     * Hands a session event (1005 token invalid, 1006 logged in on another device) to the
     * activity that resumed last, on the main thread.
     */
    public void sendActiveEvent(final int type, final Bundle data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, not when it is made, so the event goes
                // to whichever activity is registered by then; with none it is dropped.
                if (activeReceiveListener != null) {
                    activeReceiveListener.onActiveReceive(type, data);
                }
            }
        });
    }
}
