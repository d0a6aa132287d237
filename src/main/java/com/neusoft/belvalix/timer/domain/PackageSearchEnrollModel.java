package com.neusoft.belvalix.timer.domain;

import java.util.List;

/**
 * 领包检索结果中的一名参赛者及其各赛包的领取情况
 */
public class PackageSearchEnrollModel {
    private String name;
    private String itemName;
    private String markNo;
    private List<PackageSearchWorkModel> workList;

    public String getName() {
        return name;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMarkNo() {
        return markNo;
    }

    public List<PackageSearchWorkModel> getWorkList() {
        return workList;
    }

    public static class PackageSearchWorkModel {
        private String workName;
        private int isClaim;   // 0 未领取
        private String claimTime;

        public String getWorkName() {
            return workName;
        }

        public int getIsClaim() {
            return isClaim;
        }

        public String getClaimTime() {
            return claimTime;
        }
    }
}
