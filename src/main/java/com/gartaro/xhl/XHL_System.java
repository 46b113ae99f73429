package com.gartaro.xhl;

import android.content.res.AssetManager;

import com.gartaro.xhl.declaration.NativeSystem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class XHL_System {
	/**
	 * Passes the asset manager to the native library.
	 * @param assetManager
	 */
	public static void setAssetManager(AssetManager assetManager){
		NativeSystem.jsetAssetManager(assetManager);
		
	}
	
	/**
	 *  Looks up the digest of an entry in the manifests.
	 * @param entryToMatch Name of the manifest entry
	 * @return The SHA-256 or SHA1 digest of the first matching entry.
	 * Empty string if no digest is found.
	 */
	public static String getShaFromManifest(String entryToMatch){
		String sha="";
		ClassLoader classLoader = XHL_System.class.getClassLoader();
		try {
			// Every manifest on the classpath is searched, and the first matching entry with a
			// digest wins.
			Enumeration<URL> e = classLoader.getResources("META-INF/MANIFEST.MF");            
			while(e.hasMoreElements()) {         
				URL url = e.nextElement();
				try (InputStream in = url.openStream()) {
					Manifest manifest=new Manifest(in);  
					Iterator<Entry<String, Attributes>> entries = manifest.getEntries().entrySet().iterator(); // iterating all the entries
					while (entries.hasNext()) {
						Entry<String, Attributes> entry = entries.next();
						if(entry.getKey().equals(entryToMatch)){
							// SHA-256 is preferred over SHA1 when an entry carries both.
							if(entry.getValue().getValue("SHA-256-Digest")!=null){
								sha=entry.getValue().getValue("SHA-256-Digest");
								return sha;
							}else if(entry.getValue().getValue("SHA1-Digest")!=null){
								sha=entry.getValue().getValue("SHA1-Digest");
								return sha;
							}
						}
					}  
				} catch (IOException e1) {
					
				}
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return sha;
	}

}
