// Stand-in for SmartRefreshLayout 1 (com.scwang.smartrefresh.layout): the refresh layout handed to listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the refreshing state. */
    RefreshLayout finishRefresh(boolean success);
}
