/*
 * Binds five variables (opened, busy, video, searching, hint) to the views of a scroll-view
 * layout. Each setter stores its value, sets its own dirty bit and asks for a rebind.
 * executeBindings later reads the marked variables once and pushes the derived enabled states,
 * progress visibility and texts onto the views. mDirtyFlags is the state the setters and the
 * binding pass share; it is guarded by this object's lock, and each pass snapshots and clears it,
 * so setter calls made during a pass are handled by the next pass. The constructor ends with
 * invalidateAll so the first pass writes every view.
 */
package com.soldeza.demo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldeza.demo.R;

public class ActivityClockInBindingImpl extends ActivityClockInBinding  {

    /**
     * Null because there are no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views with no binding expression that still get a field: each layout id maps to its slot in
     * the bindings array, 23 to 37, after slots 0 to 22, which hold the root and the bound views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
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
     * mapBindings walks the tree under root and fills a 38-slot array: the root, the tagged views
     * and the ids in sViewsWithIds.
     */
    public ActivityClockInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the type the base constructor expects and passes them in that
     * constructor's parameter order, which is not slot order: the spinner is slot 11 and the
     * progress bar is slot 1. The 0 tells the base class that no observable fields are watched.
     */
    private ActivityClockInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // The slot lookup is done, so the tag each bound view carried for it is cleared.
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
        // The root scroll view has no field in the base class, so it is kept here.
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
        // Records this binding on the root view; invalidateAll then replaces the all-ones start
        // value and schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns rather than ORs: bit 0x20 alone is enough, because each mask tested first in
     * executeBindings (0x3d, 0x28, 0x3c, 0x21, 0x22) contains 0x20, so every view gets written.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, so also between a setter call and the pass that clears the flags.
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
     * Routes the id-based setter to the typed ones: 1 busy, 2 hint, 3 opened, 4 searching, 5
     * video. Any other id changes nothing and returns false. A value of the wrong type throws
     * ClassCastException at the cast.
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
     * Each setter stores the value, sets its own bit under the lock, notifies with the same id
     * that setVariable uses, then requests a rebind. A null is stored as given and read as false
     * in the pass.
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
     * Nothing observable is registered, so no field change can ever require a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Dirty bits 0x1 opened, 0x2 hint, 0x4 video, 0x8 searching, 0x10 busy, 0x20 all;
    // higher bits record which branch of a derived expression is taken.
    @Override
    protected void executeBindings() {
        // The flags are cleared while the lock is held, so a setter that runs later in this pass
        // sets a bit that survives for the next pass. The fields are then copied once into locals,
        // so every expression below sees the same values.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean Opened = mOpened;
        java.lang.String hint = mHint;
        java.lang.Boolean Video = mVideo;
        java.lang.Boolean Searching = mSearching;
        java.lang.Boolean Busy = mBusy;
        boolean openedValue = false;
        boolean notOpened = false;
        boolean searchingValue = false;
        java.lang.String searchingStopIdentify = null;
        boolean busyValue = false;
        boolean notBusy = false;
        boolean openedNotBusy = false;
        boolean videoValue = false;
        boolean notVideo = false;
        boolean busyOrVideo = false;
        boolean openedNotBusyNotVideo = false;
        boolean notSearching = false;
        boolean searchEnabled = false;
        boolean controlsEnabled = false;
        int progressVisibility = 0;

        // safeUnbox reads a null Boolean as false. Bits 0x2000 (true) and 0x1000 (false) record
        // which side of Opened ? !Busy : false is taken, so Busy is read for it only when needed.
        if ((dirtyFlags & 0x3dL) != 0) {
                // read Opened
                openedValue = ViewDataBinding.safeUnbox(Opened);
            if((dirtyFlags & 0x3dL) != 0) {
                if(openedValue) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                // read !Opened
                notOpened = !openedValue;
            }
        }
        // Search button text: true gives "Stop"; false or null gives "Identify".
        if ((dirtyFlags & 0x28L) != 0) {
                // read Searching
                searchingValue = ViewDataBinding.safeUnbox(Searching);
            if((dirtyFlags & 0x28L) != 0) {
                if(searchingValue) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
                // read Searching ? "Stop" : "Identify"
                searchingStopIdentify = searchingValue ? "Stop" : "Identify";
        }
        // Busy is read whenever video, searching, busy or all changed, because Busy ? true : Video
        // needs it. Bit 0x100 (busy false) later makes Video needed.
        if ((dirtyFlags & 0x3cL) != 0) {
                // read Busy
                busyValue = ViewDataBinding.safeUnbox(Busy);
            if((dirtyFlags & 0x3cL) != 0) {
                if(busyValue) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // Reached only on the 0x2000 side, where opened is true. With opened false, notBusy stays
        // false; this does no harm because Opened ? !Busy : false is already false.
        if ((dirtyFlags & 0x2000L) != 0) {
                // read Busy
                busyValue = ViewDataBinding.safeUnbox(Busy);
            if((dirtyFlags & 0x3cL) != 0) {
                if(busyValue) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // read !Busy
                notBusy = !busyValue;
        }
        // Bit 0x200000 marks this as true, which is the only case that needs !Video.
        if ((dirtyFlags & 0x3dL) != 0) {
                // read Opened ? !Busy : false
                openedNotBusy = openedValue ? notBusy : false;
            if((dirtyFlags & 0x3dL) != 0) {
                if(openedNotBusy) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
        }
        // Video is read only for 0x200000 (!Video in the enable chain) or 0x100 (busy false, for
        // Busy ? true : Video). For example, opened false with busy true skips this block and
        // leaves videoValue false, and neither result uses it.
        if ((dirtyFlags & 0x200100L) != 0) {
                // read Video
                videoValue = ViewDataBinding.safeUnbox(Video);
            if((dirtyFlags & 0x200000L) != 0) {
                // read !Video
                notVideo = !videoValue;
            }
        }
        if ((dirtyFlags & 0x3cL) != 0) {
                // read Busy ? true : Video
                busyOrVideo = busyValue ? true : videoValue;
            if((dirtyFlags & 0x3cL) != 0) {
                if(busyOrVideo) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }
        // True only when opened is true and busy and video are false. The true side sets 0x80 and
        // 0x20000; the false side sets 0x40 and 0x10000.
        if ((dirtyFlags & 0x3dL) != 0) {
                // read (Opened ? !Busy : false) ? !Video : false
                openedNotBusyNotVideo = openedNotBusy ? notVideo : false;
            if((dirtyFlags & 0x3dL) != 0) {
                if(openedNotBusyNotVideo) {
                        dirtyFlags = dirtyFlags | 0x80L | 0x20000L;
                }
                else {
                        dirtyFlags = dirtyFlags | 0x40L | 0x10000L;
                }
            }
        }
        // Searching is read again because the earlier read runs only when searching or all
        // changed. A change to opened, busy or video alone reaches here through 0x20000, 0x40 or
        // 0x400. !Searching is needed only on the 0x20000 side.
        if ((dirtyFlags & 0x20440L) != 0) {
                // read Searching
                searchingValue = ViewDataBinding.safeUnbox(Searching);
            if((dirtyFlags & 0x28L) != 0) {
                if(searchingValue) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            if((dirtyFlags & 0x20000L) != 0) {
                // read !Searching
                notSearching = !searchingValue;
            }
        }
        // Worked case: opened true with busy, video and searching false gives searchEnabled true
        // and controlsEnabled true. Setting searching to true keeps search enabled but makes
        // controlsEnabled false, so only the search button stays usable. With opened false and
        // searching false, both are false.
        if ((dirtyFlags & 0x3dL) != 0) {
                searchEnabled = openedNotBusyNotVideo ? true : searchingValue;
                controlsEnabled = openedNotBusyNotVideo ? notSearching : false;
        }
        // Progress is VISIBLE while busy, video or searching is true. With all three false or null
        // it is INVISIBLE, which still keeps its space in the layout.
        if ((dirtyFlags & 0x3cL) != 0) {
                // read (Busy ? true : Video) ? true : Searching
                boolean busyOrVideoOrSearching = !busyOrVideo ? searchingValue : true;
            if((dirtyFlags & 0x3cL) != 0) {
                if(busyOrVideoOrSearching) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
                progressVisibility = busyOrVideoOrSearching ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }
        // Each write is guarded by the mask of the values it uses. A setHint call (bit 0x2) skips
        // this block and rewrites only the log text.
        if ((dirtyFlags & 0x3dL) != 0) {
            this.algSpinner.setEnabled(controlsEnabled);
            this.captureImage.setEnabled(controlsEnabled);
            this.cbLFD.setEnabled(controlsEnabled);
            this.cbLatent.setEnabled(controlsEnabled);
            this.clear.setEnabled(controlsEnabled);
            this.closeDevice.setEnabled(controlsEnabled);
            this.enroll.setEnabled(controlsEnabled);
            this.exportBMP.setEnabled(controlsEnabled);
            this.exportFIR.setEnabled(controlsEnabled);
            this.exportFMR.setEnabled(controlsEnabled);
            this.exportWSQ.setEnabled(controlsEnabled);
            this.input.setEnabled(controlsEnabled);
            this.nfiq.setEnabled(controlsEnabled);
            this.remove.setEnabled(controlsEnabled);
            this.sdkVersion.setEnabled(controlsEnabled);
            this.search.setEnabled(searchEnabled);
            this.serialNumber.setEnabled(controlsEnabled);
            this.showDB.setEnabled(controlsEnabled);
            this.verify.setEnabled(controlsEnabled);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.log, hint);
        }
        // The open button is enabled only while opened is false or null; busy does not affect it.
        if ((dirtyFlags & 0x21L) != 0) {
            this.openDevice.setEnabled(notOpened);
        }
        // Also runs when only video changes, because video feeds the progress expression.
        if ((dirtyFlags & 0x3cL) != 0) {
            this.progress.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.search, searchingStopIdentify);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
