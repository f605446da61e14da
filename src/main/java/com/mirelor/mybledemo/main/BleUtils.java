/*
 * Static helpers for a Bluetooth LE device demo. They encode a time in milliseconds as the 4-byte,
 * low-byte-first Unix-seconds value written to the device, with an optional trailing 0x01 byte.
 * They also decode a 6-byte record reply into a DoseRecord. Both directions go through two-digit
 * hex strings rather than bit shifts. Other helpers copy a bundled package from assets to external
 * storage, format times for display, and log the characteristics of a discovered GATT service.
 */
package com.mirelor.mybledemo.main;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.mirelor.R;
import com.mirelor.mybledemo.insulink.UuidLookup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BleUtils {

    /**
     * Log tag shared by the messages parseResult writes.
     */
    public static final String PARSE_TAG = "TEST_CYSMART";

    /**
     * The pattern has no date part, so formatTime gives only the time of day with milliseconds.
     */
    public static final String TIME_PATTERN = "HH:mm:ss.SSS";

    /**
     * Log tag for the hex string that getCurTimeByte(long) logs.
     */
    private static final String TAG = "BLEUtils";

    /** 时间的字节数组长度为 4 */
    private static final int TIME_ARRAY_LENGTH = 4;

    /** 用于OTA升级的assets文件名 */
    public static final String ASSETS_CYACD = "updatepackage.cyacd";

    /**
     * 将byte[]转换为字符串
     */
    private static String bytesToHex(byte[] b) {
        // Each byte becomes exactly two lowercase hex digits, negative bytes included (-1 gives
        // "ff"). So byte i always sits at characters 2i to 2i+1, which the fixed substrings in
        // parseResult rely on.
        StringBuffer sb = new StringBuffer();
        for (byte a : b) {
            sb.append(String.format("%02x", a));
        }
        return sb.toString();
    }

    /**
     * 复制Asset到CySmart目录下
     *
     * @param context
     *            非空
     */
    public static void copyAssetsToSD(Context context) throws IOException {
        // The CySmart directory is not created here, so it must already exist or the
        // FileOutputStream constructor throws. A file of the same name that already exists is
        // overwritten.
        File outDir = new File(Environment.getExternalStorageDirectory() + File.separator + "CySmart");
        // Both streams are closed however the copy ends.
        try (OutputStream out = new FileOutputStream(outDir + "/" + ASSETS_CYACD);
             InputStream in = context.getAssets().open(ASSETS_CYACD)) { //从assets中的文件获取输入流
            byte[] buffer = new byte[1024];
            int count = in.read(buffer); //将输入流读入到字节数组中
            // read returns -1 at end of stream, which ends the loop. Copying through one 1024-byte
            // buffer keeps memory use fixed whatever the asset size.
            while (count > 0) { //循环从输入流读取 buffer字节
                out.write(buffer, 0, count); //将读取的输入流写入到输出流
                count = in.read(buffer);
            }
            out.flush();
        }
    }

    public static String formatTime(long time) {
        // A new formatter is built on each call and uses the device's default time zone, so the
        // same millis can print differently on devices in other zones.
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN);
        return sdf.format(new Date(time));
    }

    /* 获取当前的时间 */
    public static byte[] getCurTimeByte() {
        // Same 4-byte encoding as getCurTimeByte(long), taken at the current system time.
        return getCurTimeByte(System.currentTimeMillis());
    }

    /**
     * 获取指定时间的byte，值为以秒计的Unix时间戳，低字节在前
     *
     * @return 4个字节
     */
    public static byte[] getCurTimeByte(long time) {
        byte[] curTime = new byte[TIME_ARRAY_LENGTH];

        // Milliseconds are truncated to whole seconds, and the int cast below keeps only the low
        // 32 bits.
        long unixTimeStamps = time / 1000;
        String timeStr = Integer.toHexString((int) unixTimeStamps); // 获取16进制的时间字符串
        Log.d(TAG, "hexString = " + timeStr);

        // Left-pads with zeros and keeps the last eight hex digits. For example, 1000 ms gives 1
        // second, hex "1", then "00000001".
        String fullTimeStr = "0000000000" + timeStr;
        timeStr = fullTimeStr.substring(fullTimeStr.length() - (TIME_ARRAY_LENGTH * 2), fullTimeStr.length());
        int[] time16toInt = new int[TIME_ARRAY_LENGTH];
        // 分割字符串
        for (int i = 0; i < TIME_ARRAY_LENGTH; i++) {
            int begin = i * 2;
            int end = (i + 1) * 2;
            if (end > timeStr.length()) {
                break;
            }
            String itemHex = timeStr.substring(begin, end);
            time16toInt[i] = Integer.valueOf(itemHex, 16);
        }

        // int 转 byte
        for (int i = 0; i < curTime.length; i++) {
            // Reverses the order so the low byte comes first: {0,0,0,1} becomes bytes {1,0,0,0}.
            // Values above 127 turn negative in the byte cast but keep their bit pattern.
            curTime[i] = (byte) time16toInt[(time16toInt.length - 1) - i];
        }
        return curTime;
    }

    /**
     * 获取指定时间的byte
     *
     * @see #getCurTimeByte(long)
     */
    public static byte[] getWritTo003(long time) {
        return getWritTo003(time, false);
    }

    /**
     * 获取指定时间的byte
     *
     * @param isReadHis
     *            true-是否读历史记录
     * @see #getCurTimeByte(long)
     */
    public static byte[] getWritTo003(long time, boolean isReadHis) {
        // With isReadHis the four time bytes are followed by a fifth byte 0x01, so 1000 ms gives
        // {1,0,0,0,1}. Otherwise the plain 4-byte array is returned as is.
        byte[] curTime = getCurTimeByte(time);
        if (isReadHis) {
            byte[] wTo003 = new byte[TIME_ARRAY_LENGTH + 1]; // 5个字节，时间长度 + 1
            for (int i = 0; i < curTime.length; i++) {
                wTo003[i] = curTime[i];
            }
            wTo003[wTo003.length - 1] = 0x01; // 最后一个字节为 01
            return wTo003;
        } else {
            return curTime;
        }
    }

    /**
     * 解析返回结果<br> 返回的结果：记录条数（1个字节） + 记录时间（4个字节） + 血糖值（1个字节）
     */
    public static DoseRecord parseResult(byte[] firstDatas) {
        // Null or any length other than six is logged and yields null, so callers must handle a
        // null record.
        if (firstDatas == null || firstDatas.length != 6) {
            Log.e(PARSE_TAG, "parseResult" + "数据有误");
            return null;
        }
        DoseRecord doseRecord = new DoseRecord();

        // index
        doseRecord.setIndexes(new byte[] { firstDatas[0] });

        // The 12-character hex string is sliced by position: characters 0-1 hold byte 0, 2-9 hold
        // bytes 1-4, and 10-11 hold byte 5.
        String strAll = bytesToHex(firstDatas); // 将数据都转成16进制字符串到
        { // 记录条数
            // Byte 0 is read as unsigned, giving 0 to 255; byte 5 is read the same way below.
            int index = Integer.valueOf(strAll.substring(0, 2), 16);
            doseRecord.setIndex(index);
        }

        { // 血糖值
            int value = Integer.valueOf(strAll.substring(10, 12), 16);
            doseRecord.setValue(value);
        }

        // 记录时间
        String str = strAll.substring(2, 10);
        Log.e(PARSE_TAG, "parseResult - str : " + str);
        // Bytes 1-4 carry the time low byte first, as getCurTimeByte writes it. The four pairs are
        // collected here and then joined in reverse.
        String[] arg = new String[TIME_ARRAY_LENGTH];
        // 分割字符串
        for (int i = 0; i < arg.length; i++) {
            int begin = i * 2;
            int end = (i + 1) * 2;
            if (end > str.length()) {
                break;
            }
            String itemHex = str.substring(begin, end);
            arg[i] = itemHex;
        }

        StringBuilder sb = new StringBuilder();
        // Example: the reply 03 01 00 00 00 7b gives index 3 and value 123. Its time pairs
        // "01","00","00","00" reverse to "00000001", which is 1 second, stored as 1000 ms.
        for (int i = arg.length - 1; i >= 0; i--) {
            sb.append(arg[i]);
        }
        Log.e(PARSE_TAG, "parseResult - sb.toString() : " + sb.toString());

        long recTime = Integer.valueOf(sb.toString(), 16).longValue();
        doseRecord.setMillis(recTime * 1000);
        return doseRecord;
    }

    /** GATT解析服务和特征用的Log */
    public static void parsingService(BluetoothGattService gattService, Context context,int servicePosition) {

        // A null service is ignored. Otherwise the service is named through UuidLookup, with the
        // unknown-service string as fallback, and each characteristic UUID is logged numbered from
        // 1.
        if (gattService != null) {
            String uuidLookupName = UuidLookup.lookupUUID(gattService.getUuid(),
                    context.getResources().getString(R.string.profile_control_unknown_service));
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            Log.w("MESSAGE_LOG","服务"+servicePosition+" ＊＊＊＊"+uuidLookupName+ " - " + gattService.getUuid() + " , 特征数 : " + gattCharacteristics.size());

            for (int i = 0; i < gattCharacteristics.size(); i++) {
                Log.w("MESSAGE_LOG","特征"+(i+1)+ " - " + gattCharacteristics.get(i).getUuid());
            }
        }
    }
}
