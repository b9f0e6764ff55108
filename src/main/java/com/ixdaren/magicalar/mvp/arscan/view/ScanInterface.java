/*
 * Groups the callbacks through which scan-related results reach a view: a scan URL, subject tags,
 * subject lists, a subject detail, a scan database entity or a bind-code result body each arrive
 * through their own nested interface. GetScanUrl and GetScanDatabase also have an error callback,
 * and OnDismissListener is a no-argument hook.
 */
package com.ixdaren.magicalar.mvp.arscan.view;

import com.ixdaren.magicalar.mvp.arscan.bean.SubjectDetailBean;
import com.ixdaren.magicalar.mvp.arscan.bean.SubjectListBean;
import com.ixdaren.magicalar.mvp.arscan.bean.SubjectTagsBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanDatabaseBean;
import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadResultBean;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;

import java.util.List;

public interface ScanInterface {

    interface GetScanUrl {
        void getScanUrl(final String scanUrl);
        void getScanUrlError();
    }

    interface BindCode {
        void bindCodeErrCode(UploadResultBean.BodyBean bean);
    }

    interface GetSubjectTags {
        void tagData(List<SubjectTagsBean.BodyBean.TagsBean> data);
    }

    interface GetSubjectList {
        void tagDataList(List<SubjectListBean.BodyBean.SubjectsBean> data);
    }

    interface GetSubjectDetail {
        void getSubjectDetail(SubjectDetailBean bean);
    }

    interface GetScanDatabase{
        void getScanDatabase(EntityClass<ScanDatabaseBean> bean);
        void getScanErrorState();
    }

    interface OnDismissListener {
        void doSomething();
    }
}
