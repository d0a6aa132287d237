package com.neusoft.belvalix.timer.domain;

import java.util.List;

/**
 * bagwork/mergeEnrollClaim.do 的返回值：每件物资的领取状态
 * （0 成功，1 ID不存在，2 型号不存在，3 配对更新失败，4 领包信息更新失败，5 库存不足，9 系统错误）
 */
public class MergeEnrollClaimResponse {
    private int status;
    private List<MergeEnrollClaimResponseItem> goodsListStatus;

    public int getStatus() {
        return status;
    }

    public List<MergeEnrollClaimResponseItem> getGoodsListStatus() {
        return goodsListStatus;
    }

    public static class MergeEnrollClaimResponseItem {
        private String goods_id;
        private int status;

        public String getGoods_id() {
            return goods_id;
        }

        public int getStatus() {
            return status;
        }
    }
}
