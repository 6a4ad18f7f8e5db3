// Stand-in for the server's chat packet; the plug-in sends only position 2, the action bar.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutChat {
	public final IChatBaseComponent component;

	public PacketPlayOutChat(IChatBaseComponent component, byte position) {
		this.component = component;
	}
}
