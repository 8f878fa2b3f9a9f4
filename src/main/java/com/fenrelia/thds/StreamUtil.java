/*
 * Provides file and stream helpers that treat the device filesystem and the app's bundled assets
 * as one lookup space: a path is tried on disk first, then as an asset after check() strips its
 * edge separators. The copy overloads all funnel into copy(InputStream, OutputStream), which does
 * the byte transfer and closes both streams. unZip validates its arguments synchronously, then
 * hands off to unZipFolder, which extracts on a worker thread and reports exactly one
 * ResponseModel through OnUnZipListener. Every extracted entry is resolved through entryFile,
 * which keeps output inside the target directory. The separator field is the only shared state.
 */
package com.fenrelia.thds;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.fenrelia.KYPlatform;
import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.file.UnZipModel;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StreamUtil extends BaseUtils {

    /**
     * Used for every join and for normalisation in check(); on Android it is "/".
     */
    private String separator = File.separator;

    /**
     * 检测assets资源
     */
    private boolean isAssetsFile(String spath, String name) {
        boolean result = true;
        AssetManager am = getContext().getResources().getAssets();
        String path = spath.length() > 0 ? spath + separator + name : name;
        try {
            // name is looked up in its folder spath: a folder by its listing, and a file, whose
            // listing is empty, by whether AssetManager.open succeeds; any IOException counts as
            // absent.
            if (am.list(path).length == 0) {
                am.open(path).close();
            }
        } catch (IOException ioe) {
            result = false;
            ioe.printStackTrace();
        }
        return result;
    }

    /**
     * 执行文件解压
     */
    public void unZipFolder(final String zipFileString,
                            final String outPathString,
                            final OnUnZipListener listener) {
        // The whole extraction runs inside this Runnable, so unZipFolder returns at once and the
        // listener is called from the worker thread, once per run: not found, success or error.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ZipInputStream inZip = null;
                FileOutputStream out = null;
                try {
                    print("异步解压开始解压");
                    final InputStream is;
                    // Checked again here, not only in unZip, because unZipFolder is public and can
                    // be called directly; a disk file wins over an asset with the same path.
                    if (exists(zipFileString)) {
                        is = new FileInputStream(zipFileString);
                    } else if (existsInAssets(zipFileString)) {
                        is = getAssetsFileStream(zipFileString);
                    } else {
                        // The early return still runs the finally block, where close() skips the
                        // still-null inZip.
                        ResponseModel<UnZipModel> responseModel = ResponseModel.buildNotFileError(zipFileString + " \t 不存在文件~");
                        listener.onUnZipResult(responseModel);
                        return;
                    }
                    inZip = new ZipInputStream(is);
                    while (true) {
                        // getNextEntry positions the stream at that entry's data; null means the
                        // archive is exhausted.
                        ZipEntry zipEntry = inZip.getNextEntry();
                        if (zipEntry == null) {
                            break;
                        }
                        String szName = zipEntry.getName();
                        if (zipEntry.isDirectory()) {
                            // Directory entry names end in "/", so one character is cut, e.g.
                            // "img/icons/" becomes "img/icons" before mkdirs.
                            szName = szName.substring(0, szName.length() - 1);
                            // entryFile throws for names that resolve outside outPathString, which
                            // ends the loop and sends an error through the catch below.
                            File folder = entryFile(outPathString, szName);
                            folder.mkdirs();
                            continue;
                        } else {
                            print(outPathString + separator + szName);
                        }
                        File file = entryFile(outPathString, szName);
                        if (!file.exists()) {
                            print("Create the file:" + outPathString + separator + szName);
                            // Parents are created here because an archive may list a file before,
                            // or without, its directory entry.
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                        // 获取文件的输出流
                        out = new FileOutputStream(file);
                        int len;
                        byte[] buffer = new byte[1024];
                        // 读取（字节）字节到缓冲区
                        while ((len = inZip.read(buffer)) != -1) {
                            // 从缓冲区（0）位置写入（字节）字节
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                        // Only the per-entry output is closed; inZip stays open for the next
                        // getNextEntry.
                        out.close();
                    }
                    // The success model records the source path and the extraction target.
                    UnZipModel unZipModel = new UnZipModel();
                    unZipModel.setLocalPath(zipFileString);
                    unZipModel.setTargetPath(outPathString);
                    ResponseModel<UnZipModel> responseModel = ResponseModel.buildOk(unZipModel);
                    listener.onUnZipResult(responseModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    ResponseModel<UnZipModel> responseModel = ResponseModel.buildUnZipError(e);
                    listener.onUnZipResult(responseModel);
                } finally {
                    // Closing the ZipInputStream also closes the file or asset stream it wraps; out
                    // is still open only when an entry's extraction failed.
                    close(inZip, out);
                }
            }
        };
        // The listener therefore runs on whatever thread KYPlatform's runOnThread uses, not
        // necessarily the caller's.
        KYPlatform.getInstance().runOnThread(runnable);
    }

    /**
     * 解压条目对应的输出文件, 必须位于目标目录之内
     */
    private File entryFile(String outPath, String entryName) throws IOException {
        // Canonical paths resolve ".", ".." and symlinks, so the check compares real locations:
        // outPath "/data/out" with entry "../x" gives "/data/x", which fails the prefix test and
        // throws.
        String base = new File(outPath + separator).getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/output" from passing as being
        // inside "/data/out".
        String prefix = base.endsWith(separator) ? base : base + separator;
        File target = new File(outPath + separator + entryName);
        String targetPath = target.getCanonicalPath();
        // Equality lets an entry that resolves to the base directory itself, such as ".", through.
        if (!targetPath.equals(base) && !targetPath.startsWith(prefix)) {
            throw new IOException("Invalid zip entry: " + entryName);
        }
        // The unresolved File is returned; the canonical form is used only for the check.
        return target;
    }

    //region 文件检测
    public String check(String path) {
        // A null path gives the empty string.
        if (path == null) {
            return "";
        }
        // Both slash styles become separator, then at most one leading and one trailing separator
        // are removed: "/a\b/" becomes "a/b", while "//a" only becomes "/a".
        String str = path.replace("/", separator);
        str = str.replace("\\", separator);
        if (str.startsWith(separator)) {
            str = str.substring(1);
        }
        if (str.endsWith(separator)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
    //endregion

    //region 文件流操作
    public void close(Closeable... closeables) {
        // A null array and null elements are skipped; a failed close is printed and the loop goes
        // on, so later closeables still get closed.
        if (closeables != null) {
            for (Closeable cl : closeables) {
                if (cl != null) {
                    try {
                        cl.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 文件拷贝
     */
    public boolean copy(File file, File toFile) {
        boolean result = false;
        // A missing source returns false without touching the target; otherwise copy(InputStream,
        // File) takes ownership of the opened stream.
        if (file.exists()) {
            try {
                FileInputStream is = new FileInputStream(file);
                result = copy(is, toFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 文件拷贝
     */
    public boolean copy(File file, OutputStream out) {
        boolean result = false;
        // The given output stream is closed by the final copy whether or not the transfer
        // succeeds.
        if (file.exists()) {
            try {
                FileInputStream is = new FileInputStream(file);
                result = copy(is, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 文件拷贝
     */
    public boolean copy(InputStream in, File toFile) {
        // Missing parents and the target are created first; any failure there, or in opening the
        // target, closes in and returns false.
        if (!toFile.exists()) {
            final File parentFile = toFile.getParentFile();
            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    close(in);
                    return false;
                }
            }
            try {
                if (!toFile.createNewFile()) {
                    close(in);
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                close(in);
                return false;
            }
        }
        FileOutputStream out = null;
        try {
            // Opening a FileOutputStream truncates an existing target, so the copy replaces its
            // contents.
            out = new FileOutputStream(toFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            close(in);
            return false;
        }
        return copy(in, out);
    }

    /**
     * 文件拷贝
     */
    public boolean copy(InputStream in, OutputStream out) {
        try {
            int len;
            byte[] buffer = new byte[1024];
            // The loop stops on -1 at end of stream, and also on a zero-length read.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are always closed, so callers must not reuse them; true means the whole
            // stream was transferred.
            close(in);
            close(out);
        }
        return false;
    }

    /**
     * 获取assets所有文件
     */
    public void copyAssets(String oldPath, String newPath) {
        // Missing or empty paths do nothing; errors anywhere below are printed and swallowed.
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return;
        }
        try {
            // A non-empty listing marks an asset directory: "conf" holding "a.txt" copies to
            // newPath + "/a.txt" through recursion.
            String fileNames[] = getContext().getResources().getAssets().list(oldPath);
            //如果是目录
            if (fileNames.length > 0) {
                File file = new File(newPath);
                // 如果文件夹存在或创建成功，则递归
                if (file.exists() || file.mkdirs()) {
                    for (String fileName : fileNames) {
                        copyAssets(oldPath + separator + fileName, newPath + separator + fileName);
                    }
                }
            } else {//如果是文件
                // Files and missing assets reach this branch; a missing asset makes open throw,
                // which the catch prints; the recursion has already created the parent directory.
                copy(getContext().getAssets().open(oldPath), new FileOutputStream(new File(newPath)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    /**
     * 文件拷贝
     */
    public void copyFiles(String localPath, String targetPath) {
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(targetPath)) {
            // Empty arguments are only logged; nothing is returned to signal failure.
            print("参数为空: localPath:" + localPath + " \t targetPath:" + targetPath);
            return;
        }
        File localFile = new File(localPath);
        File targetFile = new File(targetPath);

        if (!exists(localFile)) {
            print("目标不存在:" + localPath);
            return;
        }
        if (localFile.isFile()) {
            // An existing target file is deleted first; otherwise its parent directories are
            // created.
            if (exists(targetFile)) {
                delete(targetFile);
            } else {
                File parentFile = targetFile.getParentFile();
                if (!exists(parentFile)) {
                    mkdir(parentFile);
                }
            }
            copy(localFile, targetFile);
        } else {
            // 状态为文件夹
            String fileList[] = localFile.list();
            if (!targetFile.exists()) {
                // mkdir makes only the last level, so a nested target needs its parent to exist
                // already.
                targetFile.mkdir();
            }
            for (int i = 0; i < fileList.length; i++) {
                String tempLocalPath = localPath + separator + fileList[i];
                String tempTargetPath = targetPath + separator + fileList[i];
                final File tempFile = new File(tempLocalPath);
                if (tempFile.isDirectory()) {
                    //如果当前项为子目录 进行递归
                    copyFiles(tempLocalPath, tempTargetPath);
                } else if (tempFile.isFile()) {
                    //如果当前项为文件则进行文件拷贝
                    copy(new File(tempLocalPath), new File(tempTargetPath));
                }
            }
        }
    }

    /**
     * 创建文件
     */
    public boolean createFile(String file, String content) {
        // An existing file is overwritten; the text is encoded with the platform default charset.
        File filePath = new File(file);
        File parentFile = filePath.getParentFile();
        if (!exists(parentFile)) {
            boolean result = parentFile.mkdirs();
            print("创建父文件夹:" + result);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            fos.write(content.getBytes());
            // The close in finally runs again after this one; closing a FileOutputStream twice has
            // no effect.
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(fos);
        }
        return false;
    }

    /**
     * 删除文件
     */
    public boolean delete(File sPath) {
        // File.delete removes files and only empty directories; a missing path gives false.
        return sPath.exists() && sPath.delete();
    }

    /**
     * 删除文件
     */
    public boolean delete(String sPath) {
        return !TextUtils.isEmpty(sPath) && delete(new File(sPath));
    }

    /**
     * 删除文件夹和下面的文件
     */
    public boolean deleteDirWithFile(File file) {
        // Null, missing or non-directory arguments return true, so a plain file is left in place
        // yet still reported as true.
        if (file == null || !file.exists() || !file.isDirectory()) {
            return true;
        }
        File[] files = file.listFiles();
        for (File child : files) {
            if (child.isFile()) {
                child.delete();
            } else if (child.isDirectory()) {
                deleteDirWithFile(child);
            }
        }
        // The final delete succeeds only if every child was removed first.
        return file.delete();
    }

    /**
     * 删除文件夹和下面的文件
     */
    public boolean deleteDirWithFile(String sPath) {
        // An empty path gives false without touching the filesystem.
        return !TextUtils.isEmpty(sPath) && deleteDirWithFile(new File(sPath));
    }

    /**
     * 文件是否存在
     */
    public boolean exists(File file) {
        return file.exists();
    }

    /**
     * 文件是否存在
     */
    public boolean exists(String info) {
        File file = new File(info);
        return exists(file);
    }

    /**
     * assets中文件是否存在
     */
    public boolean existsInAssets(String fileString) {
        // The normalised path is split at its last separator: "/data/cfg.json" gives folder "data"
        // and name "cfg.json"; without a separator the folder is "" and the name is the whole
        // string.
        fileString = check(fileString);
        int separatorIndex = fileString.lastIndexOf(File.separator);
        String fileFolder = fileString.substring(0, separatorIndex > 0 ? separatorIndex : 0);
        String fileName = fileString.substring(separatorIndex > 0 ? separatorIndex + 1 : 0);
        return isAssetsFile(fileFolder, fileName);
    }

    /**
     * 获取文件大小
     */
    public int fileLength(String info) {
        // Returns -1 when the path exists neither on disk nor in assets, -999 on an I/O error,
        // otherwise what available() reports on the newly opened stream.
        InputStream is = null;
        int length = -1;
        try {
            if (exists(info)) {
                is = new FileInputStream(info);
            } else if (existsInAssets(info)) {
                is = getAssetsFileStream(info);
            } else {
                return length;
            }
            length = is.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            length = -999;
        } catch (IOException e) {
            e.printStackTrace();
            length = -999;
        } finally {
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return length;
    }

    /**
     * 获取cache目录
     */
    public String getAppCacheWritablePath() {
        // The app's private cache directory, which the system may clear.
        return getContext().getCacheDir().getAbsolutePath();
    }

    /**
     * 获取files目录
     */
    public String getAppFileWritablePath() {
        // The app's private files directory.
        return getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * 获取程序可写目录
     */
    public String getAppWritablePath() {
        return getAppWritablePath("FENRELIA");
    }

    /**
     * 获取程序可写目录
     */
    public String getAppWritablePath(String name) {
        // getDir creates the named private directory under the app's data area if it is missing
        // and returns it.
        return getContext().getDir(name, Context.MODE_PRIVATE).getAbsolutePath();
    }

    public InputStream getAssetsFileStream(String fileString) throws IOException {
        // AssetManager paths are relative to the assets root, so edge slashes would make open
        // fail.
        fileString = check(fileString);//去掉首尾的斜杠
        AssetManager am = getContext().getAssets();
        return am.open(fileString);
    }

    /**
     * 获取数据目录路径
     */
    public String getRootPath() {
        // The device-wide data directory, not the app's own folder.
        return Environment.getDataDirectory().getAbsolutePath();
    }

    /**
     * 加载文件内容
     */
    public String loadFileContent(String info) {
        // Returns "" when the path is not found or on any I/O error, because fileString is only
        // assigned after the full read.
        InputStream is = null;
        BufferedReader br = null;
        String fileString = "";
        try {
            InputStreamReader isr;
            if (exists(info)) {
                is = new FileInputStream(info);
                isr = new InputStreamReader(is);
            } else if (existsInAssets(info)) {
                is = getAssetsFileStream(info);
                isr = new InputStreamReader(is);
            } else {
                return fileString;
            }
            br = new BufferedReader(isr);
            StringBuilder fileBuilder = new StringBuilder();
            String lineInfoString = "";
            // Lines are joined with "\n" and no trailing newline is added: "a\r\nb\n" becomes
            // "a\nb".
            while ((lineInfoString = br.readLine()) != null) {
                if (fileBuilder.length() > 0) {
                    fileBuilder.append("\n");
                }
                fileBuilder.append(lineInfoString);
            }
            fileString = fileBuilder.toString();
            fileBuilder = null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The underlying stream is closed before the reader; closing the reader again
            // afterwards has no effect.
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (IOException e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (IOException e) {
                }
            }
        }
        return fileString;
    }

    /**
     * 创建文件夹
     */
    public boolean mkdir(File sPath) {
        // mkdirs also creates missing parents; it returns false if the directory already exists.
        return sPath.mkdirs();
    }

    /**
     * 创建文件夹
     */
    public boolean mkdir(String sPath) {
        return !TextUtils.isEmpty(sPath) && mkdir(new File(sPath));
    }

    /**
     * 解压函数体
     */
    public void unZip(final String zipPath,
                      final String targetPath,
                      OnUnZipListener listener) {
        // These checks report through the listener on the caller's thread, while unZipFolder's
        // results come from the worker thread, so a listener can be called on either.
        if (zipPath == null || "".equals(zipPath)) {
            ResponseModel<UnZipModel> responseModel = ResponseModel.buildNullObjectError("zipFile");
            listener.onUnZipResult(responseModel);
            return;
        }
        if (targetPath == null || "".equals(targetPath)) {
            ResponseModel<UnZipModel> responseModel = ResponseModel.buildNullObjectError("targetFolderFile");
            listener.onUnZipResult(responseModel);
            return;
        }
        if (!exists(zipPath)
                && !existsInAssets(zipPath)) {
            ResponseModel<UnZipModel> responseModel = ResponseModel.buildNotFileError(zipPath + " \t 不存在文件~");
            listener.onUnZipResult(responseModel);
            return;
        }
        //开启异步解压
        unZipFolder(zipPath, targetPath, listener);
    }

    /**
     * Receives exactly one result per unzip call: an argument error, not-found, success or
     * extraction error.
     */
    public interface OnUnZipListener {
        void onUnZipResult(ResponseModel<UnZipModel> responseModel);
    }
}
