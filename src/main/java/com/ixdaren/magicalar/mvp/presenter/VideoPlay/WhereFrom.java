/*
 * Integer tags 0 to 8 that name the page a video list was opened from.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

/**
 * 每一个页面的标签
 */

public final class WhereFrom {

    /**
     * 0 – the all-videos list on the home page.
     */
    public final static int HOME_ALL = 0;
    public final static int MY_VIDEO = 1;//1-个人作品
    public final static int ACTIVITY = 2;//2-活动
    public final static int MODEL_ALL = 3;//3-AR模版
    public final static int MY_COMMENTS = 4;//4-个人评论
    public final static int USER_VIDEO = 5;//5-用户个人作品
    public final static int USER_LAUD = 6;//6-用户个人喜欢
    public final static int SINGLE_MODEL_RELATIONS = 7;//7-趣制作相关视频
    public static final int MINE_HELP = 8;//8-趣制作帮助
}
