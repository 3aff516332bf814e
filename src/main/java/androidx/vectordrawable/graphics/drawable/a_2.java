package androidx.vectordrawable.graphics.drawable;

import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.RequiresApi;

import com.almevex.minerbox_android.R;

/**
 * The app's own helpers for FingerprintHandler (not part of androidx.vectordrawable): the
 * status colours and the start of a fingerprint scan.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class a_2 {

    private a_2() {
    }

    /**
     * The colour of a failed match.
     */
    public static int b(Resources resources) {
        return resources.getColor(R.color.red, null);
    }

    /**
     * The colour of a successful match.
     */
    public static int v(Resources resources) {
        return resources.getColor(R.color.green, null);
    }

    /**
     * Starts listening for a fingerprint; the callback hears the result until the signal is
     * cancelled.
     */
    @SuppressWarnings("deprecation")
    public static void m(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject,
                         CancellationSignal cancellationSignal, FingerprintManager.AuthenticationCallback callback) {
        manager.authenticate(cryptoObject, cancellationSignal, 0, callback, null);
    }
}
