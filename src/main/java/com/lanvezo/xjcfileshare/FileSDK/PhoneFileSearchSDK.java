/*
 * Builds lists of files on external storage tagged with a FileType, works out the device's Wi-Fi
 * address to form a local HTTP server URL, and formats sizes and times for display. A single
 * shared instance serves every caller. FileType's comma-separated extension lists drive the file
 * classification: getFileType maps a file to the first type whose list has its extension, and
 * checkEndName does the matching. Files can come from a recursive walk of the storage root, from a
 * MediaStore query (run directly or on a pool thread with a listener callback), or from the flat
 * contents of BaseFolder.
 */
package com.lanvezo.xjcfileshare.FileSDK;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanvezo.xjcfileshare.Bean.SQL.FileBean;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.DataUtil;
import com.lanvezo.xjcfileshare.Utils.LogUtil;
import com.lanvezo.xjcfileshare.Utils.TimeUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhoneFileSearchSDK {
    private static final String TAG = "PhoneFileSearchSDK";

    public static String mHost;
    public static String mPastText;


    /**
     * Folder whose direct files getTransferList lists; that method creates it first if it is
     * missing.
     */
    public static final File BaseFolder = new File(Environment.getExternalStorageDirectory() + "/AAA");
    /**
     * Results of the recursive walks; each public walk method replaces it with a new list before
     * the helpers append to it.
     */
    private List<FileBean> mFileList;
    private static final PhoneFileSearchSDK ourInstance = new PhoneFileSearchSDK();
    private ThreadPoolExecutor mExecutor;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The pool keeps between 2 and 4 core threads. With 8 CPUs, min(7, 4) = 4 and max(2, 4) = 4;
     * with 2 CPUs, min(1, 4) = 1, which is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = 255;


    public static PhoneFileSearchSDK getInstance() {
        return ourInstance;
    }


    private PhoneFileSearchSDK() {

    }

    public String getServerAddress() {
        InetAddress inetAddress = getIpAddress();
        int port = DataUtil.getHttpPort(MyApp.getContext());
        return "http:/" + inetAddress + ":" + port;
    }

    private InetAddress getIpAddress() {
        WifiManager wifiManager = (WifiManager) MyApp.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);


        InetAddress inetAddress = null;
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // WifiInfo gives the IPv4 address as an int with the first octet in the lowest byte.
            // For example, 0x0501A8C0 splits into C0, A8, 01, 05, which is 192.168.1.5.
            int ipAddress = wifiInfo.getIpAddress();
            byte[] quads = new byte[4];
            quads[0] = (byte) (ipAddress & 0xFF);
            quads[1] = (byte) ((ipAddress >> 8) & 0xFF);
            quads[2] = (byte) ((ipAddress >> 16) & 0xFF);
            quads[3] = (byte) ((ipAddress >> 24) & 0xFF);
            // getByAddress throws UnknownHostException only for an array of the wrong length, and
            // this array always has 4 bytes.
            inetAddress = InetAddress.getByAddress(quads);
        } catch (UnknownHostException e) {
        }

        return inetAddress;


    }


    /**
     * Sizes use two decimals and binary steps, with MB as the largest unit. For example, 1536
     * gives "1.50KB", 1048576 gives "1.00MB", and a 2 GB file shows as "2048.00MB".
     */
    public static String formatFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((float) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((float) fileS / 1024) + "KB";
        } else {
            fileSizeString = df.format((float) fileS / 1024 / 1024) + "MB";
        }

        return fileSizeString;
    }

    public List<FileBean> getFilesBySD(FileType fileType) {
        File sdDir = Environment.getExternalStorageDirectory();
        mFileList = new ArrayList<>();
        // Passing Uknow collects the files whose extension matches no known type.
        recycleFileByType(sdDir, fileType);
        return mFileList;
    }

    public List<FileBean> getFilesBySDAll() {
        File sdDir = Environment.getExternalStorageDirectory();
        mFileList = new ArrayList<>();
        recycleFile(sdDir);
        return mFileList;
    }


    private void recycleFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File file1 : files) {
                if (file1.isDirectory()) {
                    recycleFile(file1);
                } else {
                    // Only file names are checked for a leading ".", so hidden directories are
                    // still searched, while hidden files inside any directory are left out.
                    if (!file1.getName().startsWith(".")) {
                        FileType fileType = getFileType(file1);
                        // Files with unrecognised extensions are dropped here. getTransferList
                        // keeps them.
                        if (!fileType.equals(FileType.Uknow)) {
                            FileBean fileBean = new FileBean(file1.getAbsolutePath(), file1.getName(), formatFileSize(file1.length()), fileType, getFileTime(file1));
                            mFileList.add(fileBean);
                        }

                    }
                }
            }
        }

    }

    private void recycleFileByType(File file, FileType fileType) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File file1 : files) {
                if (file1.isDirectory()) {
                    recycleFileByType(file1, fileType);
                } else {
                    if (!file1.getName().startsWith(".")) {
                        FileType fileType1 = getFileType(file1);
                        if (fileType.equals(fileType1)) {
                            FileBean fileBean = new FileBean(file1.getAbsolutePath(), file1.getName(), formatFileSize(file1.length()), fileType1, getFileTime(file1));
                            mFileList.add(fileBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns "" when the file is gone or TimeUtils throws, so callers always get a string.
     */
    private String getFileTime(File file) {
        try {
            if (file.exists()) {
                return TimeUtils.getTime(file.lastModified());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 子线程的回调接口
     */
    public interface OnFileListListener {
        /**
         * Receives the list built by getFilesByDataSync. The list is empty if the query failed or
         * nothing matched.
         */
        void result(List<FileBean> fileBeans);
    }


    /**
     * A new pool is built on every call, gets one task and ends with it. The listener runs on that
     * pool thread, so callers must post back to the main thread before touching views.
     */
    public void getFilesByData(final Context context, final PhoneFileSearchSDK.FileType fileType, final OnFileListListener onFileListListener) {
        // 初始化线程池
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 2000L,
                TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(CORE_POOL_SIZE));

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<FileBean> fileBeans = getFilesByDataSync(context, fileType);
                onFileListListener.result(fileBeans);
            }
        });
        // shutdown still runs the task already submitted but accepts no more, and lets the pool
        // threads end afterwards. This method returns before the scan completes.
        mExecutor.shutdown();
    }


    /**
     * Runs the MediaStore query on the calling thread. Each row is kept if its file is larger than
     * 1 byte and its extension is in fileType's list, and it is labelled with fileType as given.
     * For Uknow the list is "", which matches only an empty extension, and those are skipped, so
     * the result is empty.
     */
    public List<FileBean> getFilesByDataSync(Context context, FileType fileType) {
        List<FileBean> fileBeanList = new ArrayList<>();
        Cursor cs = null;
        try {
            cs = context.getContentResolver().query(
                    MediaStore.Files.getContentUri("external"),
                    new String[]{  //这里只查询三个属性，_id是文件ID，_data是文件的绝对路径，_size是文件大小
                            MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.SIZE}, null, null, null);
            //获取"_data"字段在cs中的索引位置
            int dataIndex = cs.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            while (cs.moveToNext()) {
                String data = cs.getString(dataIndex);
                File file = new File(data);
                // A path with no file behind it reports length 0, so rows for deleted files drop
                // out here together with empty and 1-byte files.
                if (file.length() > 1) {
                    String name = file.getName();
                    if (name.contains(".")) {
                        int lastIndexOf = name.lastIndexOf(".");
                        // The extension is lowercased, as in getFileType, so "A.JPG" matches "jpg".
                        // A name ending in "." gives an empty extension and is skipped.
                        String endName = name.substring(lastIndexOf + 1).toLowerCase();
                        if (TextUtils.isEmpty(endName)) continue;
                        if (checkEndName(fileType.getEndNames(), endName)) {
                            FileBean fileBean = new FileBean(data, file.getName(), formatFileSize(file.length()), fileType, getFileTime(file));
                            fileBeanList.add(fileBean);
                        }

                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        return fileBeanList;

    }

    public List<FileBean> getTransferList(Context context) {
        List<FileBean> fileBeanList = new ArrayList<>();
        try {
            //本地共享文件夹地址不存在需要取创建一下
            if (!PhoneFileSearchSDK.BaseFolder.exists()) {
                PhoneFileSearchSDK.BaseFolder.mkdirs();
            }

            // Only the top level of the folder is read, and subfolders are ignored.
            File[] listFiles = PhoneFileSearchSDK.BaseFolder.listFiles();
            if (listFiles != null) {
                LogUtil.d(TAG, "listFiles.length:" + listFiles.length);
                for (File file : listFiles) {
                    if (file.isFile()) {

                        String data = file.getAbsolutePath();
                        // Unlike the walks, files of type Uknow are kept here.
                        FileType fileType = getFileType(file);
                        if (file.exists()) {
                            if (file.length() > 1) {
                                FileBean fileBean = new FileBean(data, file.getName(), formatFileSize(file.length()), fileType, getFileTime(file));
                                fileBeanList.add(fileBean);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileBeanList;

    }

    /**
     * Compares the text after the last dot, lowercased, against each constant in declaration order
     * and takes the first match. "Report.PDF" gives Pdf, and "a.tar.gz" checks only "gz" and stays
     * Uknow.
     */
    private FileType getFileType(File file) {
        FileType fileType = FileType.Uknow;
        String name = file.getName().toLowerCase();
        if (name.contains(".")) {
            int lastIndexOf = name.lastIndexOf(".");
            String endName = name.substring(lastIndexOf + 1);
            if (!TextUtils.isEmpty(endName)) {

                for (FileType fileType1 : FileType.values()) {
                    if (checkEndName(fileType1.getEndNames(), endName)) {
                        fileType = fileType1;
                        break;
                    }
                }

            }

        }
        return fileType;
    }

    /**
     * Matches whole entries only: "jpg,png" with "pn" is false. The comparison is case-sensitive,
     * so callers pass lowercased suffixes.
     */
    private boolean checkEndName(String list, String suffix) {
        boolean contains = list.contains(",");
        if (contains) {
            String[] suffixArr = list.split(",");
            for (String s1 : suffixArr) {
                if (s1.equals(suffix)) {
                    return true;
                }
            }

        } else {
            if (list.equals(suffix)) {
                return true;
            }

        }

        return false;
    }


    /**
     * Each constant holds a display label, a lowercase comma-separated extension list without dots
     * or spaces, and an icon drawable id.
     */
    public enum FileType {
        Png("图片", "jpg,png,jpeg,bmp", R.drawable.f_png),
        Video("视频", "mp4,3gp,aiv,avi,rmvb,vob,flv,mkv,mov,mpg", R.drawable.f_video),
        Muisc("音乐", "mp3,wav,flac,ogg,aac,wma", R.drawable.f_music),
        Pdf("pdf", "pdf", R.drawable.f_pdf),
        Text("txt", "txt", R.drawable.f_txt),
        Word("word", "doc,docx", R.drawable.f_word),
        Excel("excel", "xls,xlsx,csv", R.drawable.f_excel),
        PPT("ppt", "ppt,pptx", R.drawable.f_ppt),
        Gif("Gif", "gif", R.drawable.f_gif),
        Apk("安装包", "apk", R.drawable.f_apk),
        Zip("压缩包", "zip,rar", R.drawable.f_zip),
        XML("xml", "xml", R.drawable.f_xml),
        HTML("html", "htm,html", R.drawable.f_html),
        Uknow("未知文件", "", R.drawable.f_unknow);


        FileType(String name, String endName, int icon) {
            this.name = name;
            this.endNames = endName;
            this.icon = icon;
        }

        private String name;
        private String endNames;
        private int icon;

        public String getName() {
            return name;
        }

        /**
         * Enum constants are single shared objects, so these setters change the value for every
         * user of the constant in the process.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getEndNames() {
            return endNames;
        }

        public void setEndNames(String endNames) {
            this.endNames = endNames;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }


}
