/*
 * Obtains and checks device licenses by talking to a license server over a plain TCP socket.
 * doLicense gathers device identifiers and passes them to AuthorClient, which builds a
 * length-prefixed binary request with PacketUtils and reads back one JSON line. The returned
 * license text is written into the file that getLicenseFile resolves or creates. checkLicense
 * later reads that file back and passes its text to the native verify in MXLicenseAPI. Failures
 * come back as negative result codes rather than exceptions.
 */
package com.soldeza.license;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.soldeza.common.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class JustouchLicenseAPI implements JustouchLicense {


    /**
     * Local failure codes range from -1000 to -1007, apart from the server-based range below.
     */
    public static final int ERROR_LIC_ID = -1000;
    public static final int ERROR_LIC_FAIL = -1001;
    public static final int ERROR_LIC_STORAGE = -1002;
    public static final int ERROR_LIC_NET = -1003;
    @Deprecated
    public static final int ERROR_LIC_STORAGE_WRITE = -1004;
    @Deprecated
    public static final int ERROR_LIC_SERVER = -1005;

    /**
     * A server reply code other than 200 is added to this base, so a reply code of 404 becomes 404
     * + (-1100) = -696.
     */
    public static final int ERROR_LIC_SERVER_BASE = -1100;
    /**
     * Returned when the SDK level is above 28. getImei and getSN cannot supply identifiers there.
     */
    public static final int ERR_ANDROID_Q = -1006;
    public static final int ERR_ANDROID_PERMISSION = -1007;


    private static final String TAG = "JustouchLicenceAPI";

    @Override
    public boolean checkLicense(Context context, String targetFilePath) {
        // getLicenseFile may create an empty file as a side effect. The length check then rejects
        // it, because anything under 10 bytes counts as unlicensed.
        File defLicFile = getLicenseFile(context,targetFilePath);
        if (defLicFile == null || defLicFile.length() < 10) {
            return false;
        }
        byte[] licBytes = readFile(new File(targetFilePath));
        String licText = new String(licBytes);
        // Verifies against the LICENSE_FINGER name, and only a native return of 0 counts as valid.
        int result = MXLicenseAPI.verify(context, MXLicenseAPI.LICENSE_FINGER, licText);
        return result == 0;
    }

    @Override
    public LicenceResult licenseByAccount(Context context, String targetFilePath, String account, String key) {
        // Request type 2001 sends the caller's account and key as given.
        return doLicense(context, targetFilePath, 2001, account, key);
    }

    @Override
    public LicenceResult licenseByActivationCode(Context context, String targetFilePath, String code) {
        // Type 6003 sends the activation code in the account slot with a fixed key. The account
        // reported on success is then taken from the server reply.
        return doLicense(context, targetFilePath, 6003, code, "justouch");
    }

    private LicenceResult doLicense(Context context,String targetFilePath,int type, String account, String key) {
        // Checked first so that API levels above 28 get the distinct ERR_ANDROID_Q code instead of
        // the generic ERROR_LIC_ID that the null serial would cause.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return LicenceResult.error(ERR_ANDROID_Q);
        }
        // Runtime permission checks exist only from API 23. Below that, permissions are granted at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPhonePer = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int internetPer = context.checkSelfPermission(Manifest.permission.INTERNET);
            if (readPhonePer != PackageManager.PERMISSION_GRANTED || internetPer != PackageManager.PERMISSION_GRANTED) {
                return LicenceResult.error(ERR_ANDROID_PERMISSION);
            }
        }
        String hardwareID = MXLicenseAPI.generateHardwareID(context);
        String deviceType = Build.MANUFACTURER + "-" + Build.PRODUCT;
        String IMEINumber = getImei(context);
        String SNNumber = getSN(context);
        String systemVersion = Build.DISPLAY;
        // Sent as the last optional field of the request body.
        String softwareVersion = "1.2.0";


        // getImei and getSN return null when READ_PHONE_STATE is missing. All three identifiers
        // must be non-empty before any network traffic.
        if (TextUtils.isEmpty(hardwareID) || TextUtils.isEmpty(IMEINumber) || TextUtils.isEmpty(SNNumber)) {
            return LicenceResult.error(ERROR_LIC_ID);
        }
        LogUtils.d(TAG, "doLic 0 : " + IMEINumber);
        LogUtils.d(TAG, "doLic 1 : " + hardwareID);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // faceAuthor rejects a date that differs from its own reading of today. A call made across
        // midnight can therefore fail.
        String strDate = df.format(System.currentTimeMillis()); //'yyyyMMdd'
        // Endpoint and timeout come from LicenceConfig, and TIME_OUT is in milliseconds.
        AuthorClient client = new AuthorClient(LicenceConfig.SERVER_IP, LicenceConfig.SERVER_PORT, LicenceConfig.TIME_OUT);
        try {
            // Any exception thrown inside this block maps to ERROR_LIC_NET below. That includes a
            // timeout, a socket error, a null reply line or malformed JSON.
            String strResult = client.author(
                type, strDate, account, key,
                hardwareID, deviceType, IMEINumber, SNNumber, systemVersion, softwareVersion
            );
            LogUtils.d(TAG, "doLic 2 : \n" + strResult);
            JSONObject jsonObject = new JSONObject(strResult);
            int iCode = jsonObject.getInt("code");
            // Only a code of exactly 200 proceeds. Any other code is logged with the server
            // message and offset by ERROR_LIC_SERVER_BASE.
            if (iCode != 200) {
                LogUtils.i(TAG, "doLic 3 : " + jsonObject.getString("message"));
                return LicenceResult.error(iCode + ERROR_LIC_SERVER_BASE);
            }

            String licKey = jsonObject.getString("data");
            // The license text must be at least 10 characters and must not start with either error
            // prefix. The first prefix check ignores case, and the second is matched exactly.
            if (licKey == null || licKey.length() < 10 || licKey.toLowerCase().startsWith("err") || licKey.startsWith("EEROR:")) {
                LogUtils.i(TAG, "doLic 4 : " + licKey);
                return LicenceResult.error(ERROR_LIC_FAIL);
            }
            // The file is resolved or created only after a good reply, so a failed request leaves
            // no new file behind.
            File licenseFile = getLicenseFile(context,targetFilePath);
            if (licenseFile == null) {
                return LicenceResult.error(ERROR_LIC_STORAGE);
            }
            // An existing file that cannot be written is reported as a storage error before any
            // write is tried.
            if (licenseFile.exists() && !licenseFile.canWrite()) {
                return LicenceResult.error(ERROR_LIC_STORAGE);
            }
            boolean fileSucc = writeFile(licenseFile, licKey);
            if (fileSucc) {
                if (type == 6003) {
                    // For activation codes the server supplies the account. A missing
                    // "clientaccount" key throws and is reported as ERROR_LIC_NET even though the
                    // file was already written.
                    account = jsonObject.getString("clientaccount");
                }
                return new LicenceResult(0, licenseFile.getAbsolutePath(), account);
            } else {
                LogUtils.i(TAG, "doLic 5 : " + licenseFile.getAbsolutePath());
                return LicenceResult.error(ERROR_LIC_STORAGE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "doLic: ", e);
            return LicenceResult.error(ERROR_LIC_NET);
        }
    }


    /**
     * With a non-empty path, creates missing parent directories and the file itself. It returns
     * null when the path has no parent or any creation step fails. With an empty path, it uses
     * LIC_FILE_NAME inside LIC_FILE_DIR under a root directory chosen below. Existing files are
     * returned as they are, without a check that they can be read.
     */
    public File getLicenseFile(Context context,String defaultFile){
        if (!TextUtils.isEmpty(defaultFile)) {
            File licenseKeyFile = new File(defaultFile);
            if (!licenseKeyFile.exists()) {
                try {
                    File dirF = licenseKeyFile.getParentFile();
                    if (dirF == null) {
                        return null;
                    }
                    if (!dirF.exists()) {
                        boolean dirFStatus = dirF.mkdirs();
                        if (!dirFStatus) {
                            return null;
                        }
                    }

                    boolean createFileStatus = licenseKeyFile.createNewFile();
                    if (!createFileStatus) {
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Builds a new File for the same path, so callers get an equal File either way.
            return new File(defaultFile);
        } else {
            File rootDir;
            // ROOT_DIR_EXTERNAL is false, so the app's internal files directory is used. External
            // storage is used only when no context is given.
            if (LicenceConfig.ROOT_DIR_EXTERNAL) {
                rootDir = Environment.getExternalStorageDirectory();
            } else {
                if (context != null) {
                    rootDir = context.getFilesDir();
                } else {
                    rootDir = Environment.getExternalStorageDirectory();
                }
            }
            File licenseKeyDir = new File(rootDir, LicenceConfig.LIC_FILE_DIR);
            if (!licenseKeyDir.exists()) {
                boolean dirStatus = licenseKeyDir.mkdirs();
                if (!dirStatus) {
                    return null;
                }
            }
            File licenseKeyFile = new File(licenseKeyDir, LicenceConfig.LIC_FILE_NAME);
            if (!licenseKeyFile.exists()) {
                try {
                    boolean createFileStatus = licenseKeyFile.createNewFile();
                    if (!createFileStatus) {
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return licenseKeyFile;
        }
    }

    /**
     * Returns null without READ_PHONE_STATE. On API 26 to 28 it uses getImei, and below 26 it uses
     * getDeviceId. Above 28 it returns a fixed non-empty message, but doLicense has already
     * returned before then.
     */
    private String getImei(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPhonePer = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (readPhonePer != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return "Not Support Android Q";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyMgr.getImei();
        } else {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyMgr.getDeviceId();
        }
    }

    @SuppressLint("HardwareIds")
    private String getSN(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPhonePer = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (readPhonePer != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Build.getSerial();
        } else {
            return Build.SERIAL;
        }
    }


    /**
     * Truncates the file (append is false) and writes the whole key. Any exception gives false and
     * is mapped by doLicense to ERROR_LIC_STORAGE.
     */
    private boolean writeFile(File licenseKeyFile, String licenseKey) {
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(licenseKeyFile, false))) {
            bw.write(licenseKey);
            bw.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sizes the buffer from available() and makes one read. If fewer bytes arrive, the result is
     * trimmed to the count read. Any exception gives an empty array.
     */
    private byte[] readFile(File licenseKeyFile) {
        try (FileInputStream fis = new FileInputStream(licenseKeyFile)) {
            int size = fis.available();
            byte[] keyData = new byte[size];
            int read = fis.read(keyData, 0, keyData.length);
            return read == size ? keyData : Arrays.copyOf(keyData, read);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Builds request packets as a header of 4-byte big-endian integers followed by the body. The
     * header holds the length, then the optional BIO type, then the function code.
     */
    public static class PacketUtils{
        public static byte[] makeHeader(byte [] body,int BIOType,int fun)
        {
            // The length field counts the body plus 12 header bytes, so a 20-byte body gives a
            // length of 32.
            byte[] dataLength = int2bytes(body.length+12);
            byte[] bfun = int2bytes(fun);
            byte[] bioType = int2bytes(BIOType);
            byte[] btss = byteMerger(dataLength,bioType);
            return byteMerger(btss,bfun);
        }
        public static byte[] makeHeader(byte [] body,int fun)
        {
            // Uses the same body-plus-12 length even though this header holds only two integers, 8
            // bytes in all.
            byte[] dataLength = int2bytes(body.length+12);
            byte[] bfun =int2bytes(fun);
            return byteMerger(dataLength,bfun);
        }

        /**
         * Most significant byte first, so 2001 (0x7D1) becomes 00 00 07 D1.
         */
        public static  byte[] int2bytes(int num) {
            byte[] result = new byte[4];
            result[0] = (byte)((num >>> 24) & 0xff);
            result[1] = (byte)((num >>> 16) & 0xff);
            result[2] = (byte)((num >>> 8) & 0xff );
            result[3] = (byte)((num >>> 0) & 0xff );
            return result;
        }

        /**
         * Returns a new array holding bt1 followed by bt2. Neither input is changed.
         */
        public static byte[] byteMerger(byte[] bt1, byte[] bt2){
            byte[] bt3 = new byte[bt1.length+bt2.length];
            System.arraycopy(bt1, 0, bt3, 0, bt1.length);
            System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
            return bt3;
        }

        /**
         * Prefixes the value with its 4-byte length, so the bytes of "abc" become 00 00 00 03 61
         * 62 63.
         */
        public static byte[]  makeField(byte[] value)
        {
            return byteMerger(int2bytes(value.length), value);
        }
        public static byte[]makePacket(byte[] body, int BIOType,int fun) {
            byte[] header = makeHeader(body,BIOType,fun);
            byte[] data = byteMerger(header,body);
            return data;
        }

        public static byte[]makePacket(byte[] body, int fun) {
            byte[] header = makeHeader(body,fun);
            byte[] data = byteMerger(header,body);
            return data;
        }
    }


    /**
     * Sends one license request per call and returns the server's single reply line. The host,
     * port and timeout are fixed at construction.
     */
    static class AuthorClient
    {
        public AuthorClient(String host, Integer post, Integer timeOut)
        {
            this.host = host;
            this.post = post;
            this.timeOut = timeOut;
        }

        private String host;
        private Integer post;
        private Integer timeOut;


        static final int  TYPE_AUTHOR = 1;
        static final int  FUN_AUTHOR = 1001;

        /**
         * On the main thread it runs faceAuthor on a new thread and waits at most timeOut ms.
         * Elsewhere it runs faceAuthor directly. Slot 0 of the shared array holds the reply and
         * slot 1 the error message.
         */
        public String author(final int iAlgType,final String currentDate, final String account,final String authorKey, final String deviceInfo, final String deviceType, final String IMEINumber,final String SNNumber, final String systemVersion, final String softwareVersion) throws Exception {
            final String[] resultOrErr = {null, null};
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            resultOrErr[0] = faceAuthor(iAlgType, currentDate, account, authorKey, deviceInfo, deviceType, IMEINumber, SNNumber, systemVersion, softwareVersion);
                        } catch (Exception e) {
                            resultOrErr[1] = e.getMessage();
                        }
                    }
                };
                final Thread thread = new Thread(task);
                thread.start();
                // join returns once timeOut ms pass even if the worker is still running. Slot 0 is
                // then still null, so the exception below is thrown with a null message.
                thread.join(timeOut);
            } else {
                try {
                    resultOrErr[0] = faceAuthor(iAlgType, currentDate, account, authorKey, deviceInfo, deviceType, IMEINumber, SNNumber, systemVersion, softwareVersion);
                } catch (Exception ex) {
                    resultOrErr[1] = ex.getMessage();
                }
            }
            // A null reply is turned into an exception, whether it came from an error, a timeout
            // or a server that sent no line.
            if (resultOrErr[0] == null) {
                throw new Exception(resultOrErr[1]);
            }
            return resultOrErr[0];
        }



        /**
         * Validates the arguments and connects. It then sends one packet whose function code is
         * iAlgType and reads one UTF-8 line as the reply. Validation failures throw exceptions
         * carrying their own messages.
         */
        public String faceAuthor(final int iAlgType,final String currentDate, final String account,final String authorKey, final String deviceInfo, final String deviceType, final String IMEINumber,final String SNNumber, final String systemVersion, final String softwareVersion ) throws Exception
        {
            // 日期按固定格式输入
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");


            if ("".equals(host))
            {
                throw new Exception("请先配置地址");
            }
            if ("".equals(post))
            {
                throw new Exception("请先配置端口");
            }
            if (!isValidDate( currentDate))
            {
                throw new Exception("请输入日期的正确格式:yyyymmdd");
            }
            // currentDate must equal today's date in yyyyMMdd on this device's clock. Both sides
            // are compared as integers.
            if (!( Integer.parseInt(dateFormat.format(new Date()))==Integer.parseInt(currentDate) ))
            {
                throw new Exception("必须为当前时间");
            }
            if ("".equals(account))
            {
                throw new Exception("请输入公司帐号");
            }
            if ("".equals(authorKey))
            {
                throw new Exception("请输入授权密钥");
            }
            if ("".equals(deviceInfo))
            {
                throw new Exception("请输入硬件信息");
            }
            InetSocketAddress addr = new InetSocketAddress(this.host, this.post);
            Socket socket = new Socket();
            try {
                // The read timeout bounds the readLine below. Only a SocketException is rewrapped
                // as "Net Err", and other IOExceptions propagate as they are.
                socket.setSoTimeout(this.timeOut);
                socket.connect(addr);
            }catch (SocketException e)
            {
                e.printStackTrace();
                throw new Exception("Net Err");
            }

            OutputStream out = socket.getOutputStream();

            byte[] bSystemVersion = null;
            byte[] bSoftwareVersion = null;
            byte[] bDeviceType = null;
            byte[] bIMEINumber = null;
            byte[] bSNNumber = null;

            // The date, account, key and hardware ID are always sent, in that order, each
            // length-prefixed.
            byte[] bcurrentDate = PacketUtils.makeField( currentDate.getBytes("utf-8"));
            byte[] baccount = PacketUtils.makeField(account.getBytes("utf-8"));
            byte[] baccountbody = PacketUtils.byteMerger(bcurrentDate, baccount);

            byte[] bpassword = PacketUtils.makeField(authorKey.getBytes("utf-8"));
            byte[] bpasswordbody = PacketUtils.byteMerger(baccountbody, bpassword);

            byte[] bdeviceInfo = PacketUtils.makeField(deviceInfo.getBytes("utf-8"));
            byte[]  body = PacketUtils.byteMerger(bpasswordbody, bdeviceInfo);

            // Optional fields are appended only when non-empty, so a skipped field shifts the
            // position of every field after it.
            if (!TextUtils.isEmpty(deviceType)){
                bDeviceType =  PacketUtils.makeField(deviceType.getBytes("utf-8"));
                body = PacketUtils.byteMerger(body, bDeviceType);
            }
            if (!TextUtils.isEmpty(IMEINumber)){
                bIMEINumber = PacketUtils.makeField(IMEINumber.getBytes("utf-8"));
                body = PacketUtils.byteMerger(body, bIMEINumber);
            }
            if (!TextUtils.isEmpty(SNNumber)) {
                bSNNumber = PacketUtils.makeField(SNNumber.getBytes("utf-8"));
                body = PacketUtils.byteMerger(body, bSNNumber);
            }
            if (!TextUtils.isEmpty(systemVersion)){
                bSystemVersion = PacketUtils.makeField(systemVersion.getBytes("utf-8"));
                body = PacketUtils.byteMerger(body, bSystemVersion);
            }
            if (!TextUtils.isEmpty(softwareVersion)){
                bSoftwareVersion = PacketUtils.makeField(softwareVersion.getBytes("utf-8"));
                body = PacketUtils.byteMerger(body, bSoftwareVersion);
            }

            //拼接 包头 参数
            byte[] sendBytes = PacketUtils.makePacket(body, iAlgType);
            // The two-argument makePacket is used, so the header holds only the length and
            // iAlgType as the function code.
            out.write(sendBytes);

            InputStream in = socket.getInputStream();
            InputStreamReader isr = new InputStreamReader(in, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            // Only the first line is read. It is null if the server closes without sending one.
            String info = br.readLine();

            br.close();
            isr.close();
            in.close();
            out.close();
            socket.close();

            return info;

        }

        /**
         * 判断日期字符串是否有效
         * @param str
         * @return 有效，返回true;无效，返回false
         */
        private boolean isValidDate(String str) {
            // Parses leniently, then requires the reformatted date to equal the input. A month of
            // 13 parses into the next year, reformats to a different string and is rejected.
            boolean convertSuccess = true;
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            try {
                Date date = format.parse(str);

                return str.equals(format.format(date));
            } catch (Exception e) {
                convertSuccess = false;
            }
            return convertSuccess;
        }

    }


    /**
     * Fixed settings for where the license file is stored and which server is contacted.
     */
    static class LicenceConfig {

        public static final boolean ROOT_DIR_EXTERNAL = false;

        public static final String LIC_FILE_DIR = ".bak";
        public static final String LIC_FILE_NAME = "licensekey.txt";
        public static final String SERVER_IP = "203.0.113.10";
        public static final int SERVER_PORT = 1902;
        /**
         * Used both as the socket read timeout and as the main-thread join limit, in milliseconds.
         */
        public static final int TIME_OUT = 8000;
    }

}
