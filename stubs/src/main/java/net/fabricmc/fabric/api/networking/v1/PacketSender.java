package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for the Fabric API's PacketSender; the mod sends no custom packets. */
public interface PacketSender {
}
