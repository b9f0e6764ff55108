/*
 * Declares the callbacks through which presenters pass model lists, errors, categories, relations
 * and classifications back to views.
 */
package com.ixdaren.magicalar.mvp.arEducation.view;

import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelRelations;
import com.ixdaren.magicalar.mvp.presenter.model.Model;

import java.util.List;

public interface IEducationResult {
    interface modelModelInfoResult {
        /**
         * The two flags tell the view whether the list is a further page or a refresh of the paged
         * list.
         */
        void modelModelInfo(List<Model> list,boolean isLoadmore,boolean isrefreshLoadmore);

        void modelModelError(String error);

    }


    interface modelCategory {
        void modelCategory(List<Double> list);

    }


    interface modelRelationsResult {

        void modelRelations(ModelRelations modelRelations, List<Model> list, int page);

    }

    interface  modelClassIfyResult{

        void modelClassIfy(List<ModelClassifyBean> list,String scene);
    }
}
