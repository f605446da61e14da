/*
 * Constants that name the content-provider locations of the data, drug, food, sport, interval,
 * settings, guess and info tables and views. Each nested class pairs a PATH segment with an
 * AUTHORITY_URI built from the same authority prefix plus that PATH.
 */
package com.mirelor.data.db;

import android.net.Uri;

import com.mirelor.common.database.BaseContract;

/**
 * 数据库的类
 */
public final class DataContract extends BaseContract {

    /**
     * 数据主表
     */
    public static final class DataTable {
        public static final String PATH = "data_table";
        /**
         * The URI is parsed once, when the nested class is first initialized. Reading only PATH
         * does not trigger that step, because it is a compile-time constant. The prefix string is
         * repeated in all thirteen nested classes, so a change to the authority must be made in
         * each one.
         */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

    /**
     * 数据扩展表
     */
    public static final class DataExtraTable {
        public static final String PATH = "data_extra";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

    /**
     * 药物主表
     */
    public static final class DrugTable {
        public static final String PATH = "drug_table";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

    /**
     * 饮食主表
     */
    public static final class FoodTable {
        public static final String PATH = "food_table";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

    /**
     * 运动 主表
     */
    public static final class SportTable {
        public static final String PATH = "sport_table";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

    /**
     * 间隔表
     */
    public static final class IntervalTable {
        public static final String PATH = "interval_table";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

    /**
     * 数据视图
     */
    public static final class DataView {
        /**
         * Views use the same authority as the tables and differ only in the last path segment.
         */
        public static final String PATH = "data_view";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

    /**
     * 药物视图
     */
    public static final class DrugView {
        public static final String PATH = "drug_view";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

    /**
     * 饮食视图
     */
    public static final class FoodView {
        public static final String PATH = "food_view";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

    /**
     * 运动视图
     */
    public static final class SportView {
        public static final String PATH = "sport_view";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

    /**
     * 数据设置表
     */
    public static final class DataSettingsTable {
        public static final String PATH = "data_settings";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

    public static final class GuessTable {
        /**
         * Same pattern as the other nested classes: the last segment of the URI equals PATH.
         */
        public static final String PATH = "guess_table";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

    /**
     * 数据信息表
     */
    public static final class DataInfoTable {
        public static final String PATH = "data_info_table";
        /**
         * PATH here contains the word "table", like the other table entries.
         */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/" + PATH);
    }

}
