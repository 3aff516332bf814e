/*
 * Holds state for the wallet info screen: permission grant results and the selected coin as
 * LiveData, plus two wallet id strings, a wallet type and a new-wallet flag. Apart from the coin,
 * the members are plain fields with getters and setters. isNewWallet starts true, so the screen
 * counts as creating a new wallet until setNewWallet changes it.
 */
package com.almevex.minerbox_android.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.almevex.minerbox_android.models.CoinPrice;
import com.almevex.minerbox_android.models.WalletType;

public class WalletInfoViewModel extends ViewModel {

    /**
     * Public, so callers post or observe grant results on it directly.
     */
    public MutableLiveData<int[]> grantResults = new MutableLiveData<>();

    private String walletId;

    /**
     * Starts as an empty WalletType rather than null.
     */
    public WalletType walletType = new WalletType();

    private final MutableLiveData<CoinPrice> coin = new MutableLiveData<>();

    public boolean isNewWallet = true;

    private String _walletId;

    public MutableLiveData<CoinPrice> getCoin() {
        return coin;
    }

    public String getWalletId() {
        return walletId;
    }

    public WalletType getWalletType() {
        return walletType;
    }

    public String get_walletId() {
        return _walletId;
    }

    public boolean isNewWallet() {
        return isNewWallet;
    }

    /**
     * setValue must run on the main thread, and observers are notified before it returns.
     */
    public void setCoin(CoinPrice coin) {
        this.coin.setValue(coin);
    }

    public void setNewWallet(boolean newWallet) {
        isNewWallet = newWallet;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void setWalletType(WalletType walletType) {
        this.walletType = walletType;
    }

    public void set_walletId(String _walletId) {
        this._walletId = _walletId;
    }

}
