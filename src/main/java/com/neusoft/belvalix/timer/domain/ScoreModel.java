package com.neusoft.belvalix.timer.domain;

import com.neusoft.belvalix.timer.domain.entity.ScoreHeaderBean;

import java.util.List;

/**
 * getRankData.do 的返回值：表头、一页成绩（每行的字段由表头的 key 决定）与总页数
 */
public class ScoreModel {
    private int status;
    private List<Object> list;
    private List<ScoreHeaderBean> header;
    private int pageCount;

    public int getStatus() {
        return status;
    }

    public List<Object> getList() {
        return list;
    }

    public List<ScoreHeaderBean> getHeader() {
        return header;
    }

    public int getPageCount() {
        return pageCount;
    }
}
