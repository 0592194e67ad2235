/*
 * Collects SDK log and crash files from a fixed folder on external storage, packs them into zip
 * archives, extracts archives and deletes old logs. Selected files gather in the shared static
 * fileList, through addFile or the name filter in zipAllFileUpload. zipFile then creates a
 * timestamped archive in LOG_DIR and passes the list to zipFiles. zip and zipFileOrDirectory
 * instead archive a whole folder recursively, keeping relative paths, after removing top-level
 * items that isPaPhoneLog rejects. unzip creates the folders for each entry path as it extracts,
 * and clearLogs removes files past their age limits.
 */
package com.pingan.pavideo.crash.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileZipUtil
{
    private static File[] dirFile;

    private static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ssss");

    /**
     * Computed once when the class loads and ends with a separator, so addFile and zipFile can
     * place a bare file name inside it.
     */
    public static final String LOG_DIR = Environment.getExternalStorageDirectory()
                                           .getPath()
                               + File.separator
                               + "PinganSDK" + File.separator;

    private static String TAG = "FileZipUtil";
    
    /**
     * Shared queue of files for the next archive: addFile and zipAllFileUpload append to it,
     * zipFile reads it, and only zipAllFileUpload clears it, so a direct zipFile call leaves
     * earlier entries queued.
     */
    public static List<File> fileList = new ArrayList<File>();

    public static String getTodayDate()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    
    /**
     * 创建跟多级目录
     * @param fileDir
     * @return
     */
    public static File createDir(String fileDir)
    {
        File file = new File(fileDir);
        if (!file.exists())
        {
            // Recurses up the path first so every missing ancestor exists before mkdir, which
            // creates only one level.
            if (!file.getParentFile().exists())
            {
                createDir(file.getParent());
            }
            // A failed mkdir becomes an unchecked exception rather than a false return, so callers
            // such as createZipFile get no File back.
            if (!file.mkdir())
            {
                throw new RuntimeException("create dir failed");
            }
        }

        return file;
    }

    /**
     * Ensures the folder and an empty target file exist and returns the File; an existing file is
     * returned untouched and is later overwritten by the stream that opens it.
     */
    public static File createZipFile(String desDirPath, String zipFileName)
    {
        File file = null;
        if (!new File(desDirPath).exists())
        {
            createDir(desDirPath);
        }
        file = new File(desDirPath + File.separator + zipFileName);
        if (!file.exists())
        {
            try
            {
                // A false result raises a RuntimeException, which the IOException handler below
                // does not catch; an IOException is only printed and the File is still returned.
                if (!file.createNewFile())
                {
                    throw new RuntimeException("create zipfile failed!");
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * 删除文件夹
     * @param pathName
     * @return
     */
    public static boolean deleteDir(String pathName)
    {
        File file = new File(pathName);
        // Deletes depth-first, because File.delete fails on a non-empty directory; only the top
        // path's result is returned, so a failed child shows up as that last delete returning
        // false.
        if (file.isDirectory())
        {
            String[] fileList = file.list();
            for (int i = 0, len = fileList.length; i < len; i++)
            {
                deleteDir(file.getPath() + File.separator + fileList[i]);
            }
        }

        return file.delete();
    }

    /**
     * 删除文件
     * @param file
     * @return
     */
    public static boolean deleteFile(File file)
    {
        boolean isDelete = false;
        PaPhoneLog.d(TAG, "delete--" + file.getName());
        // Directories and missing paths are not deleted and give false, with a log line instead.
        if (file.exists() && file.isFile())
        {
            isDelete = file.delete();
        }
        else
        {
            PaPhoneLog.d(TAG, FileZipUtil.class.getSimpleName() + " "
                + sFormat.format(new Date()) + "system error file not exit ");
        }

        return isDelete;
    }

    /**
     * Writes each listed file as a flat entry named by its file name only, so folder structure is
     * lost; two files with the same name make ZipOutputStream throw a duplicate-entry
     * ZipException, which the handler below turns into false.
     */
    public static boolean zipFiles(List<File> fileList, File zipFile)
    {
        boolean isZiped = true;
        // An empty list deletes the placeholder archive made by createZipFile, so no empty zip is
        // left behind, and the method reports false.
        if (fileList.size() == 0)
        {
            deleteFile(zipFile);
            isZiped = false;
            PaPhoneLog.d(TAG, FileZipUtil.class.getSimpleName() + " "
                + sFormat.format(new Date())
                + " Error： Has not files to need list because the fileList is empty");
        }
        else
        {
            PaPhoneLog.d(TAG, " zipfile path " + zipFile.getAbsolutePath());
            FileInputStream in = null;
            ZipOutputStream out = null;
            byte[] buf = new byte[1024];
            int readLen;
            try
            {
                out = new ZipOutputStream(new FileOutputStream(
                        zipFile));
                PaPhoneLog.i(TAG, "start file zip");
                
                for (int i = 0, len = fileList.size(); i < len; i++)
                {
                    in = new FileInputStream(fileList.get(i));
                    PaPhoneLog.i(TAG, "srcfile[" + i + "] " + fileList.get(i).getName());
                    
                    out.putNextEntry(new ZipEntry(fileList.get(i).getName()));
                    // read may return fewer than 1024 bytes, so only readLen bytes are written on
                    // each pass.
                    while ((readLen = in.read(buf, 0, 1024)) != -1)
                    {
                        out.write(buf, 0, readLen);
                    }
                    out.closeEntry();
                    // Each input is closed after its entry, so the finally block only has to cover
                    // the stream left open when an exception cut the loop short.
                    in.close();
                }
                out.close();
                PaPhoneLog.i(TAG, "end file zip");
            }
            catch (Exception e)
            {
                isZiped = false;
                PaPhoneLog.i(TAG, "file zip failed");
                e.printStackTrace();
            }
            finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isZiped;
    }
    
    /**
     * Deletes every top-level item in src whose name isPaPhoneLog rejects, then archives src into
     * dest, so this call changes the source folder. IOExceptions and other exceptions are logged
     * and leave the result false, despite the throws clause.
     */
    public static boolean zip(String src, String dest) throws IOException
    {
        PaPhoneLog.i(TAG, "zip--src=" + src + "--dest=" + dest);
        PaPhoneLog.d(TAG, "zip--thread-name=" + Thread.currentThread().getName());
        boolean flag = false;
        ZipOutputStream out = null;
        try
        {
            File outFile = new File(dest);// 压缩文件
            File folder = new File(src);//	压缩文件夹
            // listFiles gives null when src is missing or not a folder; the resulting exception
            // reaches the generic catch and the method returns false.
            File[] files = folder.listFiles();
            for (int i = 0; i < files.length; i++) {//清理不需要的文件
				if(!isPaPhoneLog(files[i])){
					PaPhoneLog.i(TAG, "files[i].getPath()--"+files[i].getPath());
					if (files[i].isFile()) {
						FileUtils.deleteFile(files[i].getPath());
					}else {
						FileUtils.deleteDir(files[i].getPath());
					}
				}
			}
            FileOutputStream fileOutputStream = new FileOutputStream(outFile);
            out = new ZipOutputStream(fileOutputStream);
            // An empty curPath makes the folder's own name the first path segment, e.g. src
            // /x/logs holding Log.txt yields the entry logs/Log.txt.
            flag = zipFileOrDirectory(out, folder, "");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            PaPhoneLog.e(TAG, "IOException-"+e.getMessage());
        }
        catch(Exception e)
        {
        	PaPhoneLog.e(TAG, "Exception-"+e.getMessage());
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        PaPhoneLog.d(TAG, "zip--end");
        return flag;
    }

    /**
     * Names each entry curPath plus the item's name, and a directory adds its name and a slash to
     * its children's prefix; folders get no entry of their own, so empty folders are not stored.
     */
    public static boolean zipFileOrDirectory(ZipOutputStream out, File folder, String curPath) throws IOException
    {
        // 下面的代码是递归，作用就是如果当前是文件夹，则进入文件夹继续压缩。 
        FileInputStream in = null;
        try
        {
            byte[] buffer = null;
            if (folder.isDirectory())
            {
                File[] files = folder.listFiles();
                for (int i = 0; i < files.length; i++)
                {
                    zipFileOrDirectory(out, files[i], curPath + folder.getName() + "/");
                }
                // Child results are not combined: a directory returns true even when a nested file
                // returned false.
                return true;
            }
            else
            {
                buffer = new byte[4096];
                in = new FileInputStream(folder);
                ZipEntry zipEntry = new ZipEntry(curPath + folder.getName());
                out.putNextEntry(zipEntry);
                int bytes_read;
                while ((bytes_read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, bytes_read);
                }
                out.closeEntry();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            PaPhoneLog.e(TAG, "zipFileOrDirectory--IOException");
            PaPhoneLog.e(TAG, e.getMessage());
            // Only an IOException on this item turns into false; out stays open for the caller to
            // close.
            return false;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
    /**
     * Extracts every entry of zipfileName under extPlace; any IOException is rethrown as a new
     * IOException carrying the original text, and the ZipFile is closed in every case.
     */
    @SuppressWarnings("unchecked")
    public static void unzip(String zipfileName, String extPlace)
            throws IOException, Exception {

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipfileName);

            Enumeration enumeration = zipFile.entries();
            ZipEntry entry;

            String entryName;
            File file = new File(extPlace);
            file.mkdirs();
            FileOutputStream fileOut = null;
            InputStream zipIn;
            while (enumeration.hasMoreElements()) {
                entry = (ZipEntry) enumeration.nextElement();
                entryName = entry.getName();

                // A name containing ../ stops extraction with a plain Exception; entries written
                // before it stay on disk.
                if (entryName.contains("../")) {
                    throw new Exception("unsecurity zipfile");
                }

                zipIn = null;
                fileOut = null;

                try {
                    if (entry.isDirectory()) {
                        // Directory entries end with a slash, which is cut off before the folder
                        // is made, e.g. logs/a/ becomes extPlace/logs/a.
                        entryName = entryName.substring(0, entryName.length() - 1);
                        File fileDir = new File(extPlace + File.separator + entryName);
                        fileDir.mkdirs();
                        continue;
                    }
                    int index = entryName.lastIndexOf("\\");
                    if (index != -1) {
                        File fileDir = new File(extPlace + File.separator + entryName.substring(0, index));
                        fileDir.mkdirs();
                    }

                    index = entryName.lastIndexOf("/");
                    if (index != -1) {
                        File fileDir = new File(extPlace + File.separator + entryName.substring(0, index));
                        fileDir.mkdirs();
                    }

                    File targetFile = new File(extPlace + File.separator + entryName);
                    zipIn = zipFile.getInputStream(entry);

                    fileOut = new FileOutputStream(targetFile);
                    byte[] buffer = new byte[1024];
                    int numRead = 0;
                    while ((numRead = zipIn.read(buffer)) != -1) {

                        fileOut.write(buffer, 0, numRead);
                    }

                    fileOut.flush();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    throw new IOException("解压失败：" + ex.toString());
                }
                finally {
                    if (zipIn != null) {
                        try {
                            zipIn.close();
                        }
                        catch (IOException e) {
                            // ignore   
                        }
                    }

                    if (fileOut != null) {
                        try {
                            fileOut.close();
                        }
                        catch (IOException e) {
                            // ignore   
                        }
                    }
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw new IOException("解压失败：" + ex.toString());
        }
        finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                }
                catch (IOException e) {
                    // ignore   
                }
            }
        }
    }

    /**
     * Queues every top-level item in LOG_DIR whose name starts with crash, equals log4j.txt or
     * matches one of setNameListData's three names, alongside anything queued by addFile, and
     * archives them all through zipFile.
     */
    public static void zipAllFileUpload()
    {
        dirFile = new File(LOG_DIR).listFiles();
        // A missing or unreadable LOG_DIR gives null; nothing is zipped or cleared, so earlier
        // addFile entries stay queued.
        if (dirFile == null)
        {
            return;
        }
        		
        List<String> nameList = setNameListData();
        for (int i = 0, len = dirFile.length; i < len; i++)
        {
        	PaPhoneLog.i(TAG, "zipAllFileUpload--dirFile[i].getName()="+dirFile[i].getName());
			String name = dirFile[i].getName();
			if(name != null	&& 
					(name.startsWith("crash")||
							"log4j.txt".equals(name) || 
							nameList.contains(name)))
			{
				// fileList is static; entries from addFile are zipped as well, and the list is
				// cleared after zipping.
				fileList.add(dirFile[i]);
			}
        }
        // The archive name, or null on failure, is only logged; the caller gets nothing back.
        String fileName = zipFile();
        fileList.clear();
        
        PaPhoneLog.i(TAG, "fileName:"+fileName);
    }
    
    /**
     * Builds three daily log names: the current short date from DateUtils and the two dates before
     * it, each found by getNextDay with -1, joined as the local UUID value, an underscore, the
     * date and .txt.
     */
    private static List<String> setNameListData(){
    	String UUID = null;
        List<String> nameList = new ArrayList<String>();
    	String now = DateUtils.getNowShortStr();
    	String nowLog = UUID+"_"+now+".txt";
        nameList.add(nowLog);
        
        now = DateUtils.getNextDay(now, "-1");
        nowLog = UUID+"_"+now+".txt";
        nameList.add(nowLog);
        
        now = DateUtils.getNextDay(now, "-1");
        nowLog = UUID+"_"+now+".txt";
        nameList.add(nowLog);
        
        PaPhoneLog.i(TAG, "zipAllFileUpload--nameList="+nameList);
    	return nameList;
    }

   /**
    * Deletes top-level items in LOG_DIR by last-modified age: plain files older than three days,
    * and crash-prefixed files older than seven days.
    */
   public static void clearLogs(){
	   File[] dirFile = new File(LOG_DIR).listFiles();
	        
	   if(dirFile != null){
		   long now = new Date().getTime();
	       for (int i = 0, len = dirFile.length; i < len; i++)
	       {
				long createTime = dirFile[i].lastModified();
				
				PaPhoneLog.i("lastModified", "delete--||||===now-----"+now+"----date="+DateUtils.getNowLongLongStr());
				PaPhoneLog.i("lastModified", "delete--||||===" + dirFile[i].getName()+"-----"+createTime);
//				修改时间早于三天前，同时不是文件夹，而且名字不是以crash开头--删除。
				if((!dirFile[i].isDirectory()) && (!dirFile[i].getName().startsWith("crash")) && createTime < now - 3*24*60*60*1000) {
						deleteFile(dirFile[i]);
						Log.e("lastModified", "delete--||||===now-----"+now);
						Log.e("lastModified", "delete--||||===" + dirFile[i].getName()+"-----"+createTime);
				}
//				名字以crash开头，而且是7天以前的文件--删除
				else if(dirFile[i].getName().startsWith("crash") && createTime < now - 7*24*60*60*1000){
						// A crash-prefixed directory also reaches this branch, but deleteFile
						// skips directories, so only crash files are removed.
						deleteFile(dirFile[i]);
						Log.e("lastModified", "delete--||||===now-----"+now);
						Log.e("lastModified", "delete--||||===" + dirFile[i].getName()+"-----"+createTime);
				}
	       }
	       PaPhoneLog.i(TAG, "三天前的日志文件已删除！");
	   }
	   

   }

	/**
	 * Names the archive test_<timestamp>_log.zip from DateUtils' file-name timestamp, creates it
	 * in LOG_DIR and fills it from fileList; returns that name, or null when the list was empty or
	 * zipping failed, and leaves fileList as it is.
	 */
	public static String zipFile() {
		String now = DateUtils.getNowStr4FileName();

		String account = "test";
		String fileName = account + "_" + now + "_log.zip";
		File zipfile = FileZipUtil.createZipFile(LOG_DIR, fileName);
		boolean flag = FileZipUtil.zipFiles(fileList, zipfile);
		if(!flag){
			fileName = null;
		}
		return fileName;
	}

	public static void addFile(String fileName) {
		// Queues a name relative to LOG_DIR without checking that it exists; a missing file makes
		// the next zipFiles fail when opening it and return false.
		File file = new File(LOG_DIR, fileName);
		fileList.add(file);
	}

	public static  boolean isPaPhoneLog(File file) {
		String fileName = file.getName();
		// Keeps exactly six names, matched case-sensitively; zip deletes any other top-level item
		// in its source folder.
		if("Log.txt".equals(fileName) || "LIC".equals(fileName)
				|| "SDK".equals(fileName) || "SIP".equals(fileName)
				|| "UA".equals(fileName) || "crash".equals(fileName)) {
			return true;
		}
		return false;
	}
}
