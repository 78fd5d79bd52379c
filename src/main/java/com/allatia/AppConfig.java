/*
 * Reads the app's settings from two places. The first is attributes of the APPLICATION node under
 * the PARAMETERS array in prog.xml, which the constructor opens once through an XmlReader. The
 * second is the meta-data entries of the installed package's manifest.
 */
package com.allatia;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Settings of the application node in prog.xml, and the manifest's meta-data.
 */
public class AppConfig {
	private JNexusInterface m_parent;
	private XmlReader reader;

	public AppConfig(JNexusInterface parent) {
		m_parent = parent;
		reader = new XmlReader(parent);
		reader.OpenFile("prog.xml");
	}

	public String ReadConfig(String key) {
		// The key becomes the attribute name in the path, so key "Foo" selects @Foo on that node.
		return reader.ReadNodeAttribute("/root/array[@id='PARAMETERS']/node[@id='APPLICATION']/@" + key);
	}

	public long ReadConfigLong(String key) {
		try {
			return Long.parseLong(ReadConfig(key));
		} catch (Exception ex) {
			// Any parse failure or exception from ReadConfig gives 0, which reads the same as a
			// stored "0".
			return 0;
		}
	}

	public String ReadMetaData(String key) {
		try {
			ApplicationInfo ai = m_parent.getPackageManager().getApplicationInfo(m_parent.getPackageName(), PackageManager.GET_META_DATA);
			Object value = ai.metaData == null ? null : ai.metaData.get(key);
			if (value != null)
				return value.toString();
		} catch (Exception ex) {
			JNexusInterface.PrintDebug("ReadMetaData('" + key + "'): " + ex.getMessage());
		}
		// A missing key, absent meta-data or a failed lookup all give the empty string, and only a
		// failure is logged.
		return "";
	}
}
