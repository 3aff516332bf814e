/*
 * Adapts the static PoolInfoDetails.compare to the Comparator interface, fixing sort type, key and
 * order once so every comparison passes the same three settings.
 */
package com.almevex.minerbox_android.models;

import java.util.Comparator;

public final class PoolInfoDetailsComparator implements Comparator {
  public final int order;

  public final PoolInfoDetails.SortType sortType;

  public final String sortKey;

  public PoolInfoDetailsComparator(PoolInfoDetails.SortType sortType, String sortKey, int order) {
    this.sortType = sortType;
    this.order = order;
    this.sortKey = sortKey;
  }

  @Override
  public final int compare(Object first, Object second) {
    // Comparator is used raw, so an argument that is not a PoolInfoDetails makes this cast throw
    // ClassCastException.
    PoolInfoDetails firstPool = (PoolInfoDetails)first;
    PoolInfoDetails secondPool = (PoolInfoDetails)second;
    return PoolInfoDetails.compare(this.sortType, this.order, this.sortKey, firstPool,
      secondPool);
  }
}
