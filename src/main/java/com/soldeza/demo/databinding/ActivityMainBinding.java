/*
 * Declares the typed binding for the activity_main layout. It holds one public final field per
 * view, five @Bindable variable fields (opened, busy, video, searching, hint) and static factories
 * that inflate or bind that layout. The constructor only stores the views a subclass passes in;
 * that subclass also supplies the setters that schedule view updates. The getters return whatever
 * was last stored, which is null until a setter runs. Callers get instances from inflate or bind,
 * which go through ViewDataBinding to build the concrete subclass.
 */
package com.soldeza.demo.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so it cannot be constructed directly; inflate and bind return the concrete subclass
 * that ViewDataBinding creates for this layout.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    // fields
    @NonNull
    public final androidx.appcompat.widget.AppCompatSpinner algSpinner;
    /**
     * Non-null for the binding's lifetime; each view field is assigned once in the constructor and
     * never changes.
     */
    @NonNull
    public final android.view.View attLine;
    @NonNull
    public final androidx.constraintlayout.widget.Barrier barrierAtt;
    @NonNull
    public final androidx.constraintlayout.widget.Barrier barrierLogImage;
    @NonNull
    public final android.widget.Button captureImage;
    @NonNull
    public final android.widget.CheckBox cbLFD;
    @NonNull
    public final android.widget.CheckBox cbLatent;
    @NonNull
    public final android.widget.Button clear;
    @NonNull
    public final android.widget.Button closeDevice;
    @NonNull
    public final android.view.View deviceLine;
    @NonNull
    public final android.widget.Button enroll;
    @NonNull
    public final android.widget.Button exportBMP;
    @NonNull
    public final android.widget.Button exportFIR;
    @NonNull
    public final android.widget.Button exportFMR;
    @NonNull
    public final android.view.View exportLine;
    @NonNull
    public final android.widget.Button exportWSQ;
    @NonNull
    public final android.widget.TextView hintCaptureSetting;
    @NonNull
    public final android.widget.TextView hintFMRAlg;
    @NonNull
    public final android.widget.TextView hintUserID;
    /**
     * Typed as a CardView in the layout, not as an image view; the inner ImageView is a separate
     * field.
     */
    @NonNull
    public final androidx.cardview.widget.CardView image;
    @NonNull
    public final android.widget.TextView imageTag;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.EditText input;
    @NonNull
    public final android.widget.TextView log;
    @NonNull
    public final android.widget.Button nfiq;
    @NonNull
    public final android.widget.Button openDevice;
    @NonNull
    public final android.widget.ProgressBar progress;
    @NonNull
    public final android.widget.Button remove;
    @NonNull
    public final android.widget.Button sdkVersion;
    @NonNull
    public final android.widget.Button search;
    @NonNull
    public final android.widget.Button serialNumber;
    @NonNull
    public final android.widget.Button showDB;
    @NonNull
    public final android.widget.TextView titleCapture;
    @NonNull
    public final android.widget.TextView titleExport;
    @NonNull
    public final android.widget.TextView titleFMR;
    @NonNull
    public final android.widget.TextView titleLog;
    @NonNull
    public final android.widget.Button verify;
    // variables
    @Bindable
    @Nullable
    protected java.lang.Boolean mOpened;
    /**
     * The variable fields are protected so the subclass setters can store into them. Reading a
     * field here does not unbox it, so null stays null.
     */
    @Bindable
    @Nullable
    protected java.lang.Boolean mBusy;
    @Bindable
    @Nullable
    protected java.lang.Boolean mVideo;
    @Bindable
    @Nullable
    protected java.lang.Boolean mSearching;
    @Bindable
    @Nullable
    protected java.lang.String mHint;

    /**
     * _localFieldCount tells ViewDataBinding how many observable fields to track. Each view
     * argument is stored as given, matched by name, so the caller must pass them in exactly this
     * parameter order.
     */
    protected ActivityMainBinding(@Nullable Object _bindingComponent, @NonNull android.view.View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatSpinner algSpinner, android.view.View attLine, androidx.constraintlayout.widget.Barrier barrierAtt, androidx.constraintlayout.widget.Barrier barrierLogImage, android.widget.Button captureImage, android.widget.CheckBox cbLFD, android.widget.CheckBox cbLatent, android.widget.Button clear, android.widget.Button closeDevice, android.view.View deviceLine, android.widget.Button enroll, android.widget.Button exportBMP, android.widget.Button exportFIR, android.widget.Button exportFMR, android.view.View exportLine, android.widget.Button exportWSQ, android.widget.TextView hintCaptureSetting, android.widget.TextView hintFMRAlg, android.widget.TextView hintUserID, androidx.cardview.widget.CardView image, android.widget.TextView imageTag, android.widget.ImageView imageView, android.widget.EditText input, android.widget.TextView log, android.widget.Button nfiq, android.widget.Button openDevice, android.widget.ProgressBar progress, android.widget.Button remove, android.widget.Button sdkVersion, android.widget.Button search, android.widget.Button serialNumber, android.widget.Button showDB, android.widget.TextView titleCapture, android.widget.TextView titleExport, android.widget.TextView titleFMR, android.widget.TextView titleLog, android.widget.Button verify
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.algSpinner = algSpinner;
        this.attLine = attLine;
        this.barrierAtt = barrierAtt;
        this.barrierLogImage = barrierLogImage;
        this.captureImage = captureImage;
        this.cbLFD = cbLFD;
        this.cbLatent = cbLatent;
        this.clear = clear;
        this.closeDevice = closeDevice;
        this.deviceLine = deviceLine;
        this.enroll = enroll;
        this.exportBMP = exportBMP;
        this.exportFIR = exportFIR;
        this.exportFMR = exportFMR;
        this.exportLine = exportLine;
        this.exportWSQ = exportWSQ;
        this.hintCaptureSetting = hintCaptureSetting;
        this.hintFMRAlg = hintFMRAlg;
        this.hintUserID = hintUserID;
        this.image = image;
        this.imageTag = imageTag;
        this.imageView = imageView;
        this.input = input;
        this.log = log;
        this.nfiq = nfiq;
        this.openDevice = openDevice;
        this.progress = progress;
        this.remove = remove;
        this.sdkVersion = sdkVersion;
        this.search = search;
        this.serialNumber = serialNumber;
        this.showDB = showDB;
        this.titleCapture = titleCapture;
        this.titleExport = titleExport;
        this.titleFMR = titleFMR;
        this.titleLog = titleLog;
        this.verify = verify;
    }
    /**
     * Abstract, because only the subclass knows which views each value affects. The paired getter
     * just returns the stored field.
     */
    public abstract void setOpened(@Nullable java.lang.Boolean Opened);
    @Nullable
    public java.lang.Boolean getOpened() {
        return mOpened;
    }
    public abstract void setBusy(@Nullable java.lang.Boolean Busy);
    @Nullable
    public java.lang.Boolean getBusy() {
        return mBusy;
    }
    public abstract void setVideo(@Nullable java.lang.Boolean Video);
    @Nullable
    public java.lang.Boolean getVideo() {
        return mVideo;
    }
    public abstract void setSearching(@Nullable java.lang.Boolean Searching);
    @Nullable
    public java.lang.Boolean getSearching() {
        return mSearching;
    }
    public abstract void setHint(@Nullable java.lang.String Hint);
    @Nullable
    public java.lang.String getHint() {
        return mHint;
    }

    /**
     * Uses the default DataBindingComponent; parent and attachToRoot mean what they mean for
     * LayoutInflater.inflate.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Overload with an explicit component. inflateInternal builds the binding for activity_main,
     * and the cast assumes that layout yields this type.
     */
    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityMainBinding)androidx.databinding.ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, com.soldeza.demo.R.layout.activity_main, root, attachToRoot, component);
    }
    /**
     * No parent and no attachment, so the caller must add the returned root view to a container.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Same as the overload above, with a caller-supplied component instead of the default one.
     */
    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (ActivityMainBinding)androidx.databinding.ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, com.soldeza.demo.R.layout.activity_main, null, false, component);
    }
    /**
     * For a view tree already inflated from activity_main, for example one set as the content
     * view; uses the default component.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The protected ViewDataBinding.bind is given the layout id, and the result is cast to this
     * type.
     */
    @NonNull
    @Deprecated
    public static ActivityMainBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (ActivityMainBinding)bind(component, view, com.soldeza.demo.R.layout.activity_main);
    }
}
