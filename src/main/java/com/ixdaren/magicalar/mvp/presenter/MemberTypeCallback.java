/*
 * Receives three membership results: the full membership-type data, the list of benefit buttons,
 * and the agreement data.
 */
package com.ixdaren.magicalar.mvp.presenter;

import com.ixdaren.magicalar.mvp.entity.BenefitButtonBean;
import com.ixdaren.magicalar.mvp.entity.home.AgreementBean;
import com.ixdaren.magicalar.mvp.entity.home.MembershipBean;

import java.util.List;

public interface MemberTypeCallback {
    void allMemberTypeResult(MembershipBean result);
    void getMemberRight(List<BenefitButtonBean> benefitButtonBeans);
    void getAgreements(AgreementBean result);
}
