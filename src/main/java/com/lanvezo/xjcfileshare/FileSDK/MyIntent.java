package com.lanvezo.xjcfileshare.FileSDK;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyIntent {


    /**
     * The extension comes from the file name alone: split on dots and take the last piece.
     * Example: "/sdcard/Report.PDF" gives "pdf" and getPdfFileIntent. "notes" and "notes." both
     * split to one piece, so nothing is started and no toast is shown. A null path throws inside
     * the try and ends in the toast.
     */
    public static void openFile(Context context, String filePath) {
        Intent intent = new Intent();

        try {
            File file = new File(filePath);
            String[] split = file.getName().split("\\.");
            if (split.length > 1) {
                String middlePart = split[split.length - 1].toLowerCase();
                // 根据不同的文件类型通过不同的方式打开
                if (middlePart.equals("apk")) {
                    // APK files go to installAPk with the application context and return here,
                    // skipping the flags and startActivity below.
                    installAPk(MyApp.getContext(), filePath);
                    return;
                }

                switch (middlePart) {
                    case "jpg":
                    case "jpeg":
                    case "png":
                    case "bmp":
                    case "gif":
                        intent = getImageFileIntent(filePath);
                        break;
                    case "txt":
                    case "xml":
                        intent = getTextFileIntent(filePath);
                        break;
                    case "pdf":
                        intent = getPdfFileIntent(filePath);
                        break;
                    case "doc":
                    case "docx":
                        intent = getWordFileIntent(filePath);
                        break;
                    case "csv":
                    case "xls":
                    case "xlsx":
                        intent = getExcelFileIntent(filePath);
                        break;
                    case "rar":
                    case "zip":
                        intent = getZipFileIntent(filePath);
                        break;
                    case "mp3":
                    case "wav":
                    case "flac":
                    case "ogg":
                    case "aac":
                    case "wma":
                        intent = getAudioFileIntent(filePath);
                        break;
                    case "mp4":
                    case "3gp":
                    case "avi":
                    case "rmvb":
                    case "vob":
                    case "flv":
                    case "mkv":
                    case "mov":
                    case "mpg":
                        intent = getVideoFileIntent(filePath);
                        break;
                    case "ppt":
                    case "pptx":
                        intent = getPPTFileIntent(filePath);
                        break;
                    case "htm":
                    case "html":
                        intent = getHtmlFileIntent(filePath);
                        break;
                    // An unmatched extension leaves the bare Intent from the top, with no action
                    // or data; if startActivity throws for it, the catch below shows the
                    // unsupported-file toast.
                    default:
                        break;
                }

                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
                // Most builders set it already, but the audio and video ones do not, so this check
                // supplies it for them.
                if (context instanceof MyApp) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Added after the switch so every built intent lets the receiving app read the
                // FileProvider content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // One toast covers a missing viewer app (ActivityNotFoundException), a path
            // FileProvider cannot map, and a null path alike.
            ToastUtil.warning("暂不支持此文件");
        }
    }

    /**
     * 打开文件夹
     */
    public static Intent getFolderIntent(String path) {
        // URL-encodes the whole path, slashes included, and appends it after "primary:" as the
        // picker's starting document. Example: "Download/My Files" becomes "Download%2FMy+Files".
        // If encoding throws, the raw path is used.
        try {
            path = URLEncoder.encode(path, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String initPath = "content://com.android.externalstorage.documents/document/primary:" + path;
        Intent folderIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        folderIntent.addCategory(Intent.CATEGORY_OPENABLE);
        folderIntent.setType("*/*");
        Uri uri = Uri.parse(initPath);
        folderIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        return Intent.createChooser(folderIntent, "选择浏览工具");
    }

    public static Intent getImageFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest, and getUriForFile
            // throws IllegalArgumentException for a file outside its configured paths.
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    public static Intent getPdfFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Same pattern as the image builder plus CATEGORY_DEFAULT, but with no read grant;
        // openFile adds FLAG_GRANT_READ_URI_PERMISSION, and other callers must add it themselves
        // for the content URI.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    public static Intent getHtmlFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }
        intent.setDataAndType(uri, "text/html");
        return intent;
    }

    public static Intent getTextFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }
        intent.setDataAndType(uri, "text/plain");
        return intent;
    }

    public static Intent getAudioFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Sets neither FLAG_ACTIVITY_NEW_TASK nor a read grant; openFile always adds the grant,
        // and adds NEW_TASK for the application context. Both extras are passed as 0.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }
        intent.setDataAndType(uri, "audio/*");
        return intent;
    }

    public static Intent getVideoFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    /**
     * Uses application/x-chm; openFile has no chm case, so a .chm file there falls to the default
     * branch.
     */
    public static Intent getChmFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }
        intent.setDataAndType(uri, "application/x-chm");
        return intent;
    }

    public static Intent getPPTFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        return intent;
    }

    /**
     * In openFile, doc and docx both get application/msword.
     */
    public static Intent getWordFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    /**
     * In openFile, csv, xls and xlsx all get application/vnd.ms-excel.
     */
    public static Intent getExcelFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        return intent;
    }

    public static Intent getZipFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }
        // rar and zip both get the zip MIME type.
        intent.setDataAndType(uri, "application/zip");
        return intent;
    }


    /**
     * Builds the same intent as getPPTFileIntent; openFile routes ppt and pptx to
     * getPPTFileIntent.
     */
    public static Intent getPptFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }
        intent.setDataAndType(uri,"application/vnd.ms-powerpoint");
        return intent;
    }


    /**
     * Checks the path, builds a view intent with the APK MIME type, and starts it only when some
     * activity resolves it; with no handler nothing happens. An empty path or a missing file ends
     * in an error toast instead.
     */
    public static void installAPk(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.err("文件为空！");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.err("文件不存在！");
            return;
        }
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(filePath));
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // setFlags leaves FLAG_ACTIVITY_NEW_TASK as the only flag, which starting from the
        // application context requires.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // On O and later, installing needs this app's unknown-sources permission. When
        // canRequestPackageInstalls is false, this package's settings screen opens instead and
        // nothing is installed on that call, so the user must open the file again after granting
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean installAllowed = context.getPackageManager().canRequestPackageInstalls();
            if (installAllowed) {
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    context.startActivity(intent);
                }
            } else {
                Uri packageUri = Uri.parse("package:" + context.getPackageName());
                Intent intent2 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
            if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                context.startActivity(intent);
            }
        }
    }
}
