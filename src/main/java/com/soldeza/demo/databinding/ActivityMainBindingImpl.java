/*
 * Binds five nullable values to the enable state, visibility and text of a screen's views: opened,
 * busy, video, searching and hint. Each setter records a bit in mDirtyFlags under a lock and
 * requests a rebind. executeBindings later takes and clears those bits, derives the widget states,
 * and writes only the views whose inputs changed. Bits 0x1 to 0x10 mark the five values and 0x20
 * marks a full refresh. Higher bits, set during a pass, record which branch each condition took,
 * so a value is only unboxed when a later expression needs it.
 */
package com.soldeza.demo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldeza.demo.R;

/**
 * The widget rules are as follows. Most controls are enabled only when opened is true and busy,
 * video and searching are all false. The search button is also enabled while searching. openDevice
 * is enabled only when not opened. The progress bar is visible while busy, video or searching is
 * true.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {

    /**
     * There are no included layouts, so mapBindings resolves no views from nested binding files.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 23 to 37 of the bindings array for views that carry an id but no
     * binding expression. mapBindings finds the views in slots 0 to 22 by their tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.barrierAtt, 23);
        sViewsWithIds.put(R.id.image, 24);
        sViewsWithIds.put(R.id.imageView, 25);
        sViewsWithIds.put(R.id.imageTag, 26);
        sViewsWithIds.put(R.id.titleLog, 27);
        sViewsWithIds.put(R.id.barrierLogImage, 28);
        sViewsWithIds.put(R.id.deviceLine, 29);
        sViewsWithIds.put(R.id.titleCapture, 30);
        sViewsWithIds.put(R.id.hintCaptureSetting, 31);
        sViewsWithIds.put(R.id.attLine, 32);
        sViewsWithIds.put(R.id.titleFMR, 33);
        sViewsWithIds.put(R.id.hintFMRAlg, 34);
        sViewsWithIds.put(R.id.hintUserID, 35);
        sViewsWithIds.put(R.id.exportLine, 36);
        sViewsWithIds.put(R.id.titleExport, 37);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    /**
     * Walks the inflated hierarchy once and collects 38 views into an array indexed by slot. The
     * private constructor then unpacks that array.
     */
    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    /**
     * The casts depend on the fixed slot order set up by mapBindings and sViewsWithIds. If a slot
     * number is wrong, the view is handed to the wrong superclass field, or a ClassCastException
     * is thrown at construction.
     */
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says that no observable fields are tracked, which is why onFieldChange never has
        // anything to handle.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[11]
            , (android.view.View) bindings[32]
            , (androidx.constraintlayout.widget.Barrier) bindings[23]
            , (androidx.constraintlayout.widget.Barrier) bindings[28]
            , (android.widget.Button) bindings[7]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[6]
            , (android.view.View) bindings[29]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[22]
            , (android.view.View) bindings[36]
            , (android.widget.Button) bindings[20]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (androidx.cardview.widget.CardView) bindings[24]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.EditText) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[5]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[18]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[27]
            , (android.widget.Button) bindings[14]
            );
        // Clearing the tags removes the markers that mapBindings used to locate these views. That
        // leaves the tags free for app code.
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
        // Slot 0 is the root scroll view. It is kept here because no public field exposes it.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.nfiq.setTag(null);
        this.openDevice.setTag(null);
        this.progress.setTag(null);
        this.remove.setTag(null);
        this.sdkVersion.setTag(null);
        this.search.setTag(null);
        this.serialNumber.setTag(null);
        this.showDB.setTag(null);
        this.verify.setTag(null);
        // Lets the static lookup helpers find this binding again from its root view.
        setRootTag(root);
        // Schedules the first pass, so every view gets its initial state even if no setter is ever
        // called.
        invalidateAll();
    }

    /**
     * Sets only the 0x20 bit. Every mask tested in executeBindings includes 0x20, so the next pass
     * recomputes and writes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough here, because 0x20 already covers the
                // bits of all five values. The field starts with every bit set, so
                // hasPendingBindings is true even before this runs.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still waiting to be consumed by executeBindings.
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
     * Routes a value by its binding id: 1 is busy, 2 is hint, 3 is opened, 4 is searching and 5 is
     * video. A value of the wrong type fails the cast with a ClassCastException.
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
            // Any other id returns false, so the caller can tell that this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * A null value counts as false when bound, because ViewDataBinding.safeUnbox turns null into
     * false.
     */
    public void setOpened(@Nullable Boolean Opened) {
        this.mOpened = Opened;
        synchronized(this) {
            // The lock guards only the flag word. The field write above happens outside the lock,
            // and executeBindings reads the field later on the rebind pass.
            mDirtyFlags |= 0x1L;
        }
        // Property ids follow the variable ids in setVariable, not the dirty-bit order. Opened is
        // property 3 but dirty bit 0x1.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setHint(@Nullable String Hint) {
        this.mHint = Hint;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setVideo(@Nullable Boolean Video) {
        this.mVideo = Video;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setSearching(@Nullable Boolean Searching) {
        this.mSearching = Searching;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setBusy(@Nullable Boolean Busy) {
        this.mBusy = Busy;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Always returns false. No observable objects are registered, because the local field count
     * passed to super is 0.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs as the rebind pass. It computes derived values only for the changed inputs, then pushes
     * them into the views.
     */
    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock. A setter that runs during this pass sets a
        // fresh bit and triggers another pass, rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These locals stay at false or null unless their guarding block runs. The write blocks at
        // the end only use a local when the same mask allowed it to be computed.
        boolean openedBusyBooleanFalseVideoBooleanFalseBooleanTrueSearching = false;
        boolean busyBooleanTrueVideo = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxBusy = false;
        java.lang.Boolean opened = mOpened;
        java.lang.String hint = mHint;
        boolean androidxDatabindingViewDataBindingSafeUnboxOpened = false;
        java.lang.Boolean video = mVideo;
        boolean notSearching = false;
        java.lang.Boolean searching = mSearching;
        boolean openedBusyBooleanFalse = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxSearching = false;
        boolean notVideo = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxNotOpened = false;
        int busyBooleanTrueVideoBooleanTrueSearchingViewVISIBLEViewINVISIBLE = 0;
        boolean openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse = false;
        java.lang.String searchingJavaLangStringStopJavaLangStringIdentify = null;
        java.lang.Boolean busy = mBusy;
        boolean notBusy = false;
        boolean openedBusyBooleanFalseVideoBooleanFalse = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxVideo = false;

        // Mask 0x3d covers opened, video, searching, busy and a full refresh, meaning every input
        // except hint. The enable state of most controls depends on all of them.
        if ((dirtyFlags & 0x3dL) != 0) {

                // read opened
                androidxDatabindingViewDataBindingSafeUnboxOpened = androidx.databinding.ViewDataBinding.safeUnbox(opened);
                // Records whether opened is true (0x2000) or false (0x1000). Later blocks use
                // these bits to decide whether busy must be read.
                if ((dirtyFlags & 0x3dL) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxOpened) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // openDevice depends only on opened, so this block runs for 0x1 or 0x20 alone.
                if ((dirtyFlags & 0x21L) != 0) {

                        // read !opened
                        boolean notOpened = !androidxDatabindingViewDataBindingSafeUnboxOpened;

                        // read androidx.databinding.ViewDataBinding.safeUnbox(!opened)
                        androidxDatabindingViewDataBindingSafeUnboxNotOpened = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(notOpened));
                }
        }
        // Searching picks the label of the search button. For example, setSearching(true) sets
        // 0x8, this block runs, and the label becomes "Stop".
        if ((dirtyFlags & 0x28L) != 0) {

                // read searching
                androidxDatabindingViewDataBindingSafeUnboxSearching = androidx.databinding.ViewDataBinding.safeUnbox(searching);
                if ((dirtyFlags & 0x28L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxSearching) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }

                // read searching ? "Stop" : "Identify"
                searchingJavaLangStringStopJavaLangStringIdentify = ((androidxDatabindingViewDataBindingSafeUnboxSearching) ? ("Stop") : ("Identify"));
        }
        // Busy feeds the progress bar, which depends on busy, video and searching (mask 0x3c). The
        // result is recorded as 0x200 for true or 0x100 for false.
        if ((dirtyFlags & 0x3cL) != 0) {

                // read busy
                androidxDatabindingViewDataBindingSafeUnboxBusy = androidx.databinding.ViewDataBinding.safeUnbox(busy);
                if ((dirtyFlags & 0x3cL) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxBusy) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
        }
        // When opened is true, busy must also be read for the enable rule, even if no busy-related
        // bit is dirty. This block covers that case and derives notBusy.
        if ((dirtyFlags & 0x2000L) != 0) {

                // read busy
                androidxDatabindingViewDataBindingSafeUnboxBusy = androidx.databinding.ViewDataBinding.safeUnbox(busy);
                if ((dirtyFlags & 0x3cL) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxBusy) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                // read !busy
                notBusy = !androidxDatabindingViewDataBindingSafeUnboxBusy;
        }
        // When opened is false the result is false without looking at busy. notBusy is then still
        // false from its initialisation, which gives the same answer.
        if ((dirtyFlags & 0x3dL) != 0) {

                // read opened ? !busy : false
                openedBusyBooleanFalse = ((androidxDatabindingViewDataBindingSafeUnboxOpened) ? (notBusy) : (false));
                if ((dirtyFlags & 0x3dL) != 0) {
                    if (openedBusyBooleanFalse) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
        }
        // Video is needed when opened && !busy held (0x200000) or when busy is false (0x100). That
        // second case is where busy ? true : video falls through to video.
        if ((dirtyFlags & 0x200100L) != 0) {

                // read video
                androidxDatabindingViewDataBindingSafeUnboxVideo = androidx.databinding.ViewDataBinding.safeUnbox(video);
                // Derives !video only when the enable chain actually reaches it.
                if ((dirtyFlags & 0x200000L) != 0) {

                        // read !video
                        notVideo = !androidxDatabindingViewDataBindingSafeUnboxVideo;
                }
        }
        // This is the first half of the progress condition. A true busy short-circuits it and
        // leaves video unread.
        if ((dirtyFlags & 0x3cL) != 0) {

                // read busy ? true : video
                busyBooleanTrueVideo = ((androidxDatabindingViewDataBindingSafeUnboxBusy) ? (true) : (androidxDatabindingViewDataBindingSafeUnboxVideo));
                if ((dirtyFlags & 0x3cL) != 0) {
                    if (busyBooleanTrueVideo) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
        }
        // This is the shared prefix opened && !busy && !video. Its outcome sets 0x80/0x20000 when
        // true or 0x40/0x10000 when false.
        if ((dirtyFlags & 0x3dL) != 0) {

                // read (opened ? !busy : false) ? !video : false
                openedBusyBooleanFalseVideoBooleanFalse = ((openedBusyBooleanFalse) ? (notVideo) : (false));
                if ((dirtyFlags & 0x3dL) != 0) {
                    if (openedBusyBooleanFalseVideoBooleanFalse) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x10000L;
                    }
                }
        }
        // Searching is read again here if any of three things holds: the prefix failed (0x40),
        // since search stays enabled while searching; the prefix held (0x20000), since !searching
        // is needed; or busy || video was false (0x400), since the progress bar depends on
        // searching alone.
        if ((dirtyFlags & 0x20440L) != 0) {

                // read searching
                androidxDatabindingViewDataBindingSafeUnboxSearching = androidx.databinding.ViewDataBinding.safeUnbox(searching);
                if ((dirtyFlags & 0x28L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxSearching) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                // Computes !searching only on the true branch of the prefix. Elsewhere it stays
                // false, which matches the false result of the && chain.
                if ((dirtyFlags & 0x20000L) != 0) {

                        // read !searching
                        notSearching = !androidxDatabindingViewDataBindingSafeUnboxSearching;
                }
        }
        // Two results come from the same prefix. The search button is enabled if the prefix holds
        // or a search is running. Other controls are enabled only if the prefix holds and no
        // search is running.
        if ((dirtyFlags & 0x3dL) != 0) {

                // read ((opened ? !busy : false) ? !video : false) ? true : searching
                openedBusyBooleanFalseVideoBooleanFalseBooleanTrueSearching = ((openedBusyBooleanFalseVideoBooleanFalse) ? (true) : (androidxDatabindingViewDataBindingSafeUnboxSearching));

                // read ((opened ? !busy : false) ? !video : false) ? !searching : false
                openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse = ((openedBusyBooleanFalseVideoBooleanFalse) ? (notSearching) : (false));
        }
        // INVISIBLE keeps the bar's layout space when hidden. For example, with busy=false,
        // video=false and searching=true, the bar is VISIBLE.
        if ((dirtyFlags & 0x3cL) != 0) {

                // read (busy ? true : video) ? true : searching
                boolean busyBooleanTrueVideoBooleanTrueSearching = ((busyBooleanTrueVideo) ? (true) : (androidxDatabindingViewDataBindingSafeUnboxSearching));
                if ((dirtyFlags & 0x3cL) != 0) {
                    if (busyBooleanTrueVideoBooleanTrueSearching) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }

                // read ((busy ? true : video) ? true : searching) ? View.VISIBLE : View.INVISIBLE
                busyBooleanTrueVideoBooleanTrueSearchingViewVISIBLEViewINVISIBLE = ((busyBooleanTrueVideoBooleanTrueSearching) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3dL) != 0) {
            // For example, with opened=true and the other three false, all these controls are
            // enabled. Setting searching=true disables them but leaves the search button enabled.
            this.algSpinner.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.captureImage.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.cbLFD.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.cbLatent.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.clear.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.closeDevice.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.enroll.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.exportBMP.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.exportFIR.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.exportFMR.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.exportWSQ.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.input.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.nfiq.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.remove.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.sdkVersion.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            // The search button uses the looser rule so that it can still be pressed while a
            // search is running. Its label reads "Stop" at that time.
            this.search.setEnabled(openedBusyBooleanFalseVideoBooleanFalseBooleanTrueSearching);
            this.serialNumber.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.showDB.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
            this.verify.setEnabled(openedBusyBooleanFalseVideoBooleanFalseSearchingBooleanFalse);
        }
        // Hint goes only to the log view, so changing hint rewrites the log text alone.
        if ((dirtyFlags & 0x22L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.log, hint);
        }
        // The device can only be opened while not already open. A null opened counts as not open,
        // so the button is enabled.
        if ((dirtyFlags & 0x21L) != 0) {
            this.openDevice.setEnabled(androidxDatabindingViewDataBindingSafeUnboxNotOpened);
        }
        // Hidden only when busy, video and searching are all false or null.
        if ((dirtyFlags & 0x3cL) != 0) {
            this.progress.setVisibility(busyBooleanTrueVideoBooleanTrueSearchingViewVISIBLEViewINVISIBLE);
        }
        // Relabels the search button only when searching or a full refresh is dirty.
        if ((dirtyFlags & 0x28L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.search, searchingJavaLangStringStopJavaLangStringIdentify);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
