package net.minecraft;

/** Stand-in for Minecraft's ToastManager (intermediary class_374): prints each toast. */
public final class class_374 {
    public void method_1999(class_370 toast) {
        System.out.println("toast: " + toast.title().getString() + " | " + toast.body().getString());
    }
}
