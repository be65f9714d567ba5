package com.calvimex.takeout.model.resp;

import java.util.List;

/**
 * One page of the main video trends list.
 */
public class MainTrendsResp {

    private List<TrendsListResp.DynamicListBean> videoDynamicList;

    public List<TrendsListResp.DynamicListBean> getVideoDynamicList() {
        return videoDynamicList;
    }
}
