/*
 * Groups the callback interfaces a music player exchanges with its views: download progress, play
 * time, trim progress, start and end adjustment, and item clicks; activityView declares no
 * methods.
 */
package com.ixdaren.magicalar.musicplayer.view;

import android.view.View;

public interface IMusicContract {
	interface IView {
		void downProgress(int length, int total, String url);
	}
	interface activityView{

    }
    interface playTime{
	    void setTime(int time,boolean isStart);
    }
	interface cutMusicProgress{
        void  cutMusicProgress(int progress,int secondProgress,boolean isDragging,boolean isShow);
    }
//	调整开始时间和结束时间
	interface cutMusicadjuster{
	    void adjusterPlace(int which,boolean isFast);
    }
	interface setPlayClickListener{
	    void onItemClick(View view, int position);
    }

}
