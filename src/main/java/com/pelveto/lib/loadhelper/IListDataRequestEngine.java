package com.pelveto.lib.loadhelper;

/**
 * Asks for one page of a list; the reply goes to the LoadDataHelper.
 */
public interface IListDataRequestEngine {
    void requestData(int page, int pageSize);
}
