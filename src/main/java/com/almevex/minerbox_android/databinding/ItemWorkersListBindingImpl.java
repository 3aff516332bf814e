/*
 * Binds one Worker object to a list-item layout, filling text views and hiding rows whose data is
 * missing. Callers set the worker, the hashrate unit string and a Context through the setters or
 * setVariable. Each setter stores its value, sets a dirty bit and asks for a rebind.
 * executeBindings then takes those bits and recomputes only the affected sections: worker rows,
 * hashrate texts, or the temperature text. Several rows fall back to alternative Worker strings
 * when the primary one is null, so visibility depends on more than one field.
 */
package com.almevex.minerbox_android.databinding;

import util.UrlBuilder;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.models.Worker;

/**
 * Holds a 57-slot view array mapped from the inflated root, plus two longs of dirty bits. Bits
 * 0x1, 0x2 and 0x4 mark the worker, the hsUnit and the context as changed. Bit 0x8 means rebind
 * everything.
 */
public class ItemWorkersListBindingImpl extends ItemWorkersListBinding  {

    /**
     * Null because the layout pulls in no included sub-layouts, so mapBindings has nothing extra
     * to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These three views are found by resource id rather than by binding tag. They take the
        // last slots, 54 to 56, of the 57-entry array. They are handed to the base class, but
        // executeBindings never writes to them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.referral, 54);
        sViewsWithIds.put(R.id.copy_iv, 55);
        sViewsWithIds.put(R.id.qr_code_iv, 56);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Shows the worker name; executeBindings sets both its text and its text colour from the
     * active flag.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Each mboundViewN layout is a row whose N is its slot in the bindings array. executeBindings
     * only toggles its visibility, while the value inside it lives in a named TextView of the base
     * class.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView14;
    @NonNull
    private final android.widget.LinearLayout mboundView16;
    @NonNull
    private final android.widget.LinearLayout mboundView18;
    /**
     * Shows the text built from the password; it is hidden when the worker has no password.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView20;
    @NonNull
    private final android.widget.LinearLayout mboundView22;
    @NonNull
    private final android.widget.LinearLayout mboundView24;
    @NonNull
    private final android.widget.LinearLayout mboundView26;
    @NonNull
    private final android.widget.LinearLayout mboundView28;
    /**
     * Shows the formatted last-seen time; it is hidden when lastSeen is 0.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * Referral row; it is shown only when the worker has a referral string.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView30;
    @NonNull
    private final android.widget.LinearLayout mboundView33;
    @NonNull
    private final android.widget.LinearLayout mboundView35;
    @NonNull
    private final android.widget.LinearLayout mboundView37;
    @NonNull
    private final android.widget.LinearLayout mboundView39;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView42;
    @NonNull
    private final android.widget.LinearLayout mboundView44;
    @NonNull
    private final android.widget.LinearLayout mboundView46;
    @NonNull
    private final android.widget.LinearLayout mboundView48;
    @NonNull
    private final android.widget.LinearLayout mboundView50;
    @NonNull
    private final android.widget.LinearLayout mboundView52;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView8;

    /**
     * mapBindings walks the view tree under root and fills an array of 57 slots. Tagged views land
     * at their binding index, and the three id-mapped views land at 54 to 56. The private
     * constructor then unpacks that array.
     */
    public ItemWorkersListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the exact widget type the layout declares; a layout edit that changes a
     * view type would surface here as a ClassCastException. The slot order passed to super follows
     * the base class constructor's parameter order, not the slot numbers.
     */
    private ItemWorkersListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[55]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[49]
            , (android.widget.ImageView) bindings[56]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[51]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[19]
            );
        // Clears the tag each bound view carried in the layout. From then on the view is reached
        // only through these fields, and its tag is free for other use.
        this.algorithmTv.setTag(null);
        this.averageHashrateTv.setTag(null);
        this.balanceTv.setTag(null);
        this.currentHashrateTv.setTag(null);
        this.difficultyTv.setTag(null);
        this.effectper.setTag(null);
        this.expiredSharesTv.setTag(null);
        this.firstConnectTv.setTag(null);
        this.hashrateLayout.setTag(null);
        this.invalidSharesTv.setTag(null);
        this.loadTv.setTag(null);
        this.luckPerTv.setTag(null);
        // Slot 0 is the item's outermost LinearLayout; its tag is cleared like the others.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.LinearLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (android.widget.LinearLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView18 = (android.widget.LinearLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.LinearLayout) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView22 = (android.widget.LinearLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView24 = (android.widget.LinearLayout) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView26 = (android.widget.LinearLayout) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView28 = (android.widget.LinearLayout) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView30 = (android.widget.RelativeLayout) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView33 = (android.widget.LinearLayout) bindings[33];
        this.mboundView33.setTag(null);
        this.mboundView35 = (android.widget.LinearLayout) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView37 = (android.widget.LinearLayout) bindings[37];
        this.mboundView37.setTag(null);
        this.mboundView39 = (android.widget.LinearLayout) bindings[39];
        this.mboundView39.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView42 = (android.widget.LinearLayout) bindings[42];
        this.mboundView42.setTag(null);
        this.mboundView44 = (android.widget.LinearLayout) bindings[44];
        this.mboundView44.setTag(null);
        this.mboundView46 = (android.widget.LinearLayout) bindings[46];
        this.mboundView46.setTag(null);
        this.mboundView48 = (android.widget.LinearLayout) bindings[48];
        this.mboundView48.setTag(null);
        this.mboundView50 = (android.widget.LinearLayout) bindings[50];
        this.mboundView50.setTag(null);
        this.mboundView52 = (android.widget.LinearLayout) bindings[52];
        this.mboundView52.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.modeTv.setTag(null);
        this.monitorTv.setTag(null);
        this.paidTv.setTag(null);
        this.participationPerTv.setTag(null);
        this.pendingSharesTv.setTag(null);
        this.realHashrateTv.setTag(null);
        this.referralTv.setTag(null);
        this.reportedHashrateTv.setTag(null);
        this.roundSharesTv.setTag(null);
        this.sharesLayout.setTag(null);
        this.staleSharesTv.setTag(null);
        this.temperatureTv.setTag(null);
        this.validSharesTv.setTag(null);
        this.workerIdTv.setTag(null);
        // Stores this binding on the root under the data-binding tag id, so code holding only the
        // root view can get this binding back.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Must run last so the first executeBindings sees bit 0x8 and fills every view. Until a
        // worker is set, that fills them from null values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 falls inside every mask executeBindings tests (9, 0xb, 0xd and 0xf), so all
                // three sections recompute. The second long is cleared because its bits are only
                // ever set locally during a bind.
                mDirtyFlags = 0x8L;
                mDirtyFlags1 = 0x0L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit in either long is set. That happens after a setter call or
     * invalidateAll, until executeBindings takes and clears them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags == 0 && mDirtyFlags1 == 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * Ids 8, 5 and 3 are the same ids the setters pass to notifyPropertyChanged. Any other id
     * leaves state untouched and returns false. A value of the wrong type for a known id throws
     * ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setWorker((Worker) variable);
        }
        else if (5 == variableId) {
            setHsUnit((String) variable);
        }
        else if (3 == variableId) {
            setContext((Context) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1, which every section mask includes, so a new worker refreshes all rows,
     * hashrates and temperature. The field is written before the lock is taken; only the flag
     * update is synchronized.
     */
    @Override
    public void setWorker(@Nullable Worker worker) {
        this.mWorker = worker;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        requestRebind();
    }
    /**
     * Bit 0x2 appears only in mask 0xb, so changing the unit reformats the four hashrate texts and
     * nothing else.
     */
    @Override
    public void setHsUnit(@Nullable String hsUnit) {
        this.mHsUnit = hsUnit;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        requestRebind();
    }
    /**
     * Bit 0x4 appears only in mask 0xd, so a new context only reformats the temperature text,
     * which is the one value formatted with a Context.
     */
    @Override
    public void setContext(@Nullable Context context) {
        this.mcontext = context;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        requestRebind();
    }

    /**
     * Works in three stages. First it derives display values per section from the dirty-bit
     * snapshot. Next it resolves fallback strings and combined visibilities. Last it writes to
     * views under the same masks. Branch bits ORed into the local flag copies record which case
     * was taken, and later steps test them.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        long dirtyFlags1;
        // Takes and clears both flag words under the lock, so setter calls that arrive during this
        // bind set fresh bits and cause another rebind rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
            dirtyFlags1 = mDirtyFlags1;
            mDirtyFlags1 = 0L;
        }
        // Reads each bound field once, so the whole pass uses one consistent worker, unit and
        // context, even if a setter replaces them meanwhile.
        Worker worker = this.mWorker;
        String hsUnit = this.mHsUnit;
        Context context = this.mcontext;
        double temperatureValue = 0.0;
        String roundSharesStr = null;
        int hasInvalidShares;
        long sharesVisibleFlag;
        int hasValidShares;
        int hasPendingShares;
        int hasStaleShares;
        Double luckPer;
        int hasLuckPer;
        String expiredSharesStr;
        int hasRoundShares;
        String participationPerText;
        String loadPerText;
        int monitorVisibility;
        int modeVisibility;
        int efficiencyVisibility;
        String mode;
        int balanceVisibility;
        String validSharesStr;
        String lastSeenText;
        int paidVisibility;
        int firstConnectVisibility;
        int referralVisibility;
        String referral;
        String workerId;
        int invalidSharesVisibility;
        int expiredSharesVisibility;
        String invalidSharesStr;
        int validSharesVisibility;
        int loadVisibility;
        int lastSeenVisibility;
        int roundSharesVisibility;
        String paidText;
        String firstConnectText;
        int workerIdVisibility;
        int difficultyVisibility;
        String difficultyText;
        int passwordVisibility;
        int workerNameColor;
        int algorithmVisibility;
        int reportedHashrateVisibility;
        int averageHashrateVisibility;
        int realHashrateVisibility;
        double averageHashrateValue;
        double realHashrateValue;
        String workerName;
        String passwordText;
        String balanceText;
        Double efficiency;
        String algorithm;
        int temperatureVisibility;
        int hasEfficiency;
        String monitor;
        double currentHashrateValue;
        int participationVisibility;
        double reportedHashrateValue;
        String pendingSharesStr;
        String staleSharesStr;
        int currentHashrateVisibility;
        // 0xf covers all four known bits; if none is set, every value drops to the defaults in the
        // final else branch and no view is written.
        if ((0xfL & dirtyFlags) != 0L) {
            // Masks bits 0x1 and 0x8: the worker rows recompute only when the worker changed or
            // everything was invalidated.
            long workerDirty = dirtyFlags & 9L;
            if (workerDirty != 0L) {
                Double balance;
                Double loadPer;
                long lastSeen;
                Double paid;
                Long firstConnect;
                Double difficulty;
                Boolean active;
                Double participationPer;
                String password;
                // With a null worker every value becomes null and lastSeen becomes 0, so every
                // optional row below ends up GONE and the texts are cleared.
                if (worker != null) {
                    workerName = worker.getWorker();
                    monitor = worker.getMonitor();
                    mode = worker.getMode();
                    balance = worker.getBalance();
                    staleSharesStr = worker.getStaleSharesStr();
                    pendingSharesStr = worker.getPendingSharesStr();
                    validSharesStr = worker.getValidSharesStr();
                    loadPer = worker.getLoadPer();
                    efficiency = worker.getEfficiency();
                    lastSeen = worker.getLastSeen();
                    roundSharesStr = worker.getRoundSharesStr();
                    paid = worker.getPaid();
                    firstConnect = worker.getFirstConnect();
                    referral = worker.getReferral();
                    workerId = worker.getWorkerId();
                    difficulty = worker.getDifficulty();
                    active = worker.getActive();
                    algorithm = worker.getAlgorithm();
                    invalidSharesStr = worker.getInvalidSharesStr();
                    expiredSharesStr = worker.getExpiredSharesStr();
                    password = worker.getPassword();
                    participationPer = worker.getParticipationPer();
                    luckPer = worker.getLuckPer();
                } else {
                    lastSeen = 0L;
                    workerName = null;
                    monitor = null;
                    password = null;
                    mode = null;
                    balance = null;
                    staleSharesStr = null;
                    pendingSharesStr = null;
                    validSharesStr = null;
                    loadPer = null;
                    efficiency = null;
                    roundSharesStr = null;
                    paid = null;
                    firstConnect = null;
                    referral = null;
                    workerId = null;
                    difficulty = null;
                    active = null;
                    algorithm = null;
                    invalidSharesStr = null;
                    expiredSharesStr = null;
                    participationPer = null;
                    luckPer = null;
                }
                // Each has-flag records whether a value is present; it decides the row visibility
                // and, for the share strings, whether a fallback string is fetched later.
                int hasMonitor = monitor != null ? 1 : 0;
                int hasMode = mode != null ? 1 : 0;
                // safeUnbox turns a null Double into 0.0, so formatting never throws. The zero
                // text is computed but its row is hidden by the matching has-flag.
                double balanceValue = ViewDataBinding.safeUnbox(balance);
                int hasBalance = balance != null ? 1 : 0;
                hasStaleShares = staleSharesStr != null ? 1 : 0;
                hasPendingShares = pendingSharesStr != null ? 1 : 0;
                hasValidShares = validSharesStr != null ? 1 : 0;
                int hasLoadPer = loadPer != null ? 1 : 0;
                double loadPerValue = ViewDataBinding.safeUnbox(loadPer);
                hasEfficiency = efficiency != null ? 1 : 0;
                // lastSeen is a primitive, so 0 stands for "not known" here. The date is still
                // formatted, but mboundView3 gets GONE.
                int hasLastSeen = lastSeen != 0L ? 1 : 0;
                lastSeenText = DetailsActivity.formatDate(lastSeen);
                hasRoundShares = roundSharesStr != null ? 1 : 0;
                int hasPaid = paid != null ? 1 : 0;
                double paidValue = ViewDataBinding.safeUnbox(paid);
                // A null firstConnect becomes 0L before formatting; hasFirstConnect then hides row
                // mboundView4.
                long firstConnectTime = firstConnect == null ? 0L : firstConnect.longValue();
                int hasFirstConnect = firstConnect != null ? 1 : 0;
                int hasReferral = referral != null ? 1 : 0;
                int hasWorkerId = workerId != null ? 1 : 0;
                int hasDifficulty = difficulty != null ? 1 : 0;
                double difficultyValue = ViewDataBinding.safeUnbox(difficulty);
                // A null active unboxes to false, so an unknown state is treated like an inactive
                // worker when the name colour is picked.
                boolean isActive = ViewDataBinding.safeUnbox(active);
                int hasAlgorithm = algorithm != null ? 1 : 0;
                hasInvalidShares = invalidSharesStr != null ? 1 : 0;
                int hasExpiredShares = expiredSharesStr != null ? 1 : 0;
                int hasPassword = password != null ? 1 : 0;
                // The password text is built from the separator " / " and the password through
                // UrlBuilder.concat. It is shown only when hasPassword is set.
                passwordText = UrlBuilder.concat(" / ", password);
                double participationPerValue = ViewDataBinding.safeUnbox(participationPer);
                int hasParticipationPer = participationPer != null ? 1 : 0;
                hasLuckPer = luckPer != null ? 1 : 0;
                // Each present/absent pair ORs a distinct bit into the local flag copy. Some of
                // those bits, such as 0x800 for efficiency or 0x80000000 for luck, are tested
                // further down to decide which text to build.
                if (workerDirty != 0L) {
                    if (hasMonitor != 0) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                // The check repeats before each pair, but nothing between the checks clears bits
                // 0x1 or 0x8, so it has the same result each time.
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasMode != 0 ? 8589934592L : 4294967296L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasBalance != 0 ? 137438953472L : 68719476736L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    if (hasStaleShares != 0) {
                        dirtyFlags |= 0x20000000L;
                        // The stale-share outcome is also recorded in the second word. Bit 0x400
                        // there means "stale string missing" and later makes the code fetch the
                        // stale percentage string.
                        dirtyFlags1 |= 0x800L;
                    } else {
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags1 |= 0x400L;
                    }
                }
                if ((dirtyFlags & 9L) != 0L) {
                    if (hasPendingShares != 0) {
                        dirtyFlags |= 0x8000000000000L;
                        // Second-word bit 1 marks a missing pending-share string; together with
                        // bit 0x4000000000000 it triggers the pending-percentage fallback.
                        dirtyFlags1 |= 2L;
                    } else {
                        dirtyFlags |= 0x4000000000000L;
                        dirtyFlags1 |= 1L;
                    }
                }
                if ((dirtyFlags & 9L) != 0L) {
                    if (hasValidShares != 0) {
                        // A missing valid-share string sets 0x400000000000000, one of the bits
                        // that later makes the code fetch the stale percentage string and may show
                        // the stale row.
                        dirtyFlags = dirtyFlags | 0x8000000L | 0x800000000000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x4000000L | 0x400000000000000L;
                    }
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasLoadPer != 0 ? 34359738368L : 17179869184L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    long efficiencyFlags;
                    long efficiencyExtraFlag;
                    if (hasEfficiency != 0) {
                        efficiencyFlags = dirtyFlags | 0x800L;
                        efficiencyExtraFlag = 524288L;
                    } else {
                        efficiencyFlags = dirtyFlags | 0x400L;
                        efficiencyExtraFlag = 262144L;
                    }
                    dirtyFlags = efficiencyFlags | efficiencyExtraFlag;
                }
                // Bit recorded when an expired-share string is present; 65536 is recorded when it
                // is absent.
                long expiredSharesPresentFlag = 131072L;
                long workerDirtyFlags = dirtyFlags & 9L;
                if (workerDirtyFlags != 0L) {
                    dirtyFlags1 |= hasLastSeen != 0 ? 131072L : 65536L;
                }
                if (workerDirtyFlags != 0L) {
                    // Missing round shares set second-word bit 0x1000. Its only effect later is to
                    // allow the stale percentage string to be fetched, and that string then
                    // becomes the round-shares text.
                    if (hasRoundShares != 0) {
                        dirtyFlags = dirtyFlags | 0x800000L | 0x20000000000000L;
                        sharesVisibleFlag = 8192L;
                        dirtyFlags1 |= 0x2000L;
                    } else {
                        sharesVisibleFlag = 8192L;
                        dirtyFlags = dirtyFlags | 0x400000L | 0x10000000000000L;
                        dirtyFlags1 |= 0x1000L;
                    }
                } else {
                    sharesVisibleFlag = 8192L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasPaid != 0 ? 36028797018963968L : 18014398509481984L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasFirstConnect != 0 ? 35184372088832L : 17592186044416L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasReferral != 0 ? 2305843009213693952L : 1152921504606846976L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasWorkerId != 0 ? 512L : 256L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasDifficulty != 0 ? 2199023255552L : 1099511627776L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= isActive ? 562949953421312L : 281474976710656L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasAlgorithm != 0 ? 32768L : 16384L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasInvalidShares != 0 ? 549755813888L : 274877906944L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasExpiredShares == 0 ? 65536L : expiredSharesPresentFlag;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasPassword != 0 ? 33554432L : 16777216L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    dirtyFlags |= hasParticipationPer != 0 ? 8796093022208L : 4398046511104L;
                }
                if ((dirtyFlags & 9L) != 0L) {
                    if (hasLuckPer != 0) {
                        dirtyFlags = dirtyFlags | 0x80000000L | 0x200000000000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x40000000L | 0x100000000000000L;
                    }
                }
                // Visibility values follow android.view.View: 0 is VISIBLE and 8 is GONE. Every
                // optional row in this block is shown exactly when its value was non-null.
                monitorVisibility = hasMonitor != 0 ? 0 : 8;
                modeVisibility = hasMode != 0 ? 0 : 8;
                balanceText = DetailsActivity.formatDouble(balanceValue);
                balanceVisibility = hasBalance != 0 ? 0 : 8;
                validSharesVisibility = hasValidShares != 0 ? 0 : 8;
                loadVisibility = hasLoadPer != 0 ? 0 : 8;
                String loadPerFormatted = DetailsActivity.formatDouble(loadPerValue);
                efficiencyVisibility = hasEfficiency != 0 ? 0 : 8;
                lastSeenVisibility = hasLastSeen != 0 ? 0 : 8;
                roundSharesVisibility = hasRoundShares != 0 ? 0 : 8;
                paidVisibility = hasPaid != 0 ? 0 : 8;
                paidText = DetailsActivity.formatDouble(paidValue);
                firstConnectText = DetailsActivity.formatDate(firstConnectTime);
                firstConnectVisibility = hasFirstConnect != 0 ? 0 : 8;
                referralVisibility = hasReferral != 0 ? 0 : 8;
                workerIdVisibility = hasWorkerId != 0 ? 0 : 8;
                difficultyVisibility = hasDifficulty != 0 ? 0 : 8;
                difficultyText = DetailsActivity.formatDouble(difficultyValue);
                // The colour resource is green for an active worker and red otherwise.
                // ViewDataBinding.j receives it together with mboundView1, and the result is
                // applied as the name's text colour.
                workerNameColor = ViewDataBinding.j(isActive ? R.color.green : R.color.red, mboundView1);
                algorithmVisibility = hasAlgorithm != 0 ? 0 : 8;
                invalidSharesVisibility = hasInvalidShares != 0 ? 0 : 8;
                expiredSharesVisibility = hasExpiredShares != 0 ? 0 : 8;
                if (hasPassword != 0) {
                    passwordVisibility = 0;
                } else {
                    passwordVisibility = 8;
                }
                String participationPerFormatted = DetailsActivity.formatDouble(participationPerValue);
                participationVisibility = hasParticipationPer != 0 ? 0 : 8;
                // The "%" suffix is added even when the value was null, because the null became
                // 0.0. The row stays hidden in that case through loadVisibility or
                // participationVisibility.
                loadPerText = loadPerFormatted + "%";
                participationPerText = participationPerFormatted + "%";
            } else {
                // Reached when only the hsUnit or the context changed. These placeholders are
                // never applied, because every write of worker-row text and visibility is guarded
                // by mask 9.
                sharesVisibleFlag = 8192L;
                monitorVisibility = 0;
                modeVisibility = 0;
                passwordVisibility = 0;
                hasInvalidShares = 0;
                participationPerText = null;
                loadPerText = null;
                workerName = null;
                monitor = null;
                passwordText = null;
                balanceText = null;
                mode = null;
                staleSharesStr = null;
                pendingSharesStr = null;
                validSharesStr = null;
                efficiency = null;
                lastSeenText = null;
                referral = null;
                workerId = null;
                algorithm = null;
                invalidSharesStr = null;
                expiredSharesStr = null;
                luckPer = null;
                paidText = null;
                firstConnectText = null;
                difficultyText = null;
                efficiencyVisibility = 0;
                participationVisibility = 0;
                balanceVisibility = 0;
                hasEfficiency = 0;
                hasRoundShares = 0;
                paidVisibility = 0;
                firstConnectVisibility = 0;
                referralVisibility = 0;
                invalidSharesVisibility = 0;
                expiredSharesVisibility = 0;
                hasLuckPer = 0;
                validSharesVisibility = 0;
                loadVisibility = 0;
                hasStaleShares = 0;
                hasPendingShares = 0;
                hasValidShares = 0;
                lastSeenVisibility = 0;
                roundSharesVisibility = 0;
                workerIdVisibility = 0;
                difficultyVisibility = 0;
                workerNameColor = 0;
                algorithmVisibility = 0;
            }
            // Mask 0xb covers a new worker, a new unit or invalidateAll. The four hashrate values
            // are refetched here so that a unit change alone can reformat them.
            if ((dirtyFlags & 0xbL) != 0L) {
                Double reportedHashrate;
                Double averageHashrate;
                Double currentHashrate;
                Double realHashrate;
                if (worker != null) {
                    reportedHashrate = worker.getReportedHashrate();
                    averageHashrate = worker.getAverageHashrate();
                    currentHashrate = worker.getCurrentHashrate();
                    realHashrate = worker.getRealHashrate();
                } else {
                    reportedHashrate = null;
                    averageHashrate = null;
                    currentHashrate = null;
                    realHashrate = null;
                }
                // Visibilities are derived only when the worker itself changed. On a unit-only
                // change the zeros below stay local, since visibility is written under mask 9.
                long hashrateWorkerDirty = dirtyFlags & 9L;
                if (hashrateWorkerDirty != 0L) {
                    int hasReportedHashrate = reportedHashrate != null ? 1 : 0;
                    int hasAverageHashrate = averageHashrate != null ? 1 : 0;
                    int hasCurrentHashrate = currentHashrate != null ? 1 : 0;
                    int hasRealHashrate = realHashrate != null ? 1 : 0;
                    if (hashrateWorkerDirty != 0L) {
                        dirtyFlags1 |= hasReportedHashrate != 0 ? 8L : 4L;
                    }
                    if (hashrateWorkerDirty != 0L) {
                        if (hasAverageHashrate != 0) {
                            dirtyFlags |= 0x20L;
                        } else {
                            dirtyFlags |= 0x10L;
                        }
                    }
                    long hashrateFlagsDirty = dirtyFlags & 9L;
                    if (hashrateFlagsDirty != 0L) {
                        if (hasCurrentHashrate != 0) {
                            dirtyFlags1 |= 0x20L;
                        } else {
                            dirtyFlags1 |= 0x10L;
                        }
                    }
                    if (hashrateFlagsDirty != 0L) {
                        // Long.MIN_VALUE is the top bit of the long, used as the present flag for
                        // the real hashrate; 4611686018427387904 is the bit below it.
                        dirtyFlags |= hasRealHashrate != 0 ? Long.MIN_VALUE : 4611686018427387904L;
                    }
                    reportedHashrateVisibility = hasReportedHashrate != 0 ? 0 : 8;
                    averageHashrateVisibility = hasAverageHashrate != 0 ? 0 : 8;
                    currentHashrateVisibility = hasCurrentHashrate != 0 ? 0 : 8;
                    realHashrateVisibility = hasRealHashrate == 0 ? 8 : 0;
                } else {
                    reportedHashrateVisibility = 0;
                    averageHashrateVisibility = 0;
                    currentHashrateVisibility = 0;
                    realHashrateVisibility = 0;
                }
                // Null hashrates become 0.0 before formatting; the rows holding them are hidden by
                // the visibilities computed above when the worker changed.
                reportedHashrateValue = ViewDataBinding.safeUnbox(reportedHashrate);
                averageHashrateValue = ViewDataBinding.safeUnbox(averageHashrate);
                currentHashrateValue = ViewDataBinding.safeUnbox(currentHashrate);
                realHashrateValue = ViewDataBinding.safeUnbox(realHashrate);
            } else {
                reportedHashrateVisibility = 0;
                averageHashrateVisibility = 0;
                currentHashrateVisibility = 0;
                realHashrateVisibility = 0;
                currentHashrateValue = 0.0;
                reportedHashrateValue = 0.0;
                averageHashrateValue = 0.0;
                realHashrateValue = 0.0;
            }
            // Mask 0xd covers a new worker, a new context or invalidateAll. The temperature needs
            // the context for formatting, so a context change must refetch it.
            if ((dirtyFlags & 0xdL) != 0L) {
                Double temperature;
                if (worker != null) {
                    temperature = worker.getTemperature();
                } else {
                    temperature = null;
                }
                temperatureValue = ViewDataBinding.safeUnbox(temperature);
                long temperatureWorkerDirty = dirtyFlags & 9L;
                if (temperatureWorkerDirty != 0L) {
                    int hasTemperature = temperature != null ? 1 : 0;
                    if (temperatureWorkerDirty != 0L) {
                        if (hasTemperature != 0) {
                            dirtyFlags1 |= 0x80L;
                        } else {
                            dirtyFlags1 |= 0x40L;
                        }
                    }
                    temperatureVisibility = hasTemperature != 0 ? 0 : 8;
                } else {
                    temperatureVisibility = 0;
                }
            } else {
                temperatureVisibility = 0;
            }
        } else {
            // No known dirty bit was set, so all outputs take neutral defaults. The writes below
            // are all guarded, so no view changes.
            sharesVisibleFlag = 8192L;
            hasRoundShares = 0;
            hasStaleShares = 0;
            hasPendingShares = 0;
            hasValidShares = 0;
            hasInvalidShares = 0;
            hasLuckPer = 0;
            reportedHashrateValue = 0.0;
            averageHashrateValue = 0.0;
            temperatureValue = 0.0;
            realHashrateValue = 0.0;
            currentHashrateValue = 0.0;
            algorithm = null;
            balanceText = null;
            monitor = null;
            participationPerText = null;
            loadPerText = null;
            passwordText = null;
            staleSharesStr = null;
            pendingSharesStr = null;
            efficiency = null;
            workerName = null;
            expiredSharesStr = null;
            luckPer = null;
            mode = null;
            validSharesStr = null;
            lastSeenText = null;
            referral = null;
            workerId = null;
            invalidSharesStr = null;
            paidText = null;
            firstConnectText = null;
            difficultyText = null;
            efficiencyVisibility = 0;
            monitorVisibility = 0;
            modeVisibility = 0;
            temperatureVisibility = 0;
            participationVisibility = 0;
            hasEfficiency = 0;
            balanceVisibility = 0;
            paidVisibility = 0;
            firstConnectVisibility = 0;
            referralVisibility = 0;
            invalidSharesVisibility = 0;
            expiredSharesVisibility = 0;
            validSharesVisibility = 0;
            loadVisibility = 0;
            lastSeenVisibility = 0;
            roundSharesVisibility = 0;
            workerIdVisibility = 0;
            difficultyVisibility = 0;
            passwordVisibility = 0;
            workerNameColor = 0;
            algorithmVisibility = 0;
            reportedHashrateVisibility = 0;
            averageHashrateVisibility = 0;
            currentHashrateVisibility = 0;
            realHashrateVisibility = 0;
        }
        String realHashrateText;
        String currentHashrateText;
        String reportedHashrateText;
        String averageHashrateText;
        // Formats each hashrate with the current unit string. Example: calling setHsUnit alone
        // sets only 0x2, so these four strings are rebuilt and written while every row visibility
        // stays as it was.
        if ((dirtyFlags & 0xbL) != 0L) {
            currentHashrateText = DetailsActivity.formatHashrate(currentHashrateValue, hsUnit);
            realHashrateText = DetailsActivity.formatHashrate(realHashrateValue, hsUnit);
            averageHashrateText = DetailsActivity.formatHashrate(averageHashrateValue, hsUnit);
            reportedHashrateText = DetailsActivity.formatHashrate(reportedHashrateValue, hsUnit);
        } else {
            reportedHashrateText = null;
            averageHashrateText = null;
            realHashrateText = null;
            currentHashrateText = null;
        }
        String temperatureText;
        // DetailsActivity.formatTemperature receives the context captured at the start of the
        // pass; it may be null if no context was ever set.
        if ((dirtyFlags & 0xdL) != 0L) {
            temperatureText = DetailsActivity.formatTemperature(context, temperatureValue);
        } else {
            temperatureText = null;
        }
        // Looks up the pending percentage string only when the pending-share string was missing,
        // recorded by bit 0x4000000000000 in the first word or bit 1 in the second.
        long pendingSharesMissing = dirtyFlags & 0x4000000000000L;
        String pendingSharesPerStr;
        int showPendingShares;
        if (pendingSharesMissing == 0L && (dirtyFlags1 & 1L) == 0L) {
            pendingSharesPerStr = null;
            showPendingShares = 0;
        } else {
            if (worker != null) {
                pendingSharesPerStr = worker.getPendingSharesPerStr();
            } else {
                pendingSharesPerStr = null;
            }
            // The pending row is shown through this path only if the primary string was absent and
            // the percentage string exists. Later, a present primary string forces it visible
            // regardless.
            if (pendingSharesMissing != 0L && pendingSharesPerStr != null) {
                showPendingShares = 1;
            } else {
                showPendingShares = 0;
            }
        }
        String luckText;
        // Bit 0x80000000 means luckPer was present. The luck text is then built from
        // formatDouble's output and "%" through UrlBuilder.append.
        if ((dirtyFlags & 0x80000000L) != 0L) {
            luckText = UrlBuilder.append(DetailsActivity.formatDouble(ViewDataBinding.safeUnbox(luckPer)), "%");
        } else {
            luckText = null;
        }
        int showStaleShares;
        String staleSharesPerStr;
        // Fetches the stale percentage string if any of these were missing: valid shares
        // (0x400000000000000), stale shares (0x10000000 or second-word 0x400) or round shares
        // (second-word 0x1000).
        if ((0x400000010000000L & dirtyFlags) == 0L && (dirtyFlags1 & 0x1400L) == 0L) {
            staleSharesPerStr = null;
            showStaleShares = 0;
        } else {
            if (worker != null) {
                staleSharesPerStr = worker.getStaleSharesPerStr();
            } else {
                staleSharesPerStr = null;
            }
            // This first visibility decision ignores the round-shares bit. The stale row becomes
            // visible here only when valid or stale shares were missing and the percentage string
            // exists.
            if (((dirtyFlags & 0x400000000000000L) != 0L || (dirtyFlags1 & 0x400L) != 0L) && staleSharesPerStr != null) {
                showStaleShares = 1;
            } else {
                showStaleShares = 0;
            }
        }
        long workerChanged = dirtyFlags & 9L;
        // The expired-share text is passed through only on a worker-level bind; otherwise it stays
        // null, and it is never written outside mask 9 anyway.
        String expiredSharesText = workerChanged != 0L ? expiredSharesStr : null;
        int luckVisibility;
        String luckHoursText;
        // Luck hours are consulted only when luckPer was absent, recorded by bits 0x40000000 and
        // 0x100000000000000.
        if ((dirtyFlags & 0x100000040000000L) != 0L) {
            Double luckHours;
            if (worker != null) {
                luckHours = worker.getLuckHours();
            } else {
                luckHours = null;
            }
            if ((dirtyFlags & 0x40000000L) != 0L) {
                // Example: luckHours 12.0 gives formatDouble's text, then a space, then the
                // R.string.hr resource read through luckPerTv's Resources. A null luckHours still
                // formats as 0.0 here.
                String luckHoursFormatted = DetailsActivity.formatDouble(ViewDataBinding.safeUnbox(luckHours));
                String luckHoursWithSpace;
                if (luckHoursFormatted != null) {
                    luckHoursWithSpace = luckHoursFormatted.concat(" ");
                } else {
                    luckHoursWithSpace = null;
                }
                if (luckHoursWithSpace != null) {
                    luckHoursText = luckHoursWithSpace.concat(luckPerTv.getResources().getString(R.string.hr));
                } else {
                    luckHoursText = null;
                }
            } else {
                luckHoursText = null;
            }
            // The luck row is hidden only when luckPer is absent and luckHours is null as well. If
            // either exists, the row stays visible.
            if ((0x100000000000000L & dirtyFlags) != 0L && luckHours == null) {
                luckVisibility = 8;
            } else {
                luckVisibility = 0;
            }
        } else {
            luckHoursText = null;
            luckVisibility = 0;
        }
        String efficiencyText;
        // Bit 0x800 is set only when efficiency was present, so the " %" text is never built from
        // a null efficiency.
        if ((dirtyFlags & 0x800L) != 0L) {
            efficiencyText = UrlBuilder.append(DetailsActivity.formatDouble(ViewDataBinding.safeUnbox(efficiency)), " %");
        } else {
            efficiencyText = null;
        }
        int hasAnyShares;
        int pendingSharesVisibility;
        int staleSharesVisibility;
        String efficiencyDisplay;
        String staleSharesDisplay;
        // Merges the primary values with their fallbacks. Each primary string wins when present,
        // and the fallback strings fill the gaps.
        if (workerChanged != 0L) {
            // An empty string, not null, is written when efficiency is missing, so the efficiency
            // view is cleared explicitly while row mboundView28 is also hidden.
            efficiencyDisplay = hasEfficiency == 0 ? "" : efficiencyText;
            staleSharesDisplay = hasStaleShares != 0 ? staleSharesStr : staleSharesPerStr;
            if (hasLuckPer == 0) {
                luckText = luckHoursText;
            }
            if (hasPendingShares != 0) {
                showPendingShares = 1;
            }
            if (hasLuckPer != 0) {
                luckVisibility = 0;
            }
            // hasAnyShares reads showStaleShares before the hasStaleShares override further down.
            // So without valid shares, it reflects only the percentage-string test from the stale
            // fallback step.
            if (hasValidShares != 0) {
                hasAnyShares = 1;
            } else {
                hasAnyShares = showStaleShares;
            }
            // With no pending-share string, the pending text becomes the percentage string, which
            // may itself be null.
            if (hasPendingShares == 0) {
                pendingSharesStr = pendingSharesPerStr;
            }
            if (hasStaleShares != 0) {
                showStaleShares = 1;
            }
            // With no round-share string, the round-shares text becomes the stale percentage
            // string. The round row's visibility still follows hasRoundShares, so that text goes
            // into a hidden row.
            if (hasRoundShares == 0) {
                roundSharesStr = staleSharesPerStr;
            }
            if (workerChanged != 0L) {
                dirtyFlags |= hasAnyShares != 0 ? 2097152L : 1048576L;
            }
            if ((dirtyFlags & 9L) != 0L) {
                dirtyFlags |= showStaleShares != 0 ? 140737488355328L : 70368744177664L;
            }
            pendingSharesVisibility = showPendingShares != 0 ? 0 : 8;
            staleSharesVisibility = showStaleShares != 0 ? 0 : 8;
        } else {
            luckVisibility = 0;
            hasAnyShares = 0;
            pendingSharesVisibility = 0;
            staleSharesVisibility = 0;
            staleSharesDisplay = null;
            luckText = null;
            staleSharesStr = null;
            pendingSharesStr = null;
            efficiencyDisplay = null;
        }
        // The shares block shows if invalid shares exist or hasAnyShares is set. Example: valid,
        // stale and invalid all null but a stale percentage string exists, so showStaleShares is
        // 1, hasAnyShares is 1 and sharesLayout becomes VISIBLE.
        long sharesWorkerDirty = dirtyFlags & 9L;
        int sharesVisibility;
        if (sharesWorkerDirty != 0L) {
            if (hasAnyShares != 0) {
                hasInvalidShares = 1;
            }
            if (sharesWorkerDirty != 0L) {
                dirtyFlags |= hasInvalidShares == 0 ? 4096L : sharesVisibleFlag;
            }
            sharesVisibility = hasInvalidShares != 0 ? 0 : 8;
        } else {
            sharesVisibility = 0;
        }
        // All worker-derived texts, colours and visibilities are written together, only when the
        // worker changed or everything was invalidated.
        if ((dirtyFlags & 9L) != 0L) {
            TextViewBindingAdapter.setText(algorithmTv, algorithm);
            TextViewBindingAdapter.setText(balanceTv, balanceText);
            TextViewBindingAdapter.setText(difficultyTv, difficultyText);
            TextViewBindingAdapter.setText(effectper, efficiencyDisplay);
            TextViewBindingAdapter.setText(expiredSharesTv, expiredSharesText);
            TextViewBindingAdapter.setText(firstConnectTv, firstConnectText);
            // The whole hashrate layout takes the current-hashrate visibility, so it disappears
            // whenever the current hashrate is null, even if other hashrates exist.
            hashrateLayout.setVisibility(currentHashrateVisibility);
            TextViewBindingAdapter.setText(invalidSharesTv, invalidSharesStr);
            TextViewBindingAdapter.setText(loadTv, loadPerText);
            TextViewBindingAdapter.setText(luckPerTv, luckText);
            TextViewBindingAdapter.setText(mboundView1, workerName);
            mboundView1.setTextColor(workerNameColor);
            mboundView10.setVisibility(participationVisibility);
            mboundView12.setVisibility(modeVisibility);
            mboundView14.setVisibility(temperatureVisibility);
            mboundView16.setVisibility(monitorVisibility);
            mboundView18.setVisibility(workerIdVisibility);
            TextViewBindingAdapter.setText(mboundView2, passwordText);
            mboundView2.setVisibility(passwordVisibility);
            mboundView20.setVisibility(difficultyVisibility);
            mboundView22.setVisibility(luckVisibility);
            mboundView24.setVisibility(paidVisibility);
            mboundView26.setVisibility(balanceVisibility);
            mboundView28.setVisibility(efficiencyVisibility);
            TextViewBindingAdapter.setText(mboundView3, lastSeenText);
            mboundView3.setVisibility(lastSeenVisibility);
            mboundView30.setVisibility(referralVisibility);
            mboundView33.setVisibility(currentHashrateVisibility);
            mboundView35.setVisibility(realHashrateVisibility);
            mboundView37.setVisibility(averageHashrateVisibility);
            mboundView39.setVisibility(reportedHashrateVisibility);
            mboundView4.setVisibility(firstConnectVisibility);
            mboundView42.setVisibility(validSharesVisibility);
            mboundView44.setVisibility(invalidSharesVisibility);
            mboundView46.setVisibility(staleSharesVisibility);
            mboundView48.setVisibility(pendingSharesVisibility);
            mboundView50.setVisibility(roundSharesVisibility);
            mboundView52.setVisibility(expiredSharesVisibility);
            mboundView6.setVisibility(algorithmVisibility);
            mboundView8.setVisibility(loadVisibility);
            TextViewBindingAdapter.setText(modeTv, mode);
            TextViewBindingAdapter.setText(monitorTv, monitor);
            TextViewBindingAdapter.setText(paidTv, paidText);
            TextViewBindingAdapter.setText(participationPerTv, participationPerText);
            TextViewBindingAdapter.setText(pendingSharesTv, pendingSharesStr);
            TextViewBindingAdapter.setText(referralTv, referral);
            TextViewBindingAdapter.setText(roundSharesTv, roundSharesStr);
            sharesLayout.setVisibility(sharesVisibility);
            TextViewBindingAdapter.setText(staleSharesTv, staleSharesDisplay);
            TextViewBindingAdapter.setText(validSharesTv, validSharesStr);
            TextViewBindingAdapter.setText(workerIdTv, workerId);
        }
        // Hashrate texts are written under 0xb, so a unit change alone updates them without
        // touching any visibility.
        if ((dirtyFlags & 0xbL) != 0L) {
            TextViewBindingAdapter.setText(averageHashrateTv, averageHashrateText);
            TextViewBindingAdapter.setText(currentHashrateTv, currentHashrateText);
            TextViewBindingAdapter.setText(realHashrateTv, realHashrateText);
            TextViewBindingAdapter.setText(reportedHashrateTv, reportedHashrateText);
        }
        // Temperature text is written under 0xd; its row visibility (mboundView14) is set only in
        // the worker block above.
        if ((dirtyFlags & 0xdL) != 0L) {
            TextViewBindingAdapter.setText(temperatureTv, temperatureText);
        }
    }

    @Override
    public final void n() {}

    // dirty flag bits, spread over two longs
    private long mDirtyFlags = -1L;
    /**
     * Both words start with every bit set, and the constructor's invalidateAll replaces them with
     * 0x8 and 0. All reads and writes of these fields happen inside synchronized(this).
     */
    private long mDirtyFlags1 = -1L;
}
