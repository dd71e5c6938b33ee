/*
 * Gives typed access to the views of the activity_clock_in layout and holds five observable values
 * that the layout binds to. Each final view field receives its view through the constructor. The
 * five @Bindable fields back getters whose setters are abstract, so a concrete subclass must
 * implement them. All the static inflate and bind overloads end in ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind with this layout id, and they pass DataBindingUtil's default component
 * when the caller supplies none.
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

public abstract class ActivityClockInBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once in the constructor, so these references cannot change
   * for the life of the binding.
   */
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
  public final Button search;

  @NonNull
  public final Button serialNumber;

  @NonNull
  public final Button showDB;

  @NonNull
  public final TextView titleCapture;

  @NonNull
  public final TextView titleExport;

  @NonNull
  public final TextView titleFMR;

  @NonNull
  public final TextView titleLog;

  @NonNull
  public final Button verify;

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
   * Takes the binding component, the root view and the local field count, followed by one argument
   * per view field in the same order as the fields are declared.
   */
  protected ActivityClockInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatSpinner algSpinner, View attLine, Barrier barrierAtt, Barrier barrierLogImage,
      Button captureImage, CheckBox cbLFD, CheckBox cbLatent, Button clear, Button closeDevice,
      View deviceLine, Button enroll, Button exportBMP, Button exportFIR, Button exportFMR,
      View exportLine, Button exportWSQ, TextView hintCaptureSetting, TextView hintFMRAlg,
      TextView hintUserID, CardView image, TextView imageTag, ImageView imageView, EditText input,
      TextView log, Button nfiq, Button openDevice, ProgressBar progress, Button remove,
      Button sdkVersion, Button search, Button serialNumber, Button showDB,
      TextView titleCapture, TextView titleExport, TextView titleFMR, TextView titleLog,
      Button verify) {
    // The base class receives the component, the root view and the local field count first,
    // because Java requires the super call to come before the field assignments.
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
   * Abstract, so the concrete subclass decides how a new value is stored and applied; getOpened
   * only reads mOpened back.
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
    // Returns the String backing field directly, which is null before any value has been assigned.
    return mHint;
  }

  @NonNull
  public static ActivityClockInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, then delegates to the deprecated four-argument overload
    // below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_clock_in, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityClockInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_clock_in into root, attaching the result only
    // when attachToRoot is true. It returns the binding typed as ActivityClockInBinding.
    return ViewDataBinding.<ActivityClockInBinding>inflateInternal(inflater, R.layout.activity_clock_in, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityClockInBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the overload below inflates with a null root and attachToRoot set to
    // false. The returned root view is therefore left detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_clock_in, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityClockInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityClockInBinding>inflateInternal(inflater, R.layout.activity_clock_in, null, false, component);
  }

  public static ActivityClockInBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component. Unlike the inflate overloads,
    // its result carries no @NonNull.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityClockInBinding bind(@NonNull View view, @Nullable Object component) {
    // bind returns the base binding type, so its result is cast to this class. The layout id tells
    // it which layout the view belongs to.
    return (ActivityClockInBinding)bind(component, view, R.layout.activity_clock_in);
  }
}
