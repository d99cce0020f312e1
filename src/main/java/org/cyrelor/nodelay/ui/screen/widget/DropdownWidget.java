package org.cyrelor.nodelay.ui.screen.widget;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.cyrelor.nodelay.ui.screen.theme.Theme;

/**
 * Drop-down control over an enum.
 *
 * <p>Two-phase rendering: the closed-state card is drawn in its own row via
 * {@link #renderCard}, and the open-state option list is drawn separately via
 * {@link #renderPanel} so the owning screen can place it on top of other rows.
 */
public final class DropdownWidget<E extends Enum<E>> implements Focusable {

    public static final int CARD_HEIGHT = 24;
    public static final int OPTION_HEIGHT = 24;
    private static final int TEXT_PADDING = 8;

    private final E[] options;
    private E selected;
    private final Consumer<E> onChange;
    private boolean open = false;

    /**
     * The array order is the row order in the panel. If the initial value is not in options, no
     * row gets the selected marker.
     */
    public DropdownWidget(E[] options, E initial, Consumer<E> onChange) {
        this.options = options;
        this.selected = initial;
        this.onChange = onChange;
    }

    /** The currently-selected enum constant. */
    public E selected() {
        return selected;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        this.open = true;
    }

    public void close() {
        this.open = false;
    }

    @Override
    public void onActivate() {
        open = !open;
    }

    /** Total height of the open option panel. */
    public int panelHeight() {
        // One row per option. For example, 3 options give 72 px; an empty array gives 0.
        return options.length * OPTION_HEIGHT;
    }

    /** Render the closed-state card (the row slot occupied in the option list).
     *  Caller passes the row bounds; widget draws its own background, label,
     *  and chevron. */
    public void renderCard(class_332 ctx, int x, int y, int width, boolean focused) {
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        // The focus outline is four 1 px bars inside the card bounds, so it adds no size.
        ctx.method_25294(x, y, x + width, y + CARD_HEIGHT, Theme.SURFACE);
        if (focused) {
            int c = Theme.TEXT_PRIMARY;
            ctx.method_25294(x, y, x + width, y + 1, c);
            ctx.method_25294(x, y + CARD_HEIGHT - 1, x + width, y + CARD_HEIGHT, c);
            ctx.method_25294(x, y, x + 1, y + CARD_HEIGHT, c);
            ctx.method_25294(x + width - 1, y, x + width, y + CARD_HEIGHT, c);
        }
        String label = formatEnumName(selected);
        // Centres text vertically. Integer division puts any odd pixel below the text.
        int textY = y + (CARD_HEIGHT - font.field_2000) / 2;
        ctx.method_51439(font, class_2561.method_43470(label), x + TEXT_PADDING, textY, Theme.TEXT_PRIMARY, false);
        // The chevron points up while the panel is open.
        String chevron = open ? "\u25B4" : "\u25BE"; // ▴ ▾
        class_2561 chevComp = class_2561.method_43470(chevron);
        int chevW = font.method_27525(chevComp);
        // Right-aligned, with the same inset the label uses on the left.
        ctx.method_51439(font, chevComp, x + width - TEXT_PADDING - chevW, textY, Theme.TEXT_SECONDARY, false);
    }

    /** Render the open option list starting at {@code y}, one row per option,
     *  highlighting the hovered row and marking the selected one. */
    public void renderPanel(class_332 ctx, int x, int y, int width,
                            int mouseX, int mouseY) {
        // Draws nothing while closed, so callers may call this every frame.
        if (!open) return;
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        for (int i = 0; i < options.length; i++) {
            int oy = y + i * OPTION_HEIGHT;
            boolean hover = inBox(mouseX, mouseY, x, oy, width, OPTION_HEIGHT);
            int bg = hover ? Theme.SURFACE_HOVER : Theme.SURFACE;
            ctx.method_25294(x, oy, x + width, oy + OPTION_HEIGHT, bg);
            // Enum constants are singletons, so identity compare is enough. A 2 px bar on the left
            // marks the current value.
            if (options[i] == selected) {
                ctx.method_25294(x, oy, x + 2, oy + OPTION_HEIGHT, Theme.TEXT_PRIMARY);
            }
            String label = formatEnumName(options[i]);
            int textY = oy + (OPTION_HEIGHT - font.field_2000) / 2;
            ctx.method_51439(font, class_2561.method_43470(label),
                    x + TEXT_PADDING, textY, Theme.TEXT_PRIMARY, false);
        }
    }

    /** Click on card area — toggles open/close. Returns true if consumed. */
    public boolean mouseClickedCard(double mx, double my, int x, int y, int width) {
        // Only the card area counts. This toggles whether or not the panel is open.
        if (!inBox(mx, my, x, y, width, CARD_HEIGHT)) return false;
        open = !open;
        return true;
    }

    /** Click on a row in the open panel. Returns true if a row was selected. */
    public boolean mouseClickedPanel(double mx, double my, int x, int y, int width) {
        // Returns false when closed or when the click misses every row. A miss leaves the panel
        // open.
        if (!open) return false;
        for (int i = 0; i < options.length; i++) {
            int oy = y + i * OPTION_HEIGHT;
            if (inBox(mx, my, x, oy, width, OPTION_HEIGHT)) {
                E newVal = options[i];
                // Picking the current value only closes the panel, and onChange does not fire.
                if (newVal != selected) {
                    selected = newVal;
                    // The callback runs after selected is updated, so it sees the new value
                    // through selected().
                    onChange.accept(newVal);
                }
                close();
                return true;
            }
        }
        return false;
    }

    /** Enum-name → human-readable title-case. {@code TOP_RIGHT} →
     *  {@code "Top Right"}. */
    private static String formatEnumName(Enum<?> e) {
        // Empty pieces from leading or doubled underscores are skipped. For example, "A__B"
        // becomes "A B" and "FAST" becomes "Fast".
        String[] words = e.name().split("_");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (words[i].isEmpty()) continue;
            sb.append(Character.toUpperCase(words[i].charAt(0)));
            // Locale.ROOT keeps the lowercasing the same under any default locale.
            sb.append(words[i].substring(1).toLowerCase(Locale.ROOT));
            if (i < words.length - 1) sb.append(' ');
        }
        return sb.toString();
    }

    private static boolean inBox(double px, double py, int x, int y, int w, int h) {
        // The box is half-open. Stacked rows share an edge, and a point on that edge hits only the
        // lower row.
        return px >= x && px < x + w && py >= y && py < y + h;
    }
}
