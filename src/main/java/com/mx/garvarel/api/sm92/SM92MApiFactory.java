/*
 * Lazily creates one process-wide SM92MApiWrapper and hands the same instance to every later
 * caller. Only the Context from the first call is kept.
 */
package com.mx.garvarel.api.sm92;

import android.content.Context;

public class SM92MApiFactory {

    public static final int VID = 0x0401;
    public static final int PID = 0x542B;

    private static volatile SM92MApi sensor;

    private SM92MApiFactory() {

    }


    /**
     * 自动匹配设备的api。
     *
     * @param context context
     * @return SM92MApi 实例
     */
    public static SM92MApi getInstance(Context context) {
        // The first check skips the lock once the instance exists. The second check, together with
        // the volatile field, lets only one thread create it when first calls race.
        if (sensor == null) {
            synchronized (SM92MApiFactory.class) {
                if (sensor == null) {
                    sensor = new SM92MApiWrapper(context);
                }
            }
        }

        return sensor;
    }

}
