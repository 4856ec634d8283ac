// Stand-in for the CyberLink UPnP library's Device: a TV found on the network.
package org.cybergarage.upnp;

public class Device {
	private final String friendlyName, presentationURL;
	private boolean connectState;

	public Device(String friendlyName, String presentationURL) {
		this.friendlyName = friendlyName;
		this.presentationURL = presentationURL;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public String getPresentationURL() {
		return presentationURL;
	}

	public boolean isConnectState() {
		return connectState;
	}

	public void setConnectState(boolean connectState) {
		this.connectState = connectState;
	}
}
