/*
 * Binds five nullable values (opened, busy, video, searching, hint) onto a scan screen's views.
 * Each setter stores its value, sets its own bit in mDirtyFlags and asks for a rebind.
 * executeBindings then takes the pending bits under the lock, derives the enabled states and
 * progress visibility, and touches only the views whose inputs changed. Null Booleans are unboxed
 * with safeUnbox, so null counts as false. The flag mapping comment at the end names each bit;
 * bits 6 to 17 come in pairs recording which branch of a condition was taken during one pass.
 */
package com.soldeza.demo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldeza.demo.R;

/**
 * Fills the superclass's view fields from one array of views and holds the mutable binding state
 * in the fields mOpened to mBusy and mDirtyFlags.
 */
public class ActivityScanFingerBindingImpl extends ActivityScanFingerBinding  {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that have no binding expression to the bindings array slots they
        // fill, 22 to 35, just after the 22 slots (0 to 21) of bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barrierAtt, 22);
        sViewsWithIds.put(R.id.image, 23);
        sViewsWithIds.put(R.id.imageView, 24);
        sViewsWithIds.put(R.id.imageTag, 25);
        sViewsWithIds.put(R.id.titleLog, 26);
        sViewsWithIds.put(R.id.barrierLogImage, 27);
        sViewsWithIds.put(R.id.deviceLine, 28);
        sViewsWithIds.put(R.id.titleCapture, 29);
        sViewsWithIds.put(R.id.hintCaptureSetting, 30);
        sViewsWithIds.put(R.id.attLine, 31);
        sViewsWithIds.put(R.id.titleFMR, 32);
        sViewsWithIds.put(R.id.hintFMRAlg, 33);
        sViewsWithIds.put(R.id.hintUserID, 34);
        sViewsWithIds.put(R.id.exportLine, 35);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView scrollView;

    public ActivityScanFingerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree from root and fills an array of 36 slots, 0 to 35, which
        // the private constructor then casts into the superclass fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0 is the NestedScrollView root, stored only in this class; every other slot is passed
     * to super in the order the superclass constructor expects.
     */
    private ActivityScanFingerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[11]
            , (android.view.View) bindings[31]
            , (androidx.constraintlayout.widget.Barrier) bindings[22]
            , (androidx.constraintlayout.widget.Barrier) bindings[27]
            , (android.widget.Button) bindings[7]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[6]
            , (android.view.View) bindings[28]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[21]
            , (android.view.View) bindings[35]
            , (android.widget.Button) bindings[19]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (androidx.cardview.widget.CardView) bindings[23]
            , (android.widget.TextView) bindings[25]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.EditText) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[5]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[17]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[26]
            , (android.widget.Button) bindings[14]
            );
        // Each bound view's tag is reset to null once mapBindings has placed it in its slot.
        this.algSpinner.setTag(null);
        this.captureImage.setTag(null);
        this.cbLFD.setTag(null);
        this.cbLatent.setTag(null);
        this.clear.setTag(null);
        this.closeDevice.setTag(null);
        this.enroll.setTag(null);
        this.exportBMP.setTag(null);
        this.exportFIR.setTag(null);
        this.exportFMR.setTag(null);
        this.exportWSQ.setTag(null);
        this.input.setTag(null);
        this.log.setTag(null);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.nfiq.setTag(null);
        this.openDevice.setTag(null);
        this.progress.setTag(null);
        this.remove.setTag(null);
        this.sdkVersion.setTag(null);
        this.serialNumber.setTag(null);
        this.showDB.setTag(null);
        this.verify.setTag(null);
        // The root is tagged with this binding before invalidateAll schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x20 alone; since 0x20 is part of every mask tested in
     * executeBindings (0x3d, 0x3c, 0x21, 0x22), the next pass recomputes every value and updates
     * every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including bits set by a setter before its rebind has run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 1 to 5 route to the matching setter; any other id returns false and the value is
     * dropped. A wrong type throws ClassCastException from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setOpened((java.lang.Boolean) variable);
        }
        else if (2 == variableId) {
            setHint((java.lang.String) variable);
        }
        else if (5 == variableId) {
            setVideo((java.lang.Boolean) variable);
        }
        else if (4 == variableId) {
            setSearching((java.lang.Boolean) variable);
        }
        else if (1 == variableId) {
            setBusy((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the value, mark its bit under the lock, notify
     * listeners with the same id that setVariable accepts, then request a rebind. Passing the same
     * value again still marks it dirty.
     */
    @Override
    public void setOpened(@Nullable java.lang.Boolean Opened) {
        this.mOpened = Opened;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setHint(@Nullable java.lang.String Hint) {
        this.mHint = Hint;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setVideo(@Nullable java.lang.Boolean Video) {
        this.mVideo = Video;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setSearching(@Nullable java.lang.Boolean Searching) {
        this.mSearching = Searching;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setBusy(@Nullable java.lang.Boolean Busy) {
        this.mBusy = Busy;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Always false: none of the variables is an observable object, so field changes never trigger
     * a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a setter that runs during this pass
        // marks a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean opened = mOpened;
        java.lang.String hint = mHint;
        java.lang.Boolean video = mVideo;
        java.lang.Boolean searching = mSearching;
        java.lang.Boolean busy = mBusy;
        boolean openedBoolean = false;
        boolean busyBoolean = false;
        boolean videoBoolean = false;
        boolean searchingBoolean = false;
        boolean openedNotOpened = false;
        boolean notBusy = false;
        boolean notVideo = false;
        boolean inverseSearching = false;
        boolean openedNotBusy = false;
        boolean openedNotBusyNotVideo = false;
        boolean openedNotBusyNotVideoNotSearching = false;
        boolean busyVideo = false;
        boolean busyVideoSearching = false;
        int progressVISIBLEProgressINVISIBLE = 0;

        // Opened is unboxed when any input of the enabled state changed; hint alone (0x2) does not
        // reach this branch. Bit 0x800 or 0x400 records whether opened was true, and later steps
        // test 0x800 to decide whether busy must be read.
        if ((dirtyFlags & 0x3dL) != 0) {

                // read Opened
                openedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(opened);
            if ((dirtyFlags & 0x3dL) != 0) {
                if(openedBoolean) {
                        dirtyFlags |= 0x800L;
                } else {
                        dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x21L) != 0) {

                    // read !Opened
                    openedNotOpened = !openedBoolean;
            }
        }
        // Busy is read when busy, video, searching or a full invalidate is pending; 0x40 marks
        // busy as false, which later makes video worth reading.
        if ((dirtyFlags & 0x3cL) != 0) {

                // read Busy
                busyBoolean = androidx.databinding.ViewDataBinding.safeUnbox(busy);
            if ((dirtyFlags & 0x3cL) != 0) {
                if(busyBoolean) {
                        dirtyFlags |= 0x80L;
                } else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // When opened is true, busy is read again here because the branch above may have been
        // skipped, for example when only opened changed; notBusy stays false otherwise, matching
        // Opened ? !Busy : false.
        if ((dirtyFlags & 0x800L) != 0) {

                // read Busy
                busyBoolean = androidx.databinding.ViewDataBinding.safeUnbox(busy);
            if ((dirtyFlags & 0x3cL) != 0) {
                if(busyBoolean) {
                        dirtyFlags |= 0x80L;
                } else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read !Busy
                notBusy = !busyBoolean;
        }
        // Bit 0x20000 marks opened and not busy, the only case in which !Video can affect the
        // enabled state.
        if ((dirtyFlags & 0x3dL) != 0) {

                // read Opened ? !Busy : false
                openedNotBusy = openedBoolean ? notBusy : false;
            if ((dirtyFlags & 0x3dL) != 0) {
                if(openedNotBusy) {
                        dirtyFlags |= 0x20000L;
                } else {
                        dirtyFlags |= 0x10000L;
                }
            }
        }
        // Video is read if it feeds either expression: busyVideo when busy is false (0x40) or
        // notVideo when opened and not busy (0x20000).
        if ((dirtyFlags & 0x20040L) != 0) {

                // read Video
                videoBoolean = androidx.databinding.ViewDataBinding.safeUnbox(video);
            if ((dirtyFlags & 0x20000L) != 0) {

                    // read !Video
                    notVideo = !videoBoolean;
            }
        }
        // Busy short-circuits to true; otherwise video decides. Bit 0x100 marks the false case,
        // which is when searching must be read.
        if ((dirtyFlags & 0x3cL) != 0) {

                // read Busy ? true : Video
                busyVideo = busyBoolean ? true : videoBoolean;
            if ((dirtyFlags & 0x3cL) != 0) {
                if(busyVideo) {
                        dirtyFlags |= 0x200L;
                } else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        if ((dirtyFlags & 0x3dL) != 0) {

                // read (Opened ? !Busy : false) ? !Video : false
                openedNotBusyNotVideo = openedNotBusy ? notVideo : false;
            if ((dirtyFlags & 0x3dL) != 0) {
                if(openedNotBusyNotVideo) {
                        dirtyFlags |= 0x8000L;
                } else {
                        dirtyFlags |= 0x4000L;
                }
            }
        }
        // Searching is read only when it can change a result: after busyVideo was false (0x100) or
        // when the chain so far is true (0x8000).
        if ((dirtyFlags & 0x8100L) != 0) {

                // read Searching
                searchingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(searching);
            if ((dirtyFlags & 0x8000L) != 0) {

                    // read !Searching
                    inverseSearching = !searchingBoolean;
            }
        }
        // Example: busy false, video false, searching false gives busyVideoSearching false and the
        // progress bar INVISIBLE; any one of the three being true makes it VISIBLE.
        if ((dirtyFlags & 0x3cL) != 0) {

                // read (Busy ? true : Video) ? true : Searching
                busyVideoSearching = busyVideo ? true : searchingBoolean;
            if ((dirtyFlags & 0x3cL) != 0) {
                if(busyVideoSearching) {
                        dirtyFlags |= 0x2000L;
                } else {
                        dirtyFlags |= 0x1000L;
                }
            }

                // read (Busy ? true : Video) ? true : Searching ? VISIBLE : INVISIBLE
                progressVISIBLEProgressINVISIBLE = busyVideoSearching ? android.widget.ProgressBar.VISIBLE : android.widget.ProgressBar.INVISIBLE;
        }
        // Worked case after invalidateAll with opened true and the rest false: 0x800, 0x40,
        // 0x20000, 0x100 and 0x8000 are set in turn, every operand is read, and the result is
        // true.
        if ((dirtyFlags & 0x3dL) != 0) {

                // read ((Opened ? !Busy : false) ? !Video : false) ? !Searching : false
                openedNotBusyNotVideoNotSearching = openedNotBusyNotVideo ? inverseSearching : false;
        }

        // All eighteen controls share one enabled state, true only when opened is true and busy,
        // video and searching are all false or null.
        if ((dirtyFlags & 0x3dL) != 0) {

            this.algSpinner.setEnabled(openedNotBusyNotVideoNotSearching);
            this.captureImage.setEnabled(openedNotBusyNotVideoNotSearching);
            this.cbLFD.setEnabled(openedNotBusyNotVideoNotSearching);
            this.cbLatent.setEnabled(openedNotBusyNotVideoNotSearching);
            this.clear.setEnabled(openedNotBusyNotVideoNotSearching);
            this.closeDevice.setEnabled(openedNotBusyNotVideoNotSearching);
            this.enroll.setEnabled(openedNotBusyNotVideoNotSearching);
            this.exportBMP.setEnabled(openedNotBusyNotVideoNotSearching);
            this.exportFIR.setEnabled(openedNotBusyNotVideoNotSearching);
            this.exportFMR.setEnabled(openedNotBusyNotVideoNotSearching);
            this.exportWSQ.setEnabled(openedNotBusyNotVideoNotSearching);
            this.input.setEnabled(openedNotBusyNotVideoNotSearching);
            this.nfiq.setEnabled(openedNotBusyNotVideoNotSearching);
            this.remove.setEnabled(openedNotBusyNotVideoNotSearching);
            this.sdkVersion.setEnabled(openedNotBusyNotVideoNotSearching);
            this.serialNumber.setEnabled(openedNotBusyNotVideoNotSearching);
            this.showDB.setEnabled(openedNotBusyNotVideoNotSearching);
            this.verify.setEnabled(openedNotBusyNotVideoNotSearching);
        }
        // The log text follows hint alone, so only a hint change or a full invalidate rewrites it.
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.log, hint);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // openDevice is enabled exactly when opened is false or null, and ignores busy, video
            // and searching.
            this.openDevice.setEnabled(openedNotOpened);
        }
        if ((dirtyFlags & 0x3cL) != 0) {

            // Visibility uses INVISIBLE rather than GONE, so the bar keeps its space in the layout
            // when hidden.
            this.progress.setVisibility(progressVISIBLEProgressINVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): opened
        flag 1 (0x2L): hint
        flag 2 (0x4L): video
        flag 3 (0x8L): searching
        flag 4 (0x10L): busy
        flag 5 (0x20L): null
        flag 6 (0x40L): Busy ? true : Video
        flag 7 (0x80L): Busy ? true : Video
        flag 8 (0x100L): (Busy ? true : Video) ? true : Searching
        flag 9 (0x200L): (Busy ? true : Video) ? true : Searching
        flag 10 (0x400L): Opened ? !Busy : false
        flag 11 (0x800L): Opened ? !Busy : false
        flag 12 (0x1000L): (Busy ? true : Video) ? true : Searching ? VISIBLE : INVISIBLE
        flag 13 (0x2000L): (Busy ? true : Video) ? true : Searching ? VISIBLE : INVISIBLE
        flag 14 (0x4000L): ((Opened ? !Busy : false) ? !Video : false) ? !Searching : false
        flag 15 (0x8000L): ((Opened ? !Busy : false) ? !Video : false) ? !Searching : false
        flag 16 (0x10000L): (Opened ? !Busy : false) ? !Video : false
        flag 17 (0x20000L): (Opened ? !Busy : false) ? !Video : false
    flag mapping end*/
}
