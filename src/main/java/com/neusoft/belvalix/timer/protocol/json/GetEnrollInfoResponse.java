package com.neusoft.belvalix.timer.protocol.json;

/**
 * 按号码牌查询的报名信息
 */
public class GetEnrollInfoResponse {
    private int status;
    private String message;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String name;
        private String markNo;
        // 备用字段 remark1 ~ remark10
        private String remark1, remark2, remark3, remark4, remark5, remark6, remark7, remark8, remark9, remark10;

        public String getName() {
            return name;
        }

        public String getMarkNo() {
            return markNo;
        }

        /**
         * 按字段名（remark1 ~ remark10）取备用字段的值，其他名字返回 null
         */
        public String searchKey(String remarkN) {
            switch (remarkN) {
                case "remark1": return remark1;
                case "remark2": return remark2;
                case "remark3": return remark3;
                case "remark4": return remark4;
                case "remark5": return remark5;
                case "remark6": return remark6;
                case "remark7": return remark7;
                case "remark8": return remark8;
                case "remark9": return remark9;
                case "remark10": return remark10;
                default: return null;
            }
        }
    }
}
