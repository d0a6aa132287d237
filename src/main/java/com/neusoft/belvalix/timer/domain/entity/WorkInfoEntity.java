/*
 * Describes one goods item: its id and name, a classification code, replacement, allotment and
 * enrollment-field strings, a single model string, and a list of GoodsModel entries. The accessors
 * do no checks and the fields are independent, so nothing keeps goods_model in line with
 * goods_model_list. GoodsModel is an inner class that only wraps one model string and returns it
 * from toString.
 */
package com.neusoft.belvalix.timer.domain.entity;

import java.util.List;

public class WorkInfoEntity {

    private int goods_id;
    private String goods_name;
    private int goods_classify;
    private String goods_replace;
    private String allot_type;
    private String enroll_field;
    /**
     * A single model string held apart from goods_model_list; setting one does not change the
     * other.
     */
    private String goods_model;
    //型号列表
    private List<GoodsModel> goods_model_list;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getGoods_classify() {
        return goods_classify;
    }

    public void setGoods_classify(int goods_classify) {
        this.goods_classify = goods_classify;
    }

    public String getGoods_replace() {
        return goods_replace;
    }

    public void setGoods_replace(String goods_replace) {
        this.goods_replace = goods_replace;
    }

    public String getAllot_type() {
        return allot_type;
    }

    public void setAllot_type(String allot_type) {
        this.allot_type = allot_type;
    }

    public String getEnroll_field() {
        return enroll_field;
    }

    public void setEnroll_field(String enroll_field) {
        this.enroll_field = enroll_field;
    }

    public String getGoods_model() {
        return goods_model;
    }

    public void setGoods_model(String goods_model) {
        this.goods_model = goods_model;
    }

    public List<GoodsModel> getGoods_model_list() {
        return goods_model_list;
    }

    /**
     * Stores the caller's list reference, and null leaves the field unset.
     */
    public void setGoods_model_list(List<GoodsModel> goods_model_list) {
        this.goods_model_list = goods_model_list;
    }

    /**
     * Not static, so every GoodsModel needs an enclosing WorkInfoEntity to be created, as in
     * entity.new GoodsModel().
     */
    public class GoodsModel {

        private String model;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        @Override
        public String toString() {
            return model;
        }
    }
}
