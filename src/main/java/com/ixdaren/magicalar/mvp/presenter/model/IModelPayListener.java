/*
 * Callbacks for model purchases: one reports a points exchange as the remaining points or an error
 * code, and the other delivers one model's fee information.
 */
package com.ixdaren.magicalar.mvp.presenter.model;

import com.ixdaren.magicalar.mvp.entity.model.ModelFeeInfoBean;

public interface IModelPayListener {
    //model积分兑换监听
    interface ModelPointListner{
        void exchangeModel(int remainPoints);//模型兑换成功
        void exchangeError(int nErrorCode);//模型兑换失败
    }
    //获取单个模型的价格接口监听
    interface ModelFeeInfoListner{
        void getOneModelFeeInfo(ModelFeeInfoBean modelFeeInfoBean);
    }
}
