/*
 * Chooses which cached rows ArticalDatabase deletes and how it flags the rows it inserts.
 */
package com.mirelor.study;

/**
 * The kinds of cached article rows: banner, recommend board, or another board.
 */
public enum ArticalType {
    BannerType, RecommandType, IndicatorType
}
