package com.melvanix.Models;

/**
 * G2V2验证信息：以高级字段 "字段号,十六进制数据" 发送
 */
public class G2V2AuthenticateModel {
    public int _FieldId;
    public String _Data;

    public G2V2AuthenticateModel(int fieldId, String data) {
        _FieldId = fieldId;
        _Data = data;
    }

    @Override
    public String toString() {
        return _FieldId + "," + _Data.trim();
    }
}
