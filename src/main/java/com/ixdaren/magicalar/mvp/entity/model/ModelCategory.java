package com.ixdaren.magicalar.mvp.entity.model;

import java.util.List;

/**
 * 模型分类 (Model/getModelCategory), 整个返回: body 为数字列表.
 */
public class ModelCategory {
    private List<Double> body;

    public List<Double> getBody() {
        return body;
    }
}
