/*
 * Provides static helpers for an Android app to find its storage directories, create them with a
 * ".nomedia" marker, measure and delete cached files, pick bitmap decode sample sizes, and write
 * bitmaps, byte arrays and streams to disk. The directory getters use external storage when its
 * state is MEDIA_MOUNTED; otherwise they return null or fall back to the internal data directory.
 * Each writer calls createDir, then createSDFile, then opens a FileOutputStream on the result, and
 * catches failures by printing the stack trace. The shared lock object serializes decoding in
 * readBitmapFromFile.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.BaseLogic;
import cn.com.lorvenix.javacore.v11.models.ImageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 保存、读取文件及计算文件大小
 * 
 */
public class AndroidFileUtils
{
    /**
     * Buffer size in bytes for each read when copying input streams to files, so a copy moves at
     * most 4096 bytes per loop pass.
     */
    private static int FILESIZE = 4096;
    //对bitmap解码加锁
    public static Object obj = new Object();

    // 计算文件大小
    public static String FormetFileSize(String[] file)
    {
        // Sums the paths with cacheSize, then picks the largest unit whose threshold the total
        // reaches and formats it with two decimals, e.g. 1536 bytes gives "1.50K" and 3145728
        // gives "3.00M".
        Long fileS = cacheSize(file);

        String FileSize = "0B";
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileS < 1024)
        {
            FileSize = df.format((double) fileS) + "B";
        }
        else if (fileS < 1048576)
        {
            FileSize = df.format((double) fileS / 1024) + "K";
        }
        else if (fileS < 1073741824)
        {
            FileSize = df.format((double) fileS / 1048576) + "M";
        }
        else
        {
            FileSize = df.format((double) fileS / 1073741824) + "G";
        }

        // With the pattern "#.00", a size of zero formats as ".00B", and only that exact string
        // becomes "0KB"; other small sizes keep the B suffix, e.g. 5 gives "5.00B".
        return FileSize = FileSize.equals(".00B") ? "0KB" : FileSize;
    }

    /**
     * Adds the lengths of plain files and of the direct children of each directory, one level
     * only. Any exception, including a null array, ends the loop and returns the total gathered so
     * far, so a null argument yields 0.
     */
    public static long cacheSize(String[] file)
    {
        long size = 0;

        try
        {
            for (int i = 0; i < file.length; i++)
            {
                File mfile = new File(file[i]);

                if (mfile.isDirectory())
                {
                    File[] mfilechild = mfile.listFiles();

                    // listFiles returns null when a directory cannot be listed; the check stops
                    // that from throwing and dropping the remaining paths.
                    if (mfilechild != null)
                    {
                        for (int j = 0; j < mfilechild.length; j++)
                        {
                            size = size + mfilechild[j].length();
                        }
                    }
                }
                else
                {
                    size += mfile.length();
                }
            }
        }
        catch (Exception e)
        {
        }

        return size;
    }

    /**
     * Deletes each given file and ignores the result of delete; a null array does nothing.
     * File.delete removes a directory only if it is already empty.
     */
    public static void clearImage(File[] mfile)
    {

        if (mfile != null)
        {
            for (int i = 0; i < mfile.length; i++)
            {
                mfile[i].delete();
            }
        }
    }

    /**
     * lowerBound is the smallest factor that keeps width*height/factor² within maxNumOfPixels;
     * upperBound is the largest that keeps both sides at least minSideLength; -1 turns either
     * limit off. E.g. 4000x3000 with maxNumOfPixels 1000000: sqrt(12)≈3.46 gives lowerBound 4,
     * upperBound 128, result 4.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int)Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound =
            (minSideLength == -1) ? 128 : (int)Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        
        int result = lowerBound;
        
        // If the limits conflict (upperBound below lowerBound), lowerBound is returned. Otherwise
        // a given side limit wins: 4000x3000 with minSideLength 500 and no pixel limit gives
        // min(8, 6) = 6.
        if (upperBound >= lowerBound)
        {
            if ((maxNumOfPixels == -1) && (minSideLength == -1))
            {
                result = 1;
            }
            else
            {
                result = (minSideLength == -1) ? lowerBound : upperBound;
            }
        }
        return result;
    }

    /**
     * Rounds the initial divisor up to a power of two when it is at most 8, and up to a multiple
     * of 8 above that. Traced: 3 becomes 4, 6 becomes 8, 10 becomes (10+7)/8*8 = 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize = 1;

        if (initialSize <= 8)
        {
            while (roundedSize < initialSize)
            {
                roundedSize <<= 1;
            }
        }
        else
        {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 创建保存目录文件夹，同时创建默认的".nomedia"文件
     * 
     * @param dirPath
     *            目录名称
     * @return 该目录
     */
    public static File createDir(String dirPath)
    {
        File file = new File(dirPath);

        // If the directory doesn't already exist, create it
        if (!file.exists())
        {
            // mkdirs also creates missing parents. Its boolean result is ignored, so a failed
            // creation only shows up when a later file write fails.
            file.mkdirs();
        }

        // 创建".nomedia"文件，避免媒体扫描，提高性能
        File dotnomedia = new File(file.getAbsolutePath() + "/.nomedia");
        // The marker is created only once. An IOException, e.g. when the directory could not be
        // made, is swallowed and the directory File is still returned.
        if (!dotnomedia.exists())
        {
            try
            {
                dotnomedia.createNewFile();
            }
            catch (IOException e)
            {
            }
        }

        return file;
    }

    public static File createSDFile(String fileStr) throws IOException
    {
        // createNewFile returns false and does nothing if the file already exists, so an existing
        // file is reused; callers then open a FileOutputStream on it, which truncates it. A
        // missing parent directory makes it throw IOException.
        File file = new File(fileStr);

        file.createNewFile();
        return file;
    }

    /**
     * 获得app所在data目录
     * 
     * @return 手机内置的data目录
     */
    public static String getAppDataDir()
    {
        // Builds <data dir>/data/<package name> from strings, using the Context held by
        // AndroidUtil.
        return Environment.getDataDirectory() + "/data/" + AndroidUtil.getContext().getPackageName();
    }

    public static String getRoot(Context context)
    {
        // Unlike getSDCardBaseDir, returns the external path without checking whether storage is
        // mounted.
        String cacheRoot = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        return cacheRoot;
    }

    public static String getSDCardBaseDir()
    {
        if (hasSDCard())
        {
            return Environment.getExternalStorageDirectory() + "/" + AndroidUtil.getContext().getPackageName();
        }
        else
        {
            return null;
        }
    }

    /**
     * 获得SD卡guanying目录
     * 
     * @return 如果本身没有SD卡返回null，有SD卡返回guanying目录
     */
    public static String getSDCardDir()
    {
        if (hasSDCard())
        {
            // A fixed directory name on external storage, not tied to the package name.
            return Environment.getExternalStorageDirectory() + "/lorvenix";
        }
        else
        {
            return null;
        }

    }

    /**
     * 获得SD卡或者手机内置存储的app包目录
     * 
     * @return 没有SD卡时则使用手机内置存储目录 /data/data/包名
     */
    public static String getTempFilePath()
    {
        // Uses the Context held by AndroidUtil.
        return getTempFilePath(AndroidUtil.getContext());
    }

    public static String getTempFilePath(Context context)
    {
        // Same check as hasSDCard: mounted storage gives <external>/<package>, otherwise <data
        // dir>/data/<package>, so this never returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // 有SD卡则存SDCard目录
            return Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        }
        else
        {
            // 没有SD卡则使用内置存储
            return Environment.getDataDirectory() + "/data/" + context.getPackageName();
        }
    }

    public static String getTempImagePath(Context context)
    {
        String root = getRoot(context);

        // Makes sure <external>/<package>/camera exists with its .nomedia marker before returning
        // its absolute path.
        return (createDir(root + "/camera")).getAbsolutePath();
    }

    /**
     * 
     * @return false 无SD卡 true 有SD卡
     */
    public static boolean hasSDCard()
    {
        // 无卡
        if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            // Any state other than MEDIA_MOUNTED, such as read-only or removed, counts as no card.
            return false;

        }
        // 有卡
        else
        {
            return true;
        }

    }

    /**
     * 判断在制定路径下是否存在文件
     * 
     * @param filepath
     * @return true为存在
     */
    public static boolean isFileExist(String filepath)
    {
        File mFile = new File(filepath);
        return mFile.exists();
    }

    /**
     * 图片加载
     * 
     * @param filePath
     * @return 内存不足时返回null
     */
    public static Bitmap readBitmapFromFile(String filePath)
    {
        Bitmap bm = null;

        // Holding obj makes concurrent callers decode one at a time.
        synchronized (obj)
        {
            try
            {
                return BitmapFactory.decodeFile(filePath);
            }
            catch (OutOfMemoryError ooo)
            {
                // An out-of-memory error while decoding is turned into null; decodeFile also
                // returns null for a file it cannot decode.
                return bm;
            }
        }

    }

    /**
     * 读取一个文件内容
     * 
     * @param filePath
     * @return InputStream 如果文件找不到，则返回null
     */
    public static InputStream readFile(String filePath)
    {
        InputStream inputStream = null;

        try
        {
            // A missing file yields null without an exception; the caller owns the returned stream
            // and must close it.
            if (isFileExist(filePath))
            {
                File file = new File(filePath);
                inputStream = new FileInputStream(file);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * 保存大图到相册
     * 
     * @param bmp
     * @param imgPath
     * @return 1 保存成功 2 没有sdcard卡 0 保存失败
     */
    public static int saveTrendsImage(Bitmap bmp, String imgPath)
    {
        // Status codes: 1 written, 2 external storage not mounted, 0 when opening, flushing or
        // closing the stream throws.
        int status = 0;

        // 保存图片到本机
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            String path = "/mnt/sdcard/DCIM/Camera/";
            // createDir makes the fixed camera folder and its .nomedia marker if needed, and
            // ".png" is added to the given name.
            path = createDir(path).getPath() + "/" + imgPath + ".png";

            FileOutputStream fout;
            try
            {
                fout = new FileOutputStream(path);
                try
                {
                    // PNG is lossless, so the quality argument has no effect. The finally block
                    // closes the stream even if flush throws, and status is set only after both
                    // succeed.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fout);

                    fout.flush();
                }
                finally
                {
                    fout.close();
                }

                status = 1;

            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

        }
        else
        {
            status = 2; // 无法保存或没有sdcard卡
        }

        return status;
    }

    /**
     * Writes the bitmap as PNG under <temp path>/image/ with a random UUID name and no extension,
     * and returns the File, or null if createSDFile failed.
     */
    public static File writeFileFromBitmap(ImageInfo imgInfo)
    {
        OutputStream outputStream = null;

        String root = getTempFilePath(LorveNixApplication.getApplictionContext());
        final String dir = root + "/image/";
        File mFile = null;
        createDir(dir);

        try
        {
            String imgMd5Name = UUID.randomUUID().toString();

            mFile = createSDFile(dir + imgMd5Name);
            outputStream = new FileOutputStream(mFile);

            imgInfo.getmImage().compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            // The path is stored before flush, so imgInfo already carries it if flushing then
            // throws.
            imgInfo.setmPath(dir + imgMd5Name);

            outputStream.flush();

        }
        catch (Exception en)
        {
            en.printStackTrace();
        }
        finally
        {
            try
            {
                outputStream.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return mFile;
    }

    /**
     * Names the file by the MD5 of fileName's bytes plus ".png", so the same name always maps to
     * the same file and a later write overwrites it.
     */
    public static String writeFileFromBitmap(Bitmap bmp, String fileName)
    {
        OutputStream outputStream = null;

        String root = getTempFilePath(LorveNixApplication.getApplictionContext());
        final String dir = root + "/image/";
        String filePath = null;
        createDir(dir);

        try
        {
            String imgName = AndroidUtil.md5(fileName.getBytes());

            File mFile = createSDFile(dir + imgName + ".png");
            outputStream = new FileOutputStream(mFile);

            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            outputStream.flush();
            // Assigned only after compress and flush succeed, so any earlier exception leaves the
            // return value null.
            filePath = dir + imgName + ".png";
        }
        catch (Exception en)
        {
            en.printStackTrace();
        }
        finally
        {
            try
            {
                outputStream.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return filePath;
    }

    /**
     * 
     * @param file("mount/sdcard/lorvenix,"abc.pic", buffer)
     * @return
     */

    public static File writeFileFromBuffer(String dir, String fileName, byte[] src)
    {
        // Writes src to dir + fileName joined by plain concatenation, so dir must end with a
        // separator for the file to land inside it. Returns the File even if writing failed after
        // it was created, or null if creation failed.
        OutputStream outputStream = null;
        File mFile = null;

        try
        {
            createDir(dir);

            mFile = createSDFile(dir + fileName);
            outputStream = new FileOutputStream(mFile);

            outputStream.write(src);
            outputStream.flush();
        }
        catch (Exception en)
        {
            en.printStackTrace();
        }
        finally
        {
            try
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }

        return mFile;
    }

    public static File writeFileFromHttpStream(String dir, String fileName, InputStream inputStream, long length)
    {
        OutputStream outputStream = null;
        File mFile = null;

        try
        {
            createDir(dir);

            mFile = createSDFile(dir + fileName);
            outputStream = new FileOutputStream(mFile);

            byte[] buffer = new byte[FILESIZE];

            int bufLength = 0;
            // Copies until read returns -1, writing only bufLength bytes each time so a short
            // final read adds no stale buffer bytes. The input stream is left open for the caller.
            while ((bufLength = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, bufLength);
            }
            outputStream.flush();
        }
        catch (Exception en)
        {
            en.printStackTrace();
        }
        finally
        {
            try
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }

        return mFile;
    }

    public static File writeFileFromInput(String dir, String fileName, InputStream inputStream, long length,
        BaseLogic mListener)
    {
        // Same chunked copy as writeFileFromHttpStream, but it reports progress and closes the
        // input stream itself.
        OutputStream outputStream = null;
        File mFile = null;

        try
        {
            createDir(dir);

            mFile = createSDFile(dir + fileName);
            outputStream = new FileOutputStream(mFile);

            byte[] buffer = new byte[FILESIZE];

            int bufLength = 0;
            long len = 0;
            while ((bufLength = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, bufLength);
                len += bufLength;
                // After each chunk the listener gets event code 2 with the total length, bytes so
                // far and the file path; with length 10000 and full reads, notifications come at
                // 4096, 8192 and 10000.
                if (mListener != null)
                {
                    // 下载进度通知：总长度、已下载长度、文件路径
                    mListener.notify(2, new Object[] { length, len, mFile.getAbsolutePath() });
                }
            }
            outputStream.flush();
        }
        catch (Exception en)
        {
            en.printStackTrace();
            // A failure here returns null rather than the File. The finally block still closes
            // both streams before that return completes.
            return null;
        }
        finally
        {
            try
            {
                // inputStream is closed first, so an IOException there skips closing outputStream.
                inputStream.close();
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }

        return mFile;
    }

    public static void writeLog(InputStream inputStream)
    {
        // The name is the current time in milliseconds followed by "xxx.log", joined to
        // getTempFilePath() by plain concatenation.
        writeFileFromHttpStream(getTempFilePath(), "" + new Date().getTime() + "xxx.log", inputStream, 0);
    }
}
