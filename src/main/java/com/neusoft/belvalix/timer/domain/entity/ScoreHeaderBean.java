package com.neusoft.belvalix.timer.domain.entity;

/**
 * 成绩表头的一列：title 为显示的标题，key 为成绩行中对应的字段名
 */
public class ScoreHeaderBean {
    private String title;
    private String key;

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }
}
