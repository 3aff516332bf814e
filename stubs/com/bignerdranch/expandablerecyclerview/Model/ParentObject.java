// Stand-in for com.bignerdranch.expandablerecyclerview.Model.ParentObject (expandablerecyclerview 1.x API,
// not served; the served 2.x has another API on the old support library): a list item that holds child items,
// as the app's Pool, Account, WorkerGroups and CoinsGroupParentDetails implement it.
package com.bignerdranch.expandablerecyclerview.Model;

import java.util.List;

public interface ParentObject {

    /** The children shown under this item when it is expanded; null when it has none. */
    List<Object> getChildObjectList();

    void setChildObjectList(List<Object> childObjectList);
}
