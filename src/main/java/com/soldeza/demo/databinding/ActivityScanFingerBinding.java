/*
 * Exposes the views of the activity_scan_finger layout as final fields. It also holds five
 * bindable state values (opened, busy, video, searching, hint) with getters. Subclasses supply the
 * setters, which must store a value and schedule the view update. Callers get an instance through
 * the static inflate or bind methods. These pass a layout resource id to ViewDataBinding, which
 * builds and returns the subclass instance.
 */
package com.soldeza.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldeza.demo.R;

/**
 * Each view field is assigned exactly once in the constructor and never reassigned.
 */
public abstract class ActivityScanFingerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatSpinner algSpinner;

  @NonNull
  public final View attLine;

  @NonNull
  public final Barrier barrierAtt;

  @NonNull
  public final Barrier barrierLogImage;

  @NonNull
  public final Button captureImage;

  @NonNull
  public final CheckBox cbLFD;

  @NonNull
  public final CheckBox cbLatent;

  @NonNull
  public final Button clear;

  @NonNull
  public final Button closeDevice;

  @NonNull
  public final View deviceLine;

  @NonNull
  public final Button enroll;

  @NonNull
  public final Button exportBMP;

  @NonNull
  public final Button exportFIR;

  @NonNull
  public final Button exportFMR;

  @NonNull
  public final View exportLine;

  @NonNull
  public final Button exportWSQ;

  @NonNull
  public final TextView hintCaptureSetting;

  @NonNull
  public final TextView hintFMRAlg;

  @NonNull
  public final TextView hintUserID;

  @NonNull
  public final CardView image;

  @NonNull
  public final TextView imageTag;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final EditText input;

  @NonNull
  public final TextView log;

  @NonNull
  public final Button nfiq;

  @NonNull
  public final Button openDevice;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button remove;

  @NonNull
  public final Button sdkVersion;

  @NonNull
  public final Button serialNumber;

  @NonNull
  public final Button showDB;

  @NonNull
  public final TextView titleCapture;

  @NonNull
  public final TextView titleFMR;

  @NonNull
  public final TextView titleLog;

  @NonNull
  public final Button verify;

  /**
   * These fields are protected so that subclass setters can write them directly. The getters below
   * only return what the setters last stored, and may return null.
   */
  @Bindable
  protected Boolean mOpened;

  @Bindable
  protected Boolean mBusy;

  @Bindable
  protected Boolean mVideo;

  @Bindable
  protected Boolean mSearching;

  @Bindable
  protected String mHint;

  /**
   * The subclass passes the views in a fixed parameter order. Swapping two parameters of the same
   * type would bind the wrong view without any error.
   */
  protected ActivityScanFingerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatSpinner algSpinner, View attLine, Barrier barrierAtt, Barrier barrierLogImage,
      Button captureImage, CheckBox cbLFD, CheckBox cbLatent, Button clear, Button closeDevice,
      View deviceLine, Button enroll, Button exportBMP, Button exportFIR, Button exportFMR,
      View exportLine, Button exportWSQ, TextView hintCaptureSetting, TextView hintFMRAlg,
      TextView hintUserID, CardView image, TextView imageTag, ImageView imageView, EditText input,
      TextView log, Button nfiq, Button openDevice, ProgressBar progress, Button remove,
      Button sdkVersion, Button serialNumber, Button showDB, TextView titleCapture, TextView titleFMR,
      TextView titleLog, Button verify) {
    // The local field count tells the base class how many observable fields a subclass will track.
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
    this.serialNumber = serialNumber;
    this.showDB = showDB;
    this.titleCapture = titleCapture;
    this.titleFMR = titleFMR;
    this.titleLog = titleLog;
    this.verify = verify;
  }

  /**
   * Each setter is abstract because only the subclass knows which views to refresh.
   */
  public abstract void setOpened(@Nullable Boolean opened);

  @Nullable
  public Boolean getOpened() {
    return mOpened;
  }

  public abstract void setBusy(@Nullable Boolean busy);

  @Nullable
  public Boolean getBusy() {
    return mBusy;
  }

  public abstract void setVideo(@Nullable Boolean video);

  @Nullable
  public Boolean getVideo() {
    return mVideo;
  }

  public abstract void setSearching(@Nullable Boolean searching);

  @Nullable
  public Boolean getSearching() {
    return mSearching;
  }

  public abstract void setHint(@Nullable String hint);

  @Nullable
  public String getHint() {
    return mHint;
  }

  /**
   * Uses the process-wide default binding component, so callers need not provide one.
   */
  @NonNull
  public static ActivityScanFingerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated because it takes an explicit component. The non-deprecated overloads delegate here
   * with the default component.
   */
  @NonNull
  @Deprecated
  public static ActivityScanFingerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the new view is returned
    // unattached.
    return ViewDataBinding.<ActivityScanFingerBinding>inflateInternal(inflater, R.layout.activity_scan_finger, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityScanFingerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityScanFingerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and does not attach. The returned root view has no layout parameters from a
    // parent.
    return ViewDataBinding.<ActivityScanFingerBinding>inflateInternal(inflater, R.layout.activity_scan_finger, null, false, component);
  }

  /**
   * Binds to a hierarchy that has already been inflated from activity_scan_finger, using the
   * default component.
   */
  public static ActivityScanFingerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityScanFingerBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets ViewDataBinding check the view and pick the matching subclass. The cast
    // then narrows the returned base type.
    return (ActivityScanFingerBinding)bind(component, view, R.layout.activity_scan_finger);
  }
}
