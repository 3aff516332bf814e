/*
 * Declares callbacks that take an Advertisement, then show or hide it.
 */
package com.almevex.minerbox_android.interfaces;

import com.almevex.minerbox_android.models.Advertisement;

public interface AdvertisementLoaded {

    void initAD(Advertisement ad);
    void showAD();
    void hideAD();
}
