/*
 * Callbacks into AIDressFragment: the loaded category list, and a style chosen in a page.
 */
package com.ixdaren.magicalar.mvp.ai;

import java.util.List;

public interface IModelDressListener<T> {

    void notifyListChanged(List<T> list);

    void selectStyle(String event_func_name, String defaultType);
}
