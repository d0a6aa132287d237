package com.neusoft.belvalix.timer.domain;

import com.neusoft.belvalix.timer.domain.entity.ListBean;

import java.util.List;

/**
 * initNewList.do 的返回值：项目下的榜单
 */
public class ListModel {
    private int status;
    private List<ListBean> rankings;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getRankings() {
        return rankings;
    }
}
