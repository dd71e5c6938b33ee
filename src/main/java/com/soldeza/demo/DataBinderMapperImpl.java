/*
 * Maps layouts to their bindings for the data binding library. getDataBinder and getLayoutId cover
 * the same three layouts, one from the layout id and one from the root view's tag.
 * convertBrIdToString names bindable ids from a fixed table. collectDependencies adds the
 * library's base adapters mapper.
 */
package com.soldeza.demo;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soldeza.demo.databinding.ActivityClockInBindingImpl;
import com.soldeza.demo.databinding.ActivityMainBindingImpl;
import com.soldeza.demo.databinding.ActivityScanFingerBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's data binding mapper: a layout id, or the root tag "layout/<name>_0", to its binding.
 * Layouts without a binding (activity_identify_employee) give null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The index is the BR id, so id 2 gives "hint"; ids outside 0 to 5 give null.
     */
    private static final String[] BR_NAMES = {"_all", "busy", "hint", "opened", "searching", "video"};

    /**
     * The layout id is compared with the three layouts that have a binding; any other id gives
     * null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_scan_finger) {
            return new ActivityScanFingerBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_main) {
            return new ActivityMainBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_clock_in) {
            return new ActivityClockInBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Every layout has a single root view.
        return null;
    }

    /**
     * This is the reverse of getDataBinder's lookup: for example "layout/activity_main_0" gives
     * R.layout.activity_main, and any unknown tag gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_scan_finger_0".equals(tag)) {
            return R.layout.activity_scan_finger;
        } else if ("layout/activity_main_0".equals(tag)) {
            return R.layout.activity_main;
        } else if ("layout/activity_clock_in_0".equals(tag)) {
            return R.layout.activity_clock_in;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }

    /**
     * Returns the library's base adapters mapper as this mapper's one dependency, so a merged
     * mapper can consult it as well.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
