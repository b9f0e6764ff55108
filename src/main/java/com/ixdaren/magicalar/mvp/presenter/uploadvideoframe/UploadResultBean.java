/*
 * Mirrors a full reply with a numeric result and a body. The body carries an error code, a video
 * count and product fields such as a name, a member flag, a goods id and two fee strings. result
 * and errCode are separate fields read at different levels.
 */
package com.ixdaren.magicalar.mvp.presenter.uploadvideoframe;

/**
 * 整个返回 {"result":0,"body":{...}}: 上传视频帧 (Feed/uploadVideoFrame) 和授权码/二维码绑定
 * (Scan/bindByRegCode, bindByQrCode). errCode 0 = 成功; 其余字段为防伪商品信息.
 */
public class UploadResultBean {
    private int result;
    private BodyBean body;

    public int getResult() {
        return result;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private int errCode;
        private int video_num;
        private String name;
        private boolean is_member;
        private int goods_id;
        /**
         * Fees are kept as strings exactly as received, not as numbers.
         */
        private String fee_normal;
        private String fee_member;

        public int getErrCode() {
            return errCode;
        }

        public int getVideo_num() {
            return video_num;
        }

        public String getName() {
            return name;
        }

        public boolean getIs_member() {
            return is_member;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public String getFee_normal() {
            return fee_normal;
        }

        public String getFee_member() {
            return fee_member;
        }
    }
}
