/*
 * Copies data from an input stream into a file, first creating any missing directories and the
 * file. write2SDFromInput overwrites in place, while writeSDFromInputNoCreate deletes the old file
 * before writing. Neither method closes the input stream.
 */
package com.garvavia.core.untils;

import android.annotation.SuppressLint;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将XML下载到本地
 *
 */

public class XmlDownUtil {

	
	/**
	 * The name is used as a full path; an existing file is reused as is.
	 */
	public File createSDFile(String fileName) throws IOException {
		System.out.println("fileName" + fileName);
		File file = new File(fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * mkdirs also creates any missing parent directories.
	 */
	public File createSDDir(String dirName) {
		File dir = new File(dirName);

		if (!dir.exists()) {
			dir.mkdirs();

		}
		return dir;
	}

	public boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * Copies input to path+fileName in 2 KB chunks, overwriting any existing content; returns null
	 * on any exception, and without touching the file when there is no input.
	 */
	public File write2SDFromInput(String path, String fileName,
			InputStream input) {
		OutputStream fileOut = null;
		File file = null;
		if (input == null) {
			return null;
		}
		try {

			createSDDir(path);
			// path and fileName are joined as-is, so "dir/" plus "a.xml" gives "dir/a.xml", while
			// "dir" gives "dira.xml".
			file = createSDFile(path + fileName);
			// Opening without append truncates any existing content.
			fileOut = new FileOutputStream(file);
			byte[] buffer = new byte[1024 * 2];
			BufferedInputStream bs = new BufferedInputStream(input);

			int len = 0;

			while ((len = bs.read(buffer)) != -1) {
				fileOut.write(buffer, 0, len);
			}
			fileOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				fileOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	@SuppressLint("NewApi")
	public File writeSDFromInputNoCreate(String path, String fileName, InputStream input) {
		OutputStream out = null;
		File file=null;  
		if (input == null) {
			return null;   //没有下载到数据时保留旧文件
		}
        try {  
        	//删除旧文件
        	File file1 = new File(path+fileName);
        	// Once this delete runs, an exception later in the copy returns null with the old
        	// content already gone.
        	file1.delete();
        	
        	createSDDir(path);  
			file = createSDFile(path + fileName);
            out = new FileOutputStream(file); 
            
			byte[] buffer = new byte[1024 ];
			BufferedInputStream bs = new BufferedInputStream(input);
            int len = 0;
			while ((len = bs.read(buffer)) != -1) {
				out.write(buffer,0,len);
				// Flushing after each 1 KB chunk writes data out as it arrives rather than only at
				// the end.
				out.flush();
			}
			out.flush();
        } catch (Exception e) {   
            return null;
        } finally {      
        	try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return file;
	}
	

}
