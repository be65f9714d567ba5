/*
 * Gson target for the profession choices, each one a MapBean; null if the reply omits the list.
 */
package com.calvimex.takeout.model.resp;

import com.calvimex.takeout.model.entity.MapBean;

import java.util.List;

/**
 * The profession choices.
 */
public class MeWorkResp {

    private List<MapBean> professionItems;

    public List<MapBean> getProfessionItems() {
        return professionItems;
    }
}
