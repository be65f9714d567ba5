/*
 * Gson target for the list of affective-state choices, each one a MapBean; the list is null if the
 * reply omits it.
 */
package com.calvimex.takeout.model.resp;

import com.calvimex.takeout.model.entity.MapBean;

import java.util.List;

/**
 * The affective-state choices.
 */
public class MeStatusResp {

    private List<MapBean> affectiveStateItems;

    public List<MapBean> getAffectiveStateItems() {
        return affectiveStateItems;
    }
}
