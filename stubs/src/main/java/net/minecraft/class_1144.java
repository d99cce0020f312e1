package net.minecraft;

/** Stand-in for Minecraft's SoundManager (intermediary class_1144): no audio device; prints each sound. */
public final class class_1144 {
    public void method_4873(class_1109 sound) {
        System.out.println("sound: " + sound.sound().id());
    }
}
