// Stand-in for SmartRefreshLayout 1.0's RefreshLayout interface (com.scwang.smartrefresh.layout.api),
// the type the refresh and load-more listeners receive.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refreshing state after {@code delayed} milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the loading-more state after {@code delayed} milliseconds. */
    RefreshLayout finishLoadmore(int delayed);
}
