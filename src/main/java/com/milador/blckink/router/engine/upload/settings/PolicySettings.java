/*
 * Holds a pen's policy settings as a name-to-value table read from an XML reply, with a flag
 * telling whether the read completed.
 */
package com.milador.blckink.router.engine.upload.settings;

import com.milador.blckink.router.engine.xml.XmlNode;

import java.util.Hashtable;

public class PolicySettings {
	private Hashtable settings;
	private boolean valid;
	private long penId;

	public PolicySettings() {
		this.settings = new Hashtable();
	}

	/**
	 * Each child of root/settings maps its Name attribute to its Value, and a later duplicate
	 * overwrites an earlier one. Any exception, such as a missing element or a null Name or Value
	 * rejected by Hashtable, leaves valid false and penId 0.
	 */
	public PolicySettings(XmlNode node, long aPenId) {
		try {
			XmlNode root = node.findChild("root");
			XmlNode policy = root.findChild("settings");
			this.settings = new Hashtable();
			for (int i = 0; i < policy.getChildCount(); i++) {
				XmlNode n = policy.getChild(i);

				Hashtable table = n.getAttributes();
				this.settings.put(table.get("Name"), table.get("Value"));
			}

			this.penId = aPenId;
			this.valid = true;
		} catch (Exception e) {
		}
	}

	public boolean isValid() {
		return this.valid;
	}

	public long getPenId() {
		return this.penId;
	}

	public Hashtable getSettings() {
		return this.settings;
	}
}
