/*
 * Callback interfaces a view implements to receive GIF classifications, a page of GIF data, or a
 * tapped GIF image entry.
 */
package com.ixdaren.magicalar.mvp.arGif.view;

import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyBean;
import com.ixdaren.magicalar.unity.model.GifClassifyDataBean;

import java.util.List;

public interface IGifResult {

    interface gifClassIfyResult{
        void gifClassIfy(List<ModelClassifyBean> modelClassifyBeans);
    }

    interface gifListInfoResult{
        void gifInfo(GifClassifyDataBean gifClassifyDataBeans);
    }

    interface gifClickInterface{
        void gifInfo(GifClassifyDataBean.ImagesEntity info);
    }

}
