package net.minecraft;

/** Stand-in for Minecraft's ServerInfo (intermediary class_642): the entry of the joined server. */
public final class class_642 {
    public String field_3761;
    public final String address;

    public class_642(String name, String address) {
        this.field_3761 = name;
        this.address = address;
    }
}
