package com.ixdaren.magicalar.mvp.entity.home;

import java.util.List;

/**
 * 会员信息 (Payment/getAllMemberType): 全部套餐, 当前会员类型 (0 无, 1 月, 2 季, 3 年) 和到期日期 ("" = 无).
 */
public class MembershipBean {
    private List<MemberTypeBean> allType;
    private int member_type;
    private String member_expire_date;

    public List<MemberTypeBean> getAllType() {
        return allType;
    }

    public int getMember_type() {
        return member_type;
    }

    public String getMember_expire_date() {
        return member_expire_date;
    }
}
