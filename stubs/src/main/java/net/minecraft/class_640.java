package net.minecraft;

/** Stand-in for Minecraft's PlayerListEntry (intermediary class_640): the latency the server last reported. */
public final class class_640 {
    private volatile int latency;

    public int method_2959() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }
}
