/* Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    /** Starts a refresh and calls the OnRefreshListener; false when refresh is off or busy. */
    boolean autoRefresh();

    void finishRefresh();

    void finishRefresh(boolean success);

    void finishLoadMore(boolean success);

    void setEnableRefresh(boolean enabled);

    void setEnableLoadMore(boolean enabled);

    /** While true no load more starts. */
    void setNoMoreData(boolean noMoreData);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Colour resources: background first, then foreground, for header and footer. */
    void setPrimaryColorsId(int... colorIds);

    void setEnableHeaderTranslationContent(boolean enabled);
}
