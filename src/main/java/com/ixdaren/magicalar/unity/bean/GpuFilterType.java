package com.ixdaren.magicalar.unity.bean;

/**
 * REVOCATION and NO_FILTER are the only entries without the LOOKUP_ prefix. Reordering changes
 * ordinal() and the order of values().
 */
public enum GpuFilterType {
    REVOCATION,//撤销按钮
    NO_FILTER,//无滤镜
    LOOKUP_ORANGE,// 橙味
    LOOKUP_GOD_HIGHLIGHT,//神高光
    LOOKUP_ROSE,// 玫瑰
    LOOKUP_DARK,// 乌黑
    LOOKUP_INS,// Ins
    LOOKUP_SEX,//性感
    LOOKUP_FAIRY,//精灵
    LOOKUP_PLATYCODON,
    LOOKUP_GRAY,
    LOOKUP_WANG,// 仙女
    LOOKUP_SUBDUED,//低沈
    LOOKUP_SUN,//晒暖
    LOOKUP_MOUSSE,//慕斯
    LOOKUP_COTTON,//棉质
    LOOKUP_MACARONS,//马卡龙
    LOOKUP_HOLDAY,//假日
    LOOKUP_LETHARGIC,//昏沉
    LOOKUP_SAKURA,//樱花
    LOOKUP_SWEET,//甜茶
    LOOKUP_PINK,//粉色
    LOOKUP_SUMMER,//夏季
    LOOKUP_DEW,//露水
    LOOKUP_HOKKAIDO,//北海
    LOOKUP_ICE_CREAM,//冰淇淋
    LOOKUP_SILENT,//静默
    LOOKUP_FILM,//胶片
}
