/*
 * Declares the callbacks a music view implements to receive audio lists, category lists and
 * per-item download progress reports carrying an id, progress against a maximum, an error flag and
 * a local path.
 */
package com.ixdaren.magicalar.mvp.arMusic.view;

import com.ixdaren.magicalar.mvp.entity.music.MusicBean;
import com.ixdaren.magicalar.mvp.entity.music.MusicClassify;

import java.util.List;

public interface ArMusicResult {
    interface musicInfoListResult {
        void musicInfoList(List<MusicBean.AudiosBean> list);
    }

    interface musicClassIfyResult {
        void musicClassIfy(List<MusicClassify> beans);
    }

    interface musicProgress {
        void downProgress(String id, int progress, int max, boolean err, String localUrl);
    }
}
