/*
 * Identifies a finger against locally stored templates and records a clock event for the matched
 * id. On creation it loads the templates for the ISO algorithm from an app-specific directory,
 * opens the reader, then hands one search to a single background thread. The search captures an
 * image, rejects it on poor quality, builds a template and searches the stored set. On a match it
 * sends the id and the intent's clock mode to the clock registration call, and a dialog with a
 * sound shows the outcome. The binding, algorithmType and logBuilder are shared between the main
 * thread and that background thread, and every dialog button leads to IdentityActivity.
 */
package com.draviren.smarttime.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.draviren.smarttime.Manager.AuthenticationManager;
import com.draviren.smarttime.Manager.HttpManager;
import com.draviren.smarttime.Manager.SoundUtil;
import com.draviren.smarttime.model.Employee;
import com.draviren.smarttime.storge.DiskTemplates;
import com.soldeza.demo.R;
import com.soldeza.demo.databinding.ActivityScanFingerBinding;
import com.soldeza.justouch.JustouchFingerAPI;
import com.mx.garvarel.api.sm92.CaptureConfig;
import com.mx.garvarel.api.sm92.FpPreviewCallBack;
import com.mx.garvarel.api.sm92.SM92MApi;
import com.mx.garvarel.api.sm92.SM92MApiFactory;
import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.utils.LogUtils;
import com.telpo.tps550.api.fingerprint.FingerPrint;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanFingerActivity extends AppCompatActivity {
    private static final String TAG = "Mx-MainActivity";

    /**
     * The activity itself, used as the context for intents, dialogs, sounds and the broadcast.
     */
    private Context appContext = this;

    private AuthenticationManager authenticationManager = new AuthenticationManager();
    private HttpManager httpManager = new HttpManager();

    /**
     * Filled from the "clockMode" intent extra, which is null when the extra is absent; showClock
     * treats null and empty the same.
     */
    private String clockMode = "";
    private static final int MIN_MINUTIAE_COUNT = 12;
    /**
     * Local code returned by captureImageFromDevice when the quality score is out of range, so
     * processError can handle it beside the driver's own codes.
     */
    private static final int ERR_NFIQ = -3002;

    private MediaPlayer successMediaPlayer;
    private MediaPlayer errorMediaPlayer;

    /**
     * Guards the clock registration; reset in onCreate, onResume, onBackPressed, onDestroy and the
     * registration's finally block.
     */
    private boolean isHrmRequestInProgress = false;

    private ActivityScanFingerBinding mBinding;
    private SM92MApi mDriverApi;
    private JustouchFingerAPI mJustouchApi;
    /**
     * Search is the only task submitted here; because it runs off the main thread, every view
     * update goes through runOnUiThread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main Looper so the delayed launch runs on the UI thread;
     * removeCallbacksAndMessages(null) cancels it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DiskTemplates mDiskTemplates = new DiskTemplates();
    /**
     * Chooses which create and search variant is used; the values also index the alg_type_name and
     * alg_type_dir_name arrays.
     */
    private int algorithmType = 0;
    private static final int ALGORITHM_ISO = 0;
    private static final int ALGORITHM_ISO2011 = 1;
    private static final int ALGORITHM_ANSI = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_scan_finger);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.app_name) + " - Fingerprint scanning");

        successMediaPlayer = MediaPlayer.create(this, R.raw.access_granted);
        errorMediaPlayer = MediaPlayer.create(this, R.raw.error_tone);
        // May be null; search still runs, and showClock then reports that the clock mode is not
        // set.
        clockMode = getIntent().getStringExtra("clockMode");

        isHrmRequestInProgress = false;

        // logBuilder is initialised at its declaration before onCreate runs, so it can be cleared
        // here.
        logBuilder.setLength(0);
        // Called with 1 here and with 0 in onDestroy.
        FingerPrint.fingerPrintPower(1);

        LogUtils.setLogLevel(-1);
        com.soldeza.common.LogUtils.setLogLevel(-1);

        // Loads the template store before the device opens and before search is queued, so search
        // has data to compare against.
        initViews();
        mJustouchApi = new JustouchFingerAPI();
        mDriverApi = SM92MApiFactory.getInstance(this);
        // Search is queued whatever openDevice returns; a failed open only shows a dialog.
        openDevice();

        executor.execute(() -> {
            try {
                search();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the accumulated messages and the hint text on every resume, including the first
        // one after onCreate.
        isHrmRequestInProgress = false;
        logBuilder.setLength(0);
        runOnUiThread(() -> mBinding.setHint(""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both items start another activity without finishing this one, then fall through to the
        // super call.
        if (id == R.id.clockInOptionMenu){
            Intent loginIntent = new Intent(appContext, IdentityActivity.class);
            startActivity(loginIntent);

        } else if (id == R.id.loginOptionMenu) {
            Intent loginIntent = new Intent(appContext, LoginActivity.class);
            startActivity(loginIntent);

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clear the flag when going back
        isHrmRequestInProgress = false;
        finish();
    }

    /**
     * Sends a broadcast with a fixed action string; it runs before each open and at destroy.
     */
    private void callThisToUnregisterAllYourReceivers(Context context) {
        Intent actionIntent = new Intent();
        actionIntent.setAction("com.mx.garvarel.driver.msc.MxUsbDriver$1@9f1df13");
        context.sendBroadcast(actionIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the power call in onCreate.
        FingerPrint.fingerPrintPower(0);
        isHrmRequestInProgress = false;

        // Release MediaPlayer resources
        if (successMediaPlayer != null) {
            successMediaPlayer.release();
            successMediaPlayer = null;
        }
        if (errorMediaPlayer != null) {
            errorMediaPlayer.release();
            errorMediaPlayer = null;
        }
        
        if (!executor.isShutdown()) {
            // shutdown does not interrupt, so a capture already running continues after the
            // activity is destroyed; search stops once it returns.
            executor.shutdown();
        }
        // Cancels the pending 3-second launch of IdentityActivity.
        handler.removeCallbacksAndMessages(null);
        // Calls the driver directly rather than closeDevice(), so no dialog or log is shown while
        // the activity is being destroyed.
        mDriverApi.closeDevice();
        callThisToUnregisterAllYourReceivers(appContext);
    }

    void initViews() {
        // Loads index 0 (ISO); the opened flag stays false until openDevice sets it.
        changeAlgorithm(ALGORITHM_ISO);
        mBinding.setOpened(false);

    }

    public void openDevice(){
        callThisToUnregisterAllYourReceivers(appContext);
        // The broadcast is always sent before the driver's open call.
        int result = mDriverApi.openDevice();
        // A non-negative result (0 when already open) marks the device opened. Negatives show a
        // dialog and return.
        mBinding.setOpened(result >= 0);
        if (result < 0) {
            showDialog("Initialisation failed", "Start over", "Open failed , code : " + result);
            return;
        }
        showLog("Open Successfully");
    }

    public void closeDevice(){
        // The log line and the opened flag are set even when closing fails.
        int result = mDriverApi.closeDevice();
        if (result < 0) {
            showDialog("Closing device failed", "Start over", "Close failed , code : " + result);

        }
        showLog("Close Successfully");
        mBinding.setOpened(false);
    }

    public void changeAlgorithm(int type ) {
        // The directory is the app's external files directory plus the entry of alg_type_dir_name
        // at index type.
        File dir = new File(getExternalFilesDir(null), getAlgDirName(type));
        if (!dir.exists()) {
            // If the directory cannot be made, algorithmType keeps its previous value and no
            // templates are reloaded.
            if (!dir.mkdirs()) {
                showLog("Init database error ! ");
                return;
            }
        }
        // A negative count signals a load error; algorithmType is updated either way once the
        // directory exists.
        int count = mDiskTemplates.refreshTemplatesFromFile(dir.getAbsolutePath());
        algorithmType = type;
        if (count >= 0) {
            // The literal 10000 is only formatted into the message as the second figure.
            showLog("Init database successful!\nType : %s \nCount :%d/%d \nFile location :%s ", getAlgName(type), count, 10000, dir.getAbsolutePath());
        } else {
            showLog("Init database error ! ");
        }
    }

    public void search() throws IOException {
        // Runs on the executor thread; showLog posts the hint to the UI thread.
        showLog("Place your registered finger on scanner");
        try {
            // Busy is set before the blocking capture, and the finally block clears it on every
            // return path, including exceptions.
            runOnUiThread(() -> mBinding.setBusy(true));
            long captureTime1 = System.currentTimeMillis();
            Result<MxImage> image = captureImageFromDevice();
            long captureTime2 = System.currentTimeMillis();
            // If the activity was destroyed during the capture, it returns before any dialog or
            // sound; the finally block still posts the busy reset.
            if (isDestroyed()) {
                return;
            }
            // Driver failures and the local ERR_NFIQ code both go to processError, which shows a
            // dialog.
            if (!image.isSuccess()) {
                processError(image);
                return;
            }
            // Additional null safety check
            if (image.data == null) {
                showLog("Error: Captured image data is null");
                return;
            }
            // The template is built into a buffer of one template slot. The search below is given
            // the whole buffer, not templateSize[0].
            byte[] templateToSearch = new byte[DiskTemplates.TEMPLATE_SLOT];
            int[] templateSize = new int[1];
            int code = createTemplate(image.data.data, image.data.width, image.data.height, templateToSearch, true, templateSize);
            if (code < 0) {
                showLog("Search Error  !\nCode : %d", code);
                return;
            }
            long startTime = System.currentTimeMillis();
            // The result is an index into the stored templates, and a negative value means no
            // match; the template must come from the same algorithm as the store.
            int posCode = searchTemplates(templateToSearch, mDiskTemplates.count(), mDiskTemplates.getAll());
            long endTime = System.currentTimeMillis();
            if (posCode >= 0) {
                // The match index is turned into the stored id, which is what the clock
                // registration receives.
                String idCaptured = mDiskTemplates.getId(posCode);
                showLog("Search successful !\nId : %s\nCapture Time : %d ms \nSearch Time : %d ms", idCaptured, captureTime2 - captureTime1, endTime - startTime);

                // Handle clock-in/clock-out with the HRM server, skipping while a request is in progress
                if (!isHrmRequestInProgress) {
                    isHrmRequestInProgress = true;
                    try {
                        // The registration call below runs on this executor thread, not on the
                        // main thread.
                        httpManager.disableNetworkPolicy();
                        Employee employee = authenticationManager.registerClock(idCaptured, clockMode);
                        // "error" is checked before "success"; any other status shows no dialog. A
                        // null status throws and ends in the catch block.
                        if (employee.getStatus().equals("error")){
                            SoundUtil.playErrorSound(appContext, errorMediaPlayer);
                            showClock(clockMode, employee.getMessage(), employee.getStatus());

                        } else if (employee.getStatus().equals("success")){
                            SoundUtil.playSuccessSound(appContext, successMediaPlayer);
                            // The message is the first and last name, a blank line, then the
                            // server message.
                            showClock(clockMode, "Employee: " + employee.getFirstName() + " " + employee.getLastName() + "\n\n" + employee.getMessage(), employee.getStatus());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The handler is bound to the main Looper; onDestroy and the
                                    // dialog's button cancel this.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This fires 3 s after a successful clock unless the
                                            // success dialog's button opened IdentityActivity
                                            // first; this activity is not finished by either path.
                                            startActivity(new Intent(appContext, IdentityActivity.class));
                                        }
                                    }, 3000); // 3-second delay
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Catches any exception, including one from a null employee or status, and
                        // shows a generic dialog instead.
                        LogUtils.e(TAG, "Unexpected error during HRM integration", e);
                        SoundUtil.playErrorSound(appContext, errorMediaPlayer);
                        showDialog("Error", "Ok","An unexpected error occurred during clock registration. Please try again.");

                    } finally {
                        // Always reset the flag
                        isHrmRequestInProgress = false;
                    }
                }

            } else {
                // No stored template matched; the timings are logged, and the dialog's button
                // leads to IdentityActivity.
                SoundUtil.playErrorSound(appContext, errorMediaPlayer);
                showLog("Search failed  ! \nCapture Time : %d ms \nSearch Time : %d ms", captureTime2 - captureTime1, endTime - startTime);
                showDialog("Finger print not found!", "Ok", "We could not find a registered fingerprint matching your finger");
            }
        } finally {
            runOnUiThread(() -> mBinding.setBusy(false));
        }
    }

    public void showClock(String clockMode, String message, String status){
        // A missing mode wins over the status, so even a successful registration shows "Clock mode
        // not set".
        if (clockMode == null || clockMode.equals("")){
            showDialog("Clock mode not set", "Start over", "Clock mode not set");
        } else{
            // A successful status with a mode other than CLOCK_IN or CLOCK_OUT shows no dialog.
            if (status.equals("error")){
                showDialog("Clocking failed", "Start over", message);
            } else if (clockMode.equals("CLOCK_IN")){
                showDialog("Clocked-in successfully", "Ok", message);
            } else if (clockMode.equals("CLOCK_OUT")){
                showDialog("Clocked-out successfully", "Ok", message);
            }
        }
    }

    private void processError(Result<?> image) {
        // Every branch plays the error sound and shows a dialog whose button calls goBackToMain;
        // unlisted codes appear as "Not found" with the raw code.
        switch (image.code) {
            case SM92MApi.ERR_TIMEOUT:
                SoundUtil.playErrorSound(appContext, errorMediaPlayer);
                showDialog("Time out", "Start over","You took a little too long to scan your finger!");
                break;
            case SM92MApi.ERR_LFD_REJECT:
                SoundUtil.playErrorSound(appContext, errorMediaPlayer);
                showDialog("LFD rejected", "Start over","Failed !\nLFD reject !");
                break;
            case SM92MApi.ERR_LATENT_REJECT:
                SoundUtil.playErrorSound(appContext, errorMediaPlayer);
                showDialog("Latent rejected", "Start over","Failed !\nLatent reject !");
                break;
            case SM92MApi.ERR_LFD_INIT:
                SoundUtil.playErrorSound(appContext, errorMediaPlayer);
                showDialog("Device error!", "Start over","Failed !\nLFD library init failed , please check your .so file ");
                break;
            case SM92MApi.ERR_LATENT_INIT:
                SoundUtil.playErrorSound(appContext, errorMediaPlayer);
                showDialog("Device error!", "Start over","Failed !\nLatent reject library init failed , please check your .so file ");
                break;
            case ERR_NFIQ:
                SoundUtil.playErrorSound(appContext, errorMediaPlayer);
                showDialog("NFIQ rejected", "Start over","Failed !\nNFIQ reject !");
                break;
            default:
                SoundUtil.playErrorSound(appContext, errorMediaPlayer);
                showDialog("Not found", "Start over", "Failed !\nCode : " + image.code);
                break;
        }
    }

    private Result<MxImage> captureImageFromDevice() {
        // The checkbox states are read from the binding on the executor thread when the capture
        // starts.
        boolean isLatentEnable = mBinding.cbLatent.isChecked();
        boolean isLFDEnable = mBinding.cbLFD.isChecked();
        // Each of the two checks gets level 3 when its box is ticked and 0 otherwise, with a
        // timeout value of 8000 and an area score of 45.
        CaptureConfig config = new CaptureConfig.Builder()
                .setLfdLevel(isLFDEnable ? 3 : 0)
                .setLatentLevel(isLatentEnable ? 3 : 0)
                .setTimeout(8000)
                .setAreaScore(45)
                .setPreviewCallBack(previewCallBack)
                .build();
        Result<MxImage> image = mDriverApi.getImage(config);
        if (image.isSuccess()) {
            showFingerImage(image.data);
            // Only scores 1 to 4 are accepted; for example a score of 5 or 0 returns ERR_NFIQ,
            // even though the image is already on screen.
            int nfiq = mJustouchApi.getNFIQ(image.data.data, image.data.width, image.data.height);
            if (!(nfiq >= 1 && nfiq <= 4)) {
                return Result.error(ERR_NFIQ);
            }

        }
        return image;
    }

    private int createTemplate(byte[] img, int width, int height, byte[] template, boolean ex, int[] templateLen) {
        int tpLen;
        // Any algorithmType other than 0 or 1 falls through to the ANSI variant.
        if (algorithmType == ALGORITHM_ISO) {
            tpLen = mJustouchApi.createTemplateISO(img, width, height, MIN_MINUTIAE_COUNT, template, ex, templateLen);
        } else if (algorithmType == ALGORITHM_ISO2011) {
            tpLen = mJustouchApi.createTemplateISO2011(img, width, height, MIN_MINUTIAE_COUNT, template, ex, templateLen);
        } else {
            tpLen = mJustouchApi.createTemplateANSI(img, width, height, MIN_MINUTIAE_COUNT, template, ex, templateLen);
        }
        return tpLen;
    }

    /**
     * Uses the same dispatch as createTemplate, so the query and the stored templates share one
     * format.
     */
    private int searchTemplates(byte[] template, int nTemplates, byte[] arrayOfTemplates) {
        int posCode;
        if (algorithmType == ALGORITHM_ISO) {
            posCode = mJustouchApi.searchTemplatesISO(template, nTemplates, arrayOfTemplates);
        } else if (algorithmType == ALGORITHM_ISO2011) {
            posCode = mJustouchApi.searchTemplatesISO2011(template, nTemplates, arrayOfTemplates);
        } else {
            posCode = mJustouchApi.searchTemplatesANSI(template, nTemplates, arrayOfTemplates);
        }
        return posCode;
    }

    private String getAlgName(int index) {
        String[] algTypeName = getResources().getStringArray(R.array.alg_type_name);
        // An index outside the resource array throws ArrayIndexOutOfBoundsException.
        return algTypeName[index];
    }

    private String getAlgDirName(int index) {
        String[] algTypeDirName = getResources().getStringArray(R.array.alg_type_dir_name);
        return algTypeDirName[index];
    }

    /**
     * Shows each preview frame the driver delivers while a capture is in progress.
     */
    private final FpPreviewCallBack previewCallBack = (sm92MApi, config, image) -> showFingerImage(image);

    void showFingerImage(MxImage image) {
        runOnUiThread(() -> {
            // The tag keeps the last image shown; a null image restores the placeholder icon.
            mBinding.imageView.setTag(image);
            if (image == null) {
                mBinding.imageView.setImageResource(R.drawable.ic_fingerprint);
            } else {
                // The buffer holds one byte per pixel plus 1087 bytes; a 256 by 360 image, for
                // example, gives 92160 + 1087 = 93247 bytes.
                byte[] bmpBuffer = new byte[image.width * image.height + 1024 + 62 + 1];
                mJustouchApi.convertRawToBMP(image.data, image.width, image.height, bmpBuffer);
                // The whole buffer length is passed to the decoder, not a length returned by the
                // conversion.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bmpBuffer, 0, bmpBuffer.length);
                mBinding.imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Grows with every message until onCreate or onResume clears it, and the full text is always
     * shown.
     */
    private StringBuilder logBuilder = new StringBuilder();

    void showLog(String format, Object... objects) {
        // The format string goes straight to String.format, so a message with a % must have
        // matching arguments.
        String msg = String.format(format, objects);
        LogUtils.i(TAG, msg);
        logBuilder.append(msg).append("\n");
        // The hint is replaced with all the text gathered so far, not just the newest line.
        runOnUiThread(() -> mBinding.setHint(logBuilder.toString()));
    }

    /**
     * Behaves the same as showLog: it formats, logs, appends and posts the whole text.
     */
    void appendLog(String format, Object... objects) {
        String msg = String.format(format, objects);
        LogUtils.i(TAG, msg);
        logBuilder.append(msg).append("\n");
        runOnUiThread(() -> mBinding.setHint(logBuilder.toString()));
    }

    public void showDialog(String title, String but , String msg) {
        // The builder is made on the calling thread, which may be the executor thread, but the
        // dialog is created and shown on the UI thread.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(but, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Every button, "Ok" included, starts IdentityActivity without finishing
                        // this activity.
                        goBackToMain();
                    }
                });
        runOnUiThread(() -> {
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        });
    }

    public void goBackToMain() {
        // Removes the pending delayed launch, so a success dialog's button and the 3-second timer
        // together start IdentityActivity only once.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(appContext, IdentityActivity.class);
        startActivity(intent);
    }
}
