package com.neusoft.belvalix.timer.domain;

import com.neusoft.belvalix.timer.domain.entity.WorkInfoEntity;

import java.util.List;

/**
 * bagwork/workInfo.do 的返回值：显示标志（头像、手机、身份证、备注1、备注2，各一位 0/1）与物资列表
 */
public class WorkInfoModel {
    private int status;
    private String work_show;
    private List<WorkInfoEntity> goodsList;

    public int getStatus() {
        return status;
    }

    public String getWork_show() {
        return work_show;
    }

    public List<WorkInfoEntity> getGoodsList() {
        return goodsList;
    }
}
