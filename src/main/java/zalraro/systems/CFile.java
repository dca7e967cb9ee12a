/*
 * Wraps one File with name, size and date accessors and orders instances by name. Static helpers
 * list a folder with folders before files, read text from assets or a path, overwrite files with
 * text or bytes, and delete, rename or test paths. The overloads taking is_external prefix the
 * path with the external storage root through getExternalStoragePath. Read and write helpers catch
 * IO errors, print them and return null or false, closing their stream through close on every
 * path.
 */
package zalraro.systems;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Ordering is by name only, through case-sensitive String.compareTo, so "B" sorts before "a";
 * listFiles relies on it.
 */
public class CFile implements Comparable {
	private File mFile;
	
	
	public CFile(File file) {
		mFile = file;
	}
	
	public CFile(String path) {
		mFile = new File(path);
	}
	
	public boolean isDirectory() {
		return mFile.isDirectory();
	}
	
	public String getName() {
		return mFile.getName();
	}
	
	public String getPath() {
		return mFile.getPath();
	}
	
	public String getParent() {
		return mFile.getParent();
	}
	
	public long getBytes() {
		return mFile.length();
	}

	public int getKBytes() {
		// Truncates; 2047 bytes gives 1.
		return (int)(getBytes() / 1024);
	}
	
	public String getExtension() {
		// split drops trailing empty tokens, so "a.tar.gz" gives "gz", while "README" gives the
		// whole name.
		String[] tokens = getName().split("\\.");
		return tokens[tokens.length - 1];
	}
	
	public String getLastModified() {
		return getLastModified(mFile.lastModified());
	}

	@Override
	public int compareTo(Object another) {
		// The argument must be a CFile, or the cast throws ClassCastException.
		return getName().compareTo(((CFile) another).getName());
	}
	
	/************************************************************************************************
	 * file operating
	 ***********************************************************************************************/
	public static ArrayList<CFile> listFiles(String path) {
		File filepath = new File(path);
		// Null when the path is not a folder or cannot be read, which leaves the list empty.
		File[] files  = filepath.listFiles();
		ArrayList<CFile> list = new ArrayList();
		
		if(files != null && files.length > 0) { 
			// 폴더와 파일을 분리한다
			ArrayList<CFile> dlist = new ArrayList();
			ArrayList<CFile> flist = new ArrayList();
			for(int i = 0; i < files.length; i++){
				if(files[i].isDirectory()) {
					dlist.add(new CFile(files[i]));
				} else {
					flist.add(new CFile(files[i]));
				}
			}

			// 각각 사전순으로 정렬구성을 한다.
			Collections.sort(dlist);
			Collections.sort(flist);

			// 폴더리스트를 바로 포함하고 파일리스트는 별도로 구성한다.
			list.addAll(dlist);
			list.addAll(flist);
		}
		
		// Folders first, then files, each group in name order; empty for a missing or empty
		// folder.
		return list;
	}
	
	public static boolean create(String path) {
		File file = new File(path);
		// Creates missing parent folders too; false if the folder already exists or cannot be
		// made.
		return file.mkdirs();
	}

	public static boolean create(String path, boolean is_external) {
		return create(getExternalStoragePath(path, is_external));
	}

	public static String readFromAssets(Context context, String path) {
		String data = "";
		
		AssetManager am = context.getResources().getAssets();
		AssetManager.AssetInputStream ais = null;
		try {
			// Assumes the asset stream returned is an AssetInputStream.
			ais = (AssetManager.AssetInputStream) am.open(path);
			BufferedReader br = new BufferedReader(new InputStreamReader(ais));
			StringBuilder sb = new StringBuilder();
			String readDatas = "";
			while ((readDatas = br.readLine()) != null) {
				// Lines are joined with no separator, so line breaks are dropped.
				sb.append(readDatas);
			}
			data = sb.toString();
			return data;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(ais);
		}
		
		// Null, not an empty string, after a read error.
		return null;
	}
	
	public static String readAsTextFromExternalStorage(String path, String encoding, boolean newline) {
		String readDatas;
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(path);
			// An unsupported encoding throws an IOException subclass and ends in null.
			BufferedReader br = new BufferedReader(new InputStreamReader(fis, encoding));
			StringBuilder sb = new StringBuilder();
	
			while ((readDatas = br.readLine()) != null) {
				if (newline == true) {
					// Separators go only between lines, so ["a","b"] gives "a\nb"; a newline is
					// skipped while the text is still empty, so leading empty lines vanish.
					if (sb.length() > 0)
						sb.append("\n");
				}
				sb.append(readDatas);
			}
			return sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(fis);
		}
		return null;
	}

	public static boolean writeToText(String path, String data) {
		FileOutputStream output = null;
		// The results of delete and createNewFile are not checked; a missing parent folder makes
		// the stream open throw, giving false.
		try {
			// save
			File file = new File(path);
			// 파일이이미 있으면 삭제
			if (file.exists())
				file.delete();
			
			// 새로 만든다.
			file.createNewFile();

			//put datas to this "file"
			output = new FileOutputStream(file);
			// Encodes with the platform default charset.
			output.write(data.getBytes());
			output.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(output);
		}
		
		return false;
	}

	public static boolean writeToBinary(String path, byte[] data) {
		DataOutputStream os = null;
		try {
			// save
			File file = new File(path);
			// 파일이이미 있으면 삭제
			if (file.exists())
				file.delete();
			
			file.createNewFile();
			os = new DataOutputStream(new FileOutputStream(file));
			// Writes the raw bytes with no length prefix.
			os.write(data);
			os.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(os);
		}
		return false;
	}

	/**
	 * Closes a stream that may be null, on every path of a read or write; a failure to close is
	 * dropped.
	 */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
	
	public static boolean delete(String path) {
		File file = new File(path);
		return file.delete();
	}

	public static boolean delete(String path, boolean is_external) {
		return delete(getExternalStoragePath(path, is_external));
	}

	public static void deleteAll(String path) {
		File dir = new File(path);
	    File[] files = dir.listFiles();
	    if (files == null)
	    	return;
	     
	    // Only plain files directly inside are deleted; subfolders, their contents and the folder
	    // itself stay.
	    for(int i = 0; i < files.length; i++){
	        if(files[i].isFile())
	        	files[i].delete();
	    }
	}

	public static void deleteAll(String path, boolean is_external) {
		deleteAll(getExternalStoragePath(path, is_external));
	}
	
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// True only for the fully mounted state; read-only mounting counts as false.
		return (state.contentEquals(Environment.MEDIA_MOUNTED)) ? true : false;
	}
	
	public static boolean isExist(String path) {
		File file = new File(path);
		return file.exists();
	}
	
	public static boolean isExist(String path, boolean is_external) {
		return isExist(getExternalStoragePath(path, is_external));
	}
	
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getExternalStoragePath(String path, boolean is_external) {
		// For example ("logs/a.txt", true) gives the storage root plus "/logs/a.txt"; with false
		// the path is returned unchanged.
		return (is_external) ? (getExternalStoragePath() + "/" + path) : path;
	}
	
	public static String getName(String path) {
		File file = new File(path);
		return file.getName();
	}

	public static String getParent(String path) {
		File file = new File(path);
		return file.getParent();
	}

	public static String getPath(String path) {
		File file = new File(path);
		if (file.isFile()) {
			// Cuts at the last occurrence of the name, e.g. "/a/b/b" gives "/a/b/". Folders and
			// missing paths are returned unchanged.
			int index = path.lastIndexOf(file.getName());
			path = path.substring(0, index);
		}
		return path;
	}
	
	public static String setExtension(String name, String extension) {
		String[] tokens = name.split("\\.");
		String prename = "";
		// Only the last extension is swapped, e.g. ("a.b.txt", ".png") gives "a.b.png" and ("a",
		// ".png") gives ".png".
		for (int i = 0; i < tokens.length - 1; i++) {
			prename += (i > 0 ? "." : "") + tokens[i];
		}
		prename += extension;
		return prename;
	}

	public static String getLastModified(String path) {
		File file = new File(path);
		return getLastModified(file.lastModified());
	}
	
	public static String getLastModified(long time) {
		Date date = new Date();
		date.setTime(time);
		
		// Local time with a hyphen between date and time; a missing file has lastModified 0, so it
		// gives the epoch in local time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		return sdf.format(date);
	}

	public static boolean rename(String path, String name) {
		File cfile = new File(path);
		// The new name stays in the same parent folder.
		File nfile = new File(cfile.getParent() + "/" + name);
		return cfile.renameTo(nfile);
	}
}
