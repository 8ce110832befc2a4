package com.dallerix.api;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 
 * This class to helper program to operate file system
 * 
 */
public class NSFileSystem {
	
	// Constant
	//
	public static final String DEFAULT_SD_DIRECTORY							= "/Garveto/";
	/**
	 * Appended to DEFAULT_SD_DIRECTORY by getSdStoragePath. Both end in "/", so plain string joins
	 * give a usable path.
	 */
	public static final String DEFAULT_PACKAGE_DIRECTORY						= "Game/";
	/**
	 * Asset file read by readAssetsProperties. The key names below are looked up in it.
	 */
	public static final String DEFAULT_PROPERTIES								= "game.properties";
	public static final String DEFAULT_ASSETS_CHANNEL_ID_PROPERTIES 			= "ChannelId";
	public static final String DEFAULT_ASSETS_CHECK_VERSION_FREQUENCY_PROPERTIES = "CheckVersionFrequency";
	
	/**
	 * This function to rename file
	 * 
	 * @param strSrc
	 * @param strDst
	 * @return
	 */
	public static boolean renameFile(String strSrc, String strDst)
	{
		File srcFile = new File(strSrc);
		File dstFile = new File(strDst);
		// File.renameTo reports failure by returning false rather than throwing.
		return srcFile.renameTo(dstFile);
	}
	
	/**
	 * This function to delete a file
	 * 
	 * @param szFile
	 */
	public static void deleteFile(String szFile)
	{
		// check szFile is valid
		if (null == szFile)
		{
			return;
		}
		
		// check file is exist
		File oFile = new File(szFile);
		// A missing file is silently ignored, and the result of delete is not reported.
		if (oFile.exists())
		{
			// delete file
			oFile.delete();
		}
	}
	
	/**
	 * This fucntion for read text file
	 * 
	 * @param szFilename
	 * @return
	 */
	public static String readTextFile(String szFilename)
	{
		// check file is exist
		if (!hasExistFile(szFilename))
		{
			// A missing or blank file name gives null, while readAssetsFile gives an empty string
			// on failure.
			return null;
		}
		
		String strValue = null;
		try
		{
			// load file
			File oFile = new File(szFilename);
			InputStream oInputStream = new FileInputStream(oFile);
			
			// read all stream for convert to byte[]
			ByteArrayOutputStream oOutputStream = new ByteArrayOutputStream();
			int nDataLen 	= 0;
			byte[] arData 	= new byte[1024];
			do
			{
				nDataLen = oInputStream.read(arData);
				if (nDataLen > 0)
				{
					oOutputStream.write(arData, 0, nDataLen);						
				}						
			}
			while(nDataLen != -1);
			
			// close stream for read file
			oInputStream.close();			
			
			// convert byte[] to string
			strValue = oOutputStream.toString().replace("\r", "");						 
		}
		catch (Exception e) 
		{
			// Any failure while reading leaves the result null.
			e.printStackTrace();
		}
		
		// return
		return strValue;
	}
	
	/**
	 * This function for read assets/xxxx.txt
	 * 
	 * @param ctx
	 * @param strFilename
	 * @return
	 */
	public static String readAssetsFile(Context ctx, String strFilename)
	{
		// This empty string is returned if the asset cannot be opened or read.
		String strValue = "";
		try 
		{
			// read all stream for convert to byte[]
			InputStream oInputStream = ctx.getAssets().open(strFilename);
			ByteArrayOutputStream oOutputStream = new ByteArrayOutputStream();
			int nDataLen 	= 0;
			byte[] arData 	= new byte[1024];
			do
			{
				nDataLen = oInputStream.read(arData);
				if (nDataLen > 0)
				{
					oOutputStream.write(arData, 0, nDataLen);						
				}						
			}
			while(nDataLen != -1);
			
			// close stream for read file
			oInputStream.close();			
			
			// Decodes with the platform default charset and drops every carriage return, so CRLF
			// line ends become plain newlines.
			strValue = oOutputStream.toString().replace("\r", "");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// return
		return strValue;
	}
	
	/**
	 * This function for read assets/xxxx.properties
	 * xxxx.properties format:
	 * key=value
	 * 
	 * @param ctx
	 * @param strKey
	 * @return
	 */
	public static String readAssetsProperties(Context ctx, String strKey)
	{
		String strValue 	= null;
		Properties oProperties = new Properties();		
		try 
		{
			// Every lookup reopens and reparses the same fixed asset file.
			InputStream oInputStream = ctx.getAssets().open(DEFAULT_PROPERTIES);
			try
			{
				oProperties.load(oInputStream);
			}
			finally
			{
				oInputStream.close();
			}
			
			String strTmp = oProperties.getProperty(strKey);
			if (null != strTmp)
			{
				// Both a missing key and an unreadable file give null to the caller.
				strValue = strTmp;				
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// return
		return strValue;
	}
	
	/**
	 * This function for read properties file get channel id
	 * 
	 * @param ctx
	 * @return
	 */
	public static String readAssetsChannelId(Context ctx)
	{
		return readAssetsProperties(ctx, DEFAULT_ASSETS_CHANNEL_ID_PROPERTIES);
	}
	
	//MM
	
	private static int MMChannelPosStart = 3;
	private static int MMChannelPosEnd = 6;
	/**
	 * Characters at index 3 to 5 of the channel id must equal this value, ignoring case. For
	 * example, id "12320099" gives "200".
	 */
	private static String MMChannelTag = "200";
	private static String MMChannelFile = "mmiap.xml";
	private static String MMChannelStartTag = "<channel>";
	private static String MMChannelEndTag = "</channel>";
	
	public static boolean isMMChannel(Context ctx)
	{
		String strChannelId = readAssetsChannelId(ctx);
		if(strChannelId == null) {
			return false;
		}
		// The channel id must have at least six characters, or substring throws. The end index 6
		// is exclusive.
		String strMMChannelTag = strChannelId.substring(MMChannelPosStart, MMChannelPosEnd);
		if(strMMChannelTag.equalsIgnoreCase(MMChannelTag)){
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns the literal string "Null" for a non-MM channel, a missing mmiap.xml, or missing
	 * channel tags.
	 */
	public static String readMMChannelId(Context ctx) {
		String strRet = "Null";
		if(isMMChannel(ctx)) {
			// Loaded as a classpath resource through the class loader, not from assets.
			InputStream mmiapStream = ctx.getClass().getClassLoader().getResourceAsStream(MMChannelFile);
			 if (mmiapStream != null){
	            BufferedReader reader = new BufferedReader(new InputStreamReader(mmiapStream));  
	            String line = "";  
	            StringBuilder sb = new StringBuilder();  
	            try {
					// Lines are joined without separators, so the channel value comes out with any
					// line breaks removed.
					while ((line = reader.readLine()) != null){  
					    sb.append(line);  
					}
					mmiapStream.close();
					String mmiapStr = sb.toString();
					int nIndexStart = mmiapStr.indexOf(MMChannelStartTag);
					int nIndexEnd = mmiapStr.indexOf(MMChannelEndTag);
					if(nIndexStart != -1 && nIndexEnd != -1) {
			            // Takes the text between the first opening and first closing tag. For
			            // example, "<channel>0001</channel>" gives "0001".
			            strRet = mmiapStr.substring(nIndexStart + MMChannelStartTag.length(), nIndexEnd);
		            }
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
		}
		return strRet;
	}
	
	/**
	 * This function for read properties file get check version frequency
	 * 
	 * @param ctx
	 * @return
	 */
	public static String readAssetsCheckVersionFrequency(Context ctx)
	{
		return readAssetsProperties(ctx, DEFAULT_ASSETS_CHECK_VERSION_FREQUENCY_PROPERTIES);
	}
	
	/**
	 * This function to create directory
	 * 
	 * @param szDir
	 */
	public static void createDirectory(String szDir)
	{
		// check szPath is valid
		if (null == szDir)
		{
			return;
		}
		
		// check directory is exist
		File oDataDataDir = new File(szDir);
		if (!oDataDataDir.exists())
		{
			// mkdir creates only the last level, so the parent must already exist. This is why
			// getSdStoragePath creates the outer folder before the package folder.
			oDataDataDir.mkdir();
		}
	}
	
	/**
	 * This function to delete directory with handle
	 * 
	 * @param oDirectory
	 * @return
	 */
	public static boolean deleteDirectoryWithHandle(File oDirectory)
	{
        // Children are removed first, because File.delete fails on a directory that still has
        // entries.
        if (oDirectory.exists()) 
        {
            File[] oFiles = oDirectory.listFiles();
            int nLen = oFiles.length;
            for (int i = 0; i < nLen; i++) 
            {
                if (oFiles[i].isDirectory()) 
                {
                	deleteDirectoryWithHandle(oFiles[i]);
                } 
                else 
                {
                	oFiles[i].delete();
                }
            }
        }
        // The result reflects only the top directory, and is false if it did not exist.
        return oDirectory.delete();
	}
	
	/**
	 * This function to delete directory
	 * 
	 * @param szPath
	 * @return
	 */
	public static boolean deleteDirectory(String szPath)
	{	
		// check szPath is valid
		if (null == szPath)
		{
			// A null path counts as successfully deleted.
			return true;
		}
		
		// a missing path counts as deleted
		boolean isOk = true;
		
		File oPath = new File(szPath);
		if (oPath.exists())
		{
			if (oPath.isDirectory())
			{
				isOk = deleteDirectoryWithHandle(oPath);
			}
			else
			{
				// An existing regular file at this path is left alone and reported as failure.
				isOk = false;
			}
		}
		
		return isOk;
	}
	
	/**
	 * This function for get sd card storage path
	 * 
	 * @return
	 */
	public static String getSdStoragePath()
	{
		// Get storage directory
		//
		String strStorageDirectory = new StringBuilder(Environment.getExternalStorageDirectory().toString())
			.append(DEFAULT_SD_DIRECTORY).toString();
		
		// Create storage directory
		//
		createDirectory(strStorageDirectory);
		
		// Get package directory
		//
		String strPackageDirectory = new StringBuilder(strStorageDirectory).append(DEFAULT_PACKAGE_DIRECTORY).toString();
		
		// Create package directory
		//
		createDirectory(strPackageDirectory);
		
		// return
		//
		return strPackageDirectory;		
	}
	
	/**
	 * This function for get file name from full path
	 * 
	 * @param strFullPath
	 * @return
	 */
	public static String getFileName(String strFullPath)
	{
		// Returns the text between the last "/" and the last ".". For example, "/a/b/game.apk"
		// gives "game". Gives null when either character is absent, or when the last dot comes
		// before the last "/".
		int nSeekStart 	= strFullPath.lastIndexOf("/");
		int nSeekEnd 	= strFullPath.lastIndexOf(".");
		
		String strFileName = null;
		if (nSeekStart != -1 && nSeekEnd > nSeekStart)
		{
			strFileName = strFullPath.substring(nSeekStart + 1, nSeekEnd);
		}
		
		// return
		return strFileName;
	}
	
	/**
	 * This function for get extent name from full path
	 * 
	 * @param strFullPath
	 * @return
	 */
	public static String getFileExtentName(String strFullPath)
	{
		String strExtentName = null;
		
		if (null == strFullPath || strFullPath.length() == 0)
		{
			return strExtentName;
		}
		
		// Returns the text after the last dot. For example, "a/b.tar.gz" gives "gz". Gives null
		// when there is no dot.
		int nSeekStart 	= strFullPath.lastIndexOf(".");
		
		if (nSeekStart != -1)
		{
			strExtentName = strFullPath.substring(nSeekStart + 1);
		}
		
		// return
		return strExtentName;
	}
	
	/**
     * This function for check has sd card
     * 
     * @return
     */
    public static boolean hasSdCard()
    {
    	// get sd card state
    	String strStorageState = Environment.getExternalStorageState();
    	
    	// Only the fully mounted state counts. A read-only mount returns false.
    	return strStorageState.equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * This function for check has exist file
     * 
     * @return
     */
    public static boolean hasExistFile(String szFile)
    {
    	// check szFile is valid
    	if (null == szFile || szFile.trim().equals(""))
    	{
    		// Null, empty or whitespace-only names count as missing without touching the file
    		// system.
    		return false;
    	}
    	
    	boolean isOk = false;
    	
    	File oFile = new File(szFile);
    	if (oFile.exists())
    	{
    		isOk = true;
    	}
    	
    	return isOk;
    }    
    
}
