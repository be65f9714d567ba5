/* Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

/** Shown while the layout refreshes. */
public interface RefreshHeader extends RefreshInternal {
}
