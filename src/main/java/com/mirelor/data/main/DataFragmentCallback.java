package com.mirelor.data.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 数据Fragment控制器.
 * 定义了数据传输以及对DataFragment的监听方法。
 *
 */
public interface DataFragmentCallback {
    /**
     * 接收显示数据的回调
     * @param data
     */
    public void onShowData(Bundle data);

    /**
     * 显示数据改变时发生
     * @param showIndex
     */
    public void onShowIndexChanged(int showIndex);
    /**
     * 发送用户选择的时间值回调
     * @param time
     * @param fragmentBase
     */
    public void onDatetimeChanged(long time, Fragment fragmentBase);
}
