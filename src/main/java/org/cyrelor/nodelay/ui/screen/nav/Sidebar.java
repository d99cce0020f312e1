package org.cyrelor.nodelay.ui.screen.nav;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.cyrelor.nodelay.ui.screen.theme.Layout;
import org.cyrelor.nodelay.ui.screen.theme.Theme;

/**
 * Vertical left-hand nav.
 *
 * <p>Each tab is rendered with a leading pixel-art icon followed by its label.
 * The icons are drawn from plain {@code fill} calls on integer coordinates.
 */
public final class Sidebar {

	public enum Tab {
		NETWORK("Network"),
		DISPLAY("Display"),
		CONTROLS("Controls"),
		ABOUT("About"),
		DISCORD("Discord");

		public final String label;
		Tab(String label) { this.label = label; }
	}

	/**
	 * Row order follows enum declaration order; reordering Tab moves rows and changes which index
	 * mouseClicked maps to each tab.
	 */
	private static final List<Tab> TABS = List.of(Tab.values());

	/** Horizontal distance from the sidebar's left edge to the label text. The
	 *  icon sits between {@code ICON_X_INSET} and {@code ICON_X_INSET + ICON_SIZE},
	 *  and the text runs from {@code LABEL_PADDING_LEFT} to the right. */
	private static final int LABEL_PADDING_LEFT = 32;
	/**
	 * 32 − 12 − 8 = 12, so the icon spans 12..24 and leaves an 8px gap before the label at 32.
	 */
	private static final int ICON_X_INSET = LABEL_PADDING_LEFT - 12 - 8; // 12px from edge
	private static final int ICON_SIZE = 12;
	private static final int TOP_INSET = 12;
	private static final int SELECTED_BAR_WIDTH = 3;
	private static final int ROW_HEIGHT = Layout.SIDEBAR_TAB_HEIGHT;

	private static final int DISCORD_BLUE = 0xFF5865F2;
	private static final int SELECTED_ROW_TINT = 0x182DD4FF;
	private Tab selected = Tab.NETWORK;

	public Tab getSelected() { return selected; }
	public void setSelected(Tab tab) { this.selected = tab; }

	public void render(class_332 ctx, int x, int y, int width, int height, int mouseX, int mouseY) {
		class_327 font = class_310.method_1551().field_1772;

		// Right-edge divider — 1px vertical line separating sidebar from content.
		ctx.method_25294(x + width - 1, y, x + width, y + height, Theme.BORDER);

		for (int i = 0; i < TABS.size(); i++) {
			Tab tab = TABS.get(i);
			// Row i starts at y + 12 + 32·i; e.g. i = 2 gives y + 76.
			int rowY = y + TOP_INSET + i * ROW_HEIGHT;
			
			// A row that does not fully fit is hidden along with all later rows; mouseClicked uses
			// the same check so hidden rows cannot be clicked.
			if (rowY + ROW_HEIGHT > y + height) break;

			boolean isSelected = tab == selected;
			// width − 1 keeps the divider column out of the hover area.
			boolean hovered = pointIn(mouseX, mouseY, x, rowY, width - 1, ROW_HEIGHT);

			// Hover shading is skipped on the selected row so it does not cover the selection
			// tint.
			if (hovered && !isSelected) {
				ctx.method_25294(x, rowY, x + width - 1, rowY + ROW_HEIGHT, Theme.SURFACE_HOVER);
			}

			if (isSelected) {
				// The tint's alpha is 0x18 (24 of 255), so it only lightly shades the row.
				ctx.method_25294(x, rowY, x + width - 1, rowY + ROW_HEIGHT, SELECTED_ROW_TINT);
				ctx.method_25294(x, rowY, x + SELECTED_BAR_WIDTH, rowY + ROW_HEIGHT, Theme.ACCENT_CYAN_SOFT);
			}

			// Icon first.
			int iconX = x + ICON_X_INSET;
			// Centers the icon: (32 − 12) / 2 = 10 px below the row top.
			int iconY = rowY + (ROW_HEIGHT - ICON_SIZE) / 2;
			int iconColor = isSelected ? Theme.TEXT_PRIMARY : Theme.TEXT_SECONDARY;
			drawIcon(ctx, tab, iconX, iconY, iconColor);

			// Label — bold white when selected, grey otherwise; Discord uses its
			// brand blue when not selected.
			class_2561 label = isSelected
				? class_2561.method_43470(tab.label).method_27692(class_124.field_1067)
				: class_2561.method_43470(tab.label);

			int textColor = isSelected ? Theme.TEXT_PRIMARY : Theme.TEXT_SECONDARY;
			if (tab == Tab.DISCORD && !isSelected) {
				textColor = DISCORD_BLUE;
			}

			// Integer division rounds down; a text height of 9 gives (32 − 9) / 2 = 11.
			int textY = rowY + (ROW_HEIGHT - font.field_2000) / 2;
			ctx.method_51439(font, label, x + LABEL_PADDING_LEFT, textY, textColor, false);
		}
	}

	/**
	 * Pixel-art icons in a 12×12 grid, rendered with integer × integer rects.
	 * No font scaling, no fractional positioning — always crisp.
	 */
	private static void drawIcon(class_332 ctx, Tab tab, int x, int y, int color) {
		switch (tab) {
			case NETWORK -> {
				// Signal bars — three rising vertical segments.
				ctx.method_25294(x,      y + 8,  x + 2, y + 12, color);
				ctx.method_25294(x + 4,  y + 5,  x + 6, y + 12, color);
				ctx.method_25294(x + 8,  y + 2,  x + 10, y + 12, color);
			}
			case DISPLAY -> {
				// Monitor frame + stand.
				ctx.method_25294(x,     y,      x + 12, y + 9,  color);
				// Drawn after the frame so it hollows out the inside; swapping the order would
				// hide it.
				ctx.method_25294(x + 1, y + 1,  x + 11, y + 8,  Theme.BG); // screen inset
				ctx.method_25294(x + 4, y + 9,  x + 8,  y + 11, color);
				ctx.method_25294(x + 2, y + 11, x + 10, y + 12, color);
			}
			case CONTROLS -> {
				// Keyboard outline with a single key in the middle.
				ctx.method_25294(x,     y + 2,  x + 12, y + 11, color);
				ctx.method_25294(x + 1, y + 3,  x + 11, y + 10, Theme.BG);
				ctx.method_25294(x + 4, y + 5,  x + 8,  y + 8,  color);
			}
			case ABOUT -> {
				// Letter "i" — dot + vertical stem.
				ctx.method_25294(x + 5, y + 1,  x + 7, y + 3,  color);
				ctx.method_25294(x + 5, y + 5,  x + 7, y + 11, color);
			}
			case DISCORD -> {
				// Stylized bubble with notch tail.
				ctx.method_25294(x,     y + 1, x + 12, y + 9,  DISCORD_BLUE);
				ctx.method_25294(x + 2, y + 9, x + 6,  y + 11, DISCORD_BLUE); // tail
				ctx.method_25294(x + 3, y + 4, x + 5,  y + 6,  Theme.TEXT_PRIMARY);   // eye
				ctx.method_25294(x + 7, y + 4, x + 9,  y + 6,  Theme.TEXT_PRIMARY);
			}
		}
	}

	/**
	 * Selects and returns true only when the click hits a visible row; otherwise selection is
	 * unchanged.
	 */
	public boolean mouseClicked(double mx, double my, int x, int y, int width, int height) {
		for (int i = 0; i < TABS.size(); i++) {
			int rowY = y + TOP_INSET + i * ROW_HEIGHT;
			
			if (rowY + ROW_HEIGHT > y + height) break;

			if (pointIn(mx, my, x, rowY, width - 1, ROW_HEIGHT)) {
				selected = TABS.get(i);
				return true;
			}
		}
		return false;
	}

	private static boolean pointIn(double px, double py, int x, int y, int w, int h) {
		// Right and bottom edges are exclusive, so a point on the border between two rows matches
		// only the lower one.
		return px >= x && px < x + w && py >= y && py < y + h;
	}
}
