/*
 * Shares a layout height with observers as LiveData. The setter posts, so it may be called from
 * any thread, and observers receive the value later.
 */
package com.almevex.minerbox_android.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class IncomeViewModel extends ViewModel {
    /**
     * Has no value (null) until the first post arrives.
     */
    private MutableLiveData<Integer> layoutHeight = new MutableLiveData<>();

    public MutableLiveData<Integer> getLayoutHeight() {
        return layoutHeight;
    }

    public void setLayoutHeight(Integer layoutHeight) {
        this.layoutHeight.postValue(layoutHeight);
    }
}
