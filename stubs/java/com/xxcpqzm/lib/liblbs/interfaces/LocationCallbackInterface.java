/* Stand-in for the liblbs location library (com.xxcpqzm.lib.liblbs): only the members this app calls. */
package com.xxcpqzm.lib.liblbs.interfaces;

import com.xxcpqzm.lib.liblbs.model.LocationInfo;

public interface LocationCallbackInterface {

    /** Each fix, on the main thread. */
    void onRecievePositon(LocationInfo locationInfo);

    /** After a fix at a different place from the one before. */
    void onPositionChange();
}
