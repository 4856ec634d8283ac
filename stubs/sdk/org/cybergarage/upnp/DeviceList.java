// Stand-in for the CyberLink UPnP library's DeviceList.
package org.cybergarage.upnp;

import java.util.Vector;

public class DeviceList extends Vector<Device> {
	public Device getDevice(int i) {
		return get(i);
	}
}
