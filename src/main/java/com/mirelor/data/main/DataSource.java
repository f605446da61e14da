/*
 * Lets a parent register each data fragment it owns, so that the parent can later pass every
 * registered fragment the data it loads.
 */
package com.mirelor.data.main;

import com.mirelor.data.common.DataFragmentBase;

/**
 * A parent that keeps its data children, so that it can hand them the data it loads.
 */
public interface DataSource {
    void putFragment(DataFragmentBase fragment);
}
