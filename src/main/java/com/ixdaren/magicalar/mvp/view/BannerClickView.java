/*
 * Receives a banner click as an ad id plus an untyped list.
 */
package com.ixdaren.magicalar.mvp.view;

import java.util.List;

public interface BannerClickView {
    void clickBannerPostion(int adid, List<?> list);
}
