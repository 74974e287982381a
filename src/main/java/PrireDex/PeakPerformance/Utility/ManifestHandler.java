/*
 * Flattens the main attributes of jar manifests into string maps. One overload turns a single
 * Manifest plus a path into an ordered map; the other turns a map of named manifests into a map of
 * such ordered maps under the same names. Both read the same eight attributes and store an empty
 * string for any that are absent. On any exception they log the stack trace through the shared
 * LogExecuter and return what was built so far instead of throwing.
 */
package PrireDex.PeakPerformance.Utility;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class ManifestHandler
{

	private ManifestHandler() {
	}

	/**
	 * The LinkedHashMap fixes the key order: the six standard specification and implementation
	 * names, then Implementation-Time, Created-By and Path. A null manifest fails at
	 * getMainAttributes; that exception is caught and logged, and the caller gets an empty map.
	 */
	public static Map<String, String> makeManifestMap(Manifest manifest, String path) {
		Map<String, String> manifestMap = new LinkedHashMap<String, String>();

		try
		{
			String specTitle = null;
			String specVersion = null;
			String specVendor = null;
			String implTitle = null;
			String implVersion = null;
			String implVendor = null;
			String implTime = null;
			String createBy = null;

			Attributes attrs = manifest.getMainAttributes();

			specTitle = defaultSetter(attrs.getValue(Attributes.Name.SPECIFICATION_TITLE), "");
			specVersion = defaultSetter(attrs.getValue(Attributes.Name.SPECIFICATION_VERSION), "");
			specVendor = defaultSetter(attrs.getValue(Attributes.Name.SPECIFICATION_VENDOR), "");
			implTitle = defaultSetter(attrs.getValue(Attributes.Name.IMPLEMENTATION_TITLE), "");
			implVersion = defaultSetter(attrs.getValue(Attributes.Name.IMPLEMENTATION_VERSION), "");
			implVendor = defaultSetter(attrs.getValue(Attributes.Name.IMPLEMENTATION_VENDOR), "");
			implTime = defaultSetter(attrs.getValue("Implementation-Time"), "");
			createBy = defaultSetter(attrs.getValue("Created-By"), "");

			manifestMap.put(Attributes.Name.SPECIFICATION_TITLE.toString(), specTitle);
			manifestMap.put(Attributes.Name.SPECIFICATION_VERSION.toString(), specVersion);
			manifestMap.put(Attributes.Name.SPECIFICATION_VENDOR.toString(), specVendor);
			manifestMap.put(Attributes.Name.IMPLEMENTATION_TITLE.toString(), implTitle);
			manifestMap.put(Attributes.Name.IMPLEMENTATION_VERSION.toString(), implVersion);
			manifestMap.put(Attributes.Name.IMPLEMENTATION_VENDOR.toString(), implVendor);
			manifestMap.put("Implementation-Time", implTime);
			manifestMap.put("Created-By", createBy);
			// Path is the only key not read from the manifest, and a null path is stored as an
			// empty string.
			manifestMap.put("Path", defaultSetter(path, ""));
		} //--> end of try
		catch( Exception e ) {
			writeLog("makeManifestMap", "ERROR. Process failed! Exception : " + StringHandler.getStackTrace(e), LogExecuter.RUN);
		} //--> end of catch

		return manifestMap;
	} //--> end of makeManifestMap

	/**
	 * The outer map is a HashMap, so the order of the names is not kept. Each inner map has the
	 * same key order as the single-manifest overload, without Path.
	 */
	public static Map<String, Map<String, String>> makeManifestMap(Map<String, Manifest> libInfoMap) {
		Map<String, Map<String, String>> tempAppConvertInfo = new HashMap<String, Map<String, String>>();

		try
		{
			String specTitle = null;
			String specVersion = null;
			String specVendor = null;
			String implTitle = null;
			String implVersion = null;
			String implVendor = null;
			String implTime = null;
			String createBy = null;

			// If a manifest value is null, the exception ends the loop. Entries already stored
			// stay in the result, and the remaining names are skipped.
			for( Map.Entry<String, Manifest> tempEntry : libInfoMap.entrySet() ) {
				Map<String, String> manifestMap = new LinkedHashMap<String, String>();

				Attributes attrs = tempEntry.getValue().getMainAttributes();

				specTitle = defaultSetter(attrs.getValue(Attributes.Name.SPECIFICATION_TITLE), "");
				specVersion = defaultSetter(attrs.getValue(Attributes.Name.SPECIFICATION_VERSION), "");
				specVendor = defaultSetter(attrs.getValue(Attributes.Name.SPECIFICATION_VENDOR), "");
				implTitle = defaultSetter(attrs.getValue(Attributes.Name.IMPLEMENTATION_TITLE), "");
				implVersion = defaultSetter(attrs.getValue(Attributes.Name.IMPLEMENTATION_VERSION), "");
				implVendor = defaultSetter(attrs.getValue(Attributes.Name.IMPLEMENTATION_VENDOR), "");
				implTime = defaultSetter(attrs.getValue("Implementation-Time"), "");
				createBy = defaultSetter(attrs.getValue("Created-By"), "");

				manifestMap.put(Attributes.Name.SPECIFICATION_TITLE.toString(), specTitle);
				manifestMap.put(Attributes.Name.SPECIFICATION_VERSION.toString(), specVersion);
				manifestMap.put(Attributes.Name.SPECIFICATION_VENDOR.toString(), specVendor);
				manifestMap.put(Attributes.Name.IMPLEMENTATION_TITLE.toString(), implTitle);
				manifestMap.put(Attributes.Name.IMPLEMENTATION_VERSION.toString(), implVersion);
				manifestMap.put(Attributes.Name.IMPLEMENTATION_VENDOR.toString(), implVendor);
				manifestMap.put("Implementation-Time", implTime);
				manifestMap.put("Created-By", createBy);

				tempAppConvertInfo.put(tempEntry.getKey(), manifestMap);
			}
		} //--> end of try
		catch( Exception e ) {
			writeLog("makeManifestMap", "ERROR. Process failed! Exception : " + StringHandler.getStackTrace(e), LogExecuter.RUN);
		} //--> end of catch

		return tempAppConvertInfo;
	} //--> end of makeManifestMap

	/**
	 * Returns value unless it is null: (null, "") gives "" and ("1.0", "") gives "1.0". An empty
	 * string is kept as it is rather than replaced.
	 */
	private static String defaultSetter(String value, String defaultValue) {
		String result = defaultValue;

		if( value != null ) {
			result = value;
		}

		return result;
	}

	/**
	 * Writes to the default logger at the given level, with the class name and the method name in
	 * front of the message, separated by tabs.
	 */
	private static void writeLog(String methodName, String message, short logLevel) {
		LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), "ManifestHandler\t" + methodName + "\t" + message, logLevel);
	}
}
