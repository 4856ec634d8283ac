// Stand-in for the CyberLink UPnP library's ControlPoint (a device network search): a search finds
// the devices the setting tvzhikey.tv.devices names ("name=presentationURL" pairs, "," between).
package org.cybergarage.upnp;

public class ControlPoint {
	private DeviceList devices = new DeviceList();

	public boolean start() {
		DeviceList found = new DeviceList();
		for (String pair : System.getProperty("tvzhikey.tv.devices", "").split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				found.add(new Device(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim()));
		}
		devices = found;
		return true;
	}

	public DeviceList getDeviceList() {
		return devices;
	}
}
