/* Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** What a header and a footer give the layout. */
public interface RefreshInternal {
    View getView();

    /** Background colour first, then foreground. */
    void setPrimaryColors(int... colors);
}
