/*
 * Checks a server for a newer web content package and installs it under the app's files directory.
 * checkUpgrade builds a JSON request holding the app id, the cached version and the device id on
 * an io scheduler thread. It posts that request through HttpUtil, and when the reply's
 * result.upgrade equals 1 it passes download_url and version to downloadUpgrade. That method
 * recreates files/upgrade, downloads upgrade.zip there, unzips it into a temp folder and locates
 * the folder holding userCenter.html. It then replaces files/current with a copy of that folder
 * and only afterwards stores the new version in the "sp_cache_info" preferences, which
 * getCachedVersion reads back and clearCache removes.
 */
package com.alrebex.ucenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc  :获取版本信息升级
 */

 class UpgradeUtil {
    /**
     * Read on the io thread after each download finishes, not before it; when false the zip is
     * still downloaded but never extracted, and files/current and the stored version stay as they
     * were. volatile so a write from another thread is seen by that read.
     */
    public static volatile boolean canUpgrade = true;

    /**
     * The preferences file and the key inside it share the name "sp_cache_info"; after removal
     * getCachedVersion falls back to "0.0.1", so the next check reports that default version to
     * the server.
     */
    public static void clearCache(Context context) {
        SharedPreferences cacheInfoSp =
                context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
        cacheInfoSp.edit().remove("sp_cache_info").apply();
    }

    /**
     * <pre>
     *     desc    :   检查升级信息
     * </pre>
     *
     * @param upgradeUrl url
     * @param appId APPId
     */
     static void checkUpgrade(final Context context, final String upgradeUrl,
                              final String appId) {
        // The version and device id are read inside the Single, so the preference and settings
        // lookups run on the io scheduler rather than on the calling thread.
        Single.create(new SingleOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(SingleEmitter<JSONObject> emitter) throws Exception {
                Context context1 = context.getApplicationContext();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_id", appId);
                jsonObject.put("app_version", getCachedVersion(context1));
                jsonObject.put("app_uuid", getAndroidId(context1));
                emitter.onSuccess(jsonObject);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    public void requestUpgradeInfo(JSONObject jsonObject) throws Exception {
                        // Sends the JSON text to upgradeUrl; the map step reads the whole response
                        // body into a string, and that string is what onNext hands to
                        // handleResult.
                        HttpUtil.checkUpgrade(jsonObject.toString(), upgradeUrl).map(
                                new Function() {
                                    public String readBody(Response t) throws Exception {
                                        String result = t.body().string();
                                        HDLog.logDebug("UpgradeUtil", "response data = " + result);
                                        return result;
                                    }

                                    @Override
                                    public Object apply(Object o) throws Exception {
                                        return readBody((Response) o);
                                    }
                                }
                        ).subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            public void handleResult(String result) {
                                try {
                                    // Expects a reply shaped like
                                    // {"result":{"upgrade":1,"download_url":...,"version":...}}.
                                    // Any other upgrade value, such as 0, ends here with nothing
                                    // downloaded, and a missing key raises JSONException, which is
                                    // only printed.
                                    JSONObject jsonObject1 = new JSONObject(result).getJSONObject("result");
                                    int isUpgrade = jsonObject1.getInt("upgrade");
                                    if (isUpgrade == 1) {
                                        String downloadUrl = jsonObject1.getString("download_url");
                                        String version = jsonObject1.getString("version");
                                        downloadUpgrade(downloadUrl, context, version);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Request and body-read failures are logged and dropped; no retry
                                // is scheduled.
                                HDLog.logDebug("UpgradeUtil", "error data = " + e);
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((String) o);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }

                    @Override
                    public void accept(Object o) throws Exception {
                        requestUpgradeInfo((JSONObject) o);
                    }
                });

    }

    /**
     * Depth-first walk that adds every regular file below directory to files; a null, unlistable
     * or empty directory adds nothing. The order follows listFiles, which is unsorted.
     */
    private static void collectFiles(File directory, List<File> files) {
        if (directory == null) {
            return;
        }
        File[] filesInDirectory = directory.listFiles();
        if (filesInDirectory == null || filesInDirectory.length <= 0) {
            return;
        }
        for (File file : filesInDirectory) {
            if (file.isDirectory()) {
                collectFiles(file, files);
            } else {
                files.add(file);
            }
        }
    }

    /**
     * 解压文件，写出或读取某个条目失败时返回 false
     */
    static boolean unzipFile(File zipFile, String targetRootDir) {
        // Declared outside the try blocks so the finally block below can close it; that block is
        // only reached once the stream has opened.
        ZipArchiveInputStream zis;
        try {
            zis = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            File rootDirectory = new File(targetRootDir);
            if (!rootDirectory.exists()) {
                rootDirectory.mkdirs();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            while (true) {
                // Entries are read in archive order; null marks the end of the archive and is the
                // only path that returns true.
                ZipArchiveEntry zipEntry = zis.getNextZipEntry();
                if (zipEntry == null) {
                    return true;
                }
                if (zipEntry.isDirectory()) {
                    // A directory entry such as "www/css/" maps to targetRootDir/www/css/.
                    String subDir = targetRootDir.concat(File.separator).concat(zipEntry.getName());
                    File subDirectory = new File(subDir);
                    Log.d("UpgradeUtil", "unZip:  path = " + zipEntry.getName());
                    // An entry such as "../x/" resolves outside the root and is skipped silently
                    // instead of failing the extraction.
                    if (!isInsideDirectory(new File(targetRootDir), subDirectory)) {
                        continue;
                    }
                    subDirectory.mkdirs();
                    continue;
                }

                // Parent directories are only created by directory entries, so a file entry needs
                // its directory entry earlier in the archive; otherwise createNewFile throws and
                // the method returns false.
                File file = new File(targetRootDir, zipEntry.getName());
                if (!isInsideDirectory(new File(targetRootDir), file)) {
                    continue;
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                OutputStream os = null;

                try {
                    os = new BufferedOutputStream(new FileOutputStream(file));
                    // IOUtils.copy stops at the end of the current entry, so the next
                    // getNextZipEntry call starts at the following entry. Only os is closed here,
                    // because the archive stream must stay open.
                    IOUtils.copy(zis, os);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // One failing entry aborts the whole extraction, and files already written
                    // stay on disk.
                    return false;
                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before the comparison. The separator suffix stops
     * a sibling such as /data/rootX from passing for root /data/root. For root /a/temp, the entry
     * "../x" resolves to /a/x and fails both checks.
     */
    private static boolean isInsideDirectory(File rootDirectory, File file) throws IOException {
        String rootPath = rootDirectory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(rootPath) || filePath.startsWith(rootPath + File.separator);
    }

    /**
     * Returns the version saved by the last successful install; a missing or empty value yields
     * "0.0.1", which is what checkUpgrade sends to the server.
     */
    public static String getCachedVersion(Context context) {
        SharedPreferences cacheInfoSp =
                context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
        String version = cacheInfoSp.getString("sp_cache_info", "");
        if (TextUtils.isEmpty(version)) {
            version = "0.0.1";
        }
        return version;
    }

    private static void downloadUpgrade(
            final String downloadUrl, final Context context, final String version) {
        if (context == null || TextUtils.isEmpty(downloadUrl)) {
            throw new IllegalArgumentException("download and context url can not be null");
        }

        // files/upgrade holds both the downloaded zip and the temp extraction folder. It is
        // deleted and recreated before each download, so leftovers from an earlier attempt cannot
        // be found by findUserCenterHtml.
        final String originDir = context.getFilesDir().getAbsolutePath().concat("/upgrade");

        File originFile = new File(originDir);
        if (originFile.exists()) {
            deleteDir(originFile);
        }
        originFile.mkdirs();
        // The download observable emits the written zip File, and onNext passes it to
        // handleZipFile.
        HttpUtil.downloadFile(downloadUrl,
                originDir.concat(File.separator).concat("upgrade.zip"))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    public void handleZipFile(File zipFile) {
                        final String upgradePath =
                                context.getFilesDir().getAbsolutePath().concat("/current");
                        File targetFile = new File(upgradePath);
                        HDLog.logDebug("UpgradeUtil",
                                "onNext:  can upgrade " + canUpgrade);
                        if (canUpgrade) {
                            final String tmpPath =
                                    context.getFilesDir().getAbsolutePath()
                                            .concat(File.separator)  .concat("/upgrade").concat("/temp");

                            // Extracts into the temp folder under files/upgrade, so the live
                            // files/current is not touched unless extraction succeeds.
                            boolean isUnzipped = UpgradeUtil.unzipFile(zipFile, tmpPath);
                            if (isUnzipped) {
                                File userCenterHtml =
                                        findUserCenterHtml(new File(tmpPath));
                                if (userCenterHtml != null) {
                                    File unZipFile = userCenterHtml.getParentFile();
                                    // The old install is removed before copying, so a failed copy
                                    // leaves files/current partly filled while the stored version
                                    // stays unchanged.
                                    if (targetFile.exists() && targetFile.isDirectory()) {
                                        deleteDir(targetFile);
                                    }
                                    File upgradeFile = new File(upgradePath);
                                    if (!upgradeFile.exists()) {
                                        upgradeFile.mkdirs();
                                    }
                                    boolean isCopied = UpgradeUtil.copyDir(unZipFile, upgradeFile);
                                    if (isCopied) {
                                        SharedPreferences cacheInfo = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
                                        // The version is written only after the whole copy
                                        // succeeds, so the next checkUpgrade reports the newly
                                        // installed version.
                                        cacheInfo.edit().putString("sp_cache_info", version).apply();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Download failures are only logged; files/upgrade stays as recreated
                        // above.
                        Log.e("UpgradeUtil", "onError:  download error ", e);

                    }

                    @Override
                    public void onNext(Object o) {
                        handleZipFile((File) o);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Mirrors the source tree into the target, stopping at the first file that fails to copy.
     * Target subdirectories are only created through copyFile's parent mkdirs, so empty source
     * subdirectories are not reproduced. A source that cannot be listed counts as success.
     */
    private static boolean copyDir(File sourceDirectory, File targetDirectory) {
        File[] files = sourceDirectory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    File sourceSubDir = new File(sourceDirectory, file.getName());
                    File targetSubDir = new File(targetDirectory, file.getName());
                    if (!copyDir(sourceSubDir, targetSubDir)) {
                        return false;
                    }
                } else {
                    File targetFile = new File(targetDirectory, file.getName());
                    boolean isCopied = copyFile(file, targetFile);
                    if (!isCopied) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Case-sensitive exact name match that returns the first hit in collectFiles order, or null
     * when none is found.
     */
    private static File findUserCenterHtml(File originFile) {
        List<File> files = new ArrayList<>();
        collectFiles(originFile, files);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String name = file.getName();
            if (name.equals("userCenter.html")) {
                return file;
            }
        }
        return null;
    }

    public static String getAndroidId(Context context) {
        String uuid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return uuid;
    }

    /**
     * Creates the parent directories, then copies the source in 2048-byte chunks. Returns true
     * only after the flush succeeds; any IOException returns false, and both streams are closed in
     * the finally block either way.
     */
    private static boolean copyFile(File source, File target) {
        FileInputStream fis = null;
        BufferedOutputStream os = null;
        try {
            File parentDirectory = target.getParentFile();
            if (!parentDirectory.exists()) {
                parentDirectory.mkdirs();
            }
            target.createNewFile();
            fis = new FileInputStream(source);
            os = new BufferedOutputStream(new FileOutputStream(target));

            byte[] buffer = new byte[2048];
            int size;
            while ((size = fis.read(buffer)) > 0) {
                os.write(buffer, 0, size);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Deletes children depth-first, then the directory itself; the results of delete are not
     * checked.
     */
    private static void deleteDir(File targetFile) {
        File[] files = targetFile.listFiles();
        Log.d("UpgradeUtil", "deleteDir:  delete file path = " + files.length);
        for (int i = 0; i < files.length; i++) {
            File subFile = files[i];
            if (subFile.isDirectory()) {
                deleteDir(subFile);
            } else {
                subFile.delete();
            }
        }
        targetFile.delete();
    }
}
