/*
 * Presents an in-game settings window for the mod's network, HUD badge and keybind options, split
 * into tabs chosen from a sidebar. Edits land in a working copy of the persisted config, and every
 * widget callback replaces that copy and pushes it as a live preview. Closing the screen either
 * saves the copy or drops the preview. Drawing and mouse handling each compute the same window
 * geometry on their own, so each render method and its click handler must change together. Hit
 * tests use the cursor position recorded during the last draw. The open dropdown, the dragged
 * slider, keybind capture and the reset overlay live in fields that drawing and input both read
 * and write.
 */
package org.cyrelor.nodelay.ui.screen;

import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;
import org.cyrelor.nodelay.client.NodelayClient;
import org.cyrelor.nodelay.config.ConfigManager;
import org.cyrelor.nodelay.config.NoDelayConfig;
import org.cyrelor.nodelay.ui.KeyBindings;
import org.cyrelor.nodelay.ui.screen.nav.Sidebar;
import org.cyrelor.nodelay.ui.screen.theme.Layout;
import org.cyrelor.nodelay.ui.screen.theme.Theme;
import org.cyrelor.nodelay.ui.screen.widget.DropdownWidget;
import org.cyrelor.nodelay.ui.screen.widget.Focusable;
import org.cyrelor.nodelay.ui.screen.widget.KeybindWidget;
import org.cyrelor.nodelay.ui.screen.widget.NodelayButton;
import org.cyrelor.nodelay.ui.screen.widget.OptionCard;
import org.cyrelor.nodelay.ui.screen.widget.RowWidget;
import org.cyrelor.nodelay.ui.screen.widget.SectionHeader;
import org.cyrelor.nodelay.ui.screen.widget.SliderWidget;
import org.cyrelor.nodelay.ui.screen.widget.StatusRow;
import org.cyrelor.nodelay.ui.screen.widget.ToggleWidget;

/**
 * NoDelay settings screen. Flat panel with hairline border, branded
 * header with version label, vertical sidebar navigation, content tabs
 * (Network / Display / Controls / About / Discord), keyboard nav,
 * sliders, dropdowns, reset-to-defaults confirmation overlay.
 */
public final class NoDelayScreen extends class_437 {

    private static final class_2561 TITLE = class_2561.method_43470("NoDelay");

    /**
     * Screen handed back when this one closes; it may be null and is passed on unchanged.
     */
    @Nullable
    private final class_437 parent;

    private final Sidebar sidebar = new Sidebar();
    /**
     * Either "v" followed by the mod container's friendly version, or "v?" when no container is
     * found; it is shown in the header and on the About tab.
     */
    private final String versionLabel;

    /**
     * Edited settings not yet saved. Each widget callback assigns the config returned by a with*
     * call, then previews it, so this field always holds the latest combination of edits. Reset
     * replaces it with the default config.
     */
    private NoDelayConfig workingCopy;

    /**
     * Filled by buildNetworkRows in a fixed order. That order sets the grid position, the keyboard
     * focus order and the click hit-test order.
     */
    private final List<OptionCard> networkCards = new ArrayList<>();
    private final SectionHeader networkSectionHeader = new SectionHeader("Connection");

    private final SectionHeader badgeSectionHeader = new SectionHeader("Badge");
    private final SectionHeader keybindsSectionHeader = new SectionHeader("Keybinds");
    private final SectionHeader aboutSectionHeader = new SectionHeader("About");

  
    private final StatusRow statusRow = new StatusRow();

  
    /**
     * Display-tab widgets are rebuilt from workingCopy by buildDisplayWidgets, so after a reset
     * every field here points at a new instance.
     */
    private RowWidget hudBadgeEnabledRow;
    private DropdownWidget<NoDelayConfig.HudCorner> hudCornerDropdown;
    private SliderWidget hudXOffsetSlider;
    private SliderWidget hudYOffsetSlider;
    private DropdownWidget<NoDelayConfig.HudBadgeStyle> hudBadgeStyleDropdown;

    /**
     * These widths are used both when drawing and in the click handlers. The hit boxes line up
     * with what is drawn only while both sides read the same constant.
     */
    private static final int DROPDOWN_CARD_WIDTH = 128;
    private static final int SLIDER_WIDTH = 160;
    private static final int KEYBIND_WIDTH = 128;

    
    /**
     * Display rows stack at a pitch of 30 + 6 = 36 pixels, a spacing that renderDisplayTab and the
     * DISPLAY branch of the click handler both repeat.
     */
    private static final int DISPLAY_ROW_HEIGHT = 30;
    private static final int DISPLAY_ROW_GAP = 6;

  
    private KeybindWidget toggleKeybindWidget;
    private KeybindWidget openMenuKeybindWidget;
    private RowWidget showToggleToastRow;

  
    /**
     * Keybind widget currently waiting for a key press. Set by a click or by Enter, and cleared
     * once a key is bound, unbound or the capture is cancelled.
     */
    @Nullable
    private KeybindWidget activeCaptureWidget;

    /**
     * While true, the reset overlay is drawn over everything, every click is consumed by the
     * overlay logic, and Esc dismisses it.
     */
    private boolean confirmingReset = false;

    /**
     * Rectangles written by renderResetOverlay on each frame it draws. The click handler hit-tests
     * these values, so they describe the overlay as last drawn.
     */
    private int overlayCancelX, overlayCancelY, overlayCancelW, overlayCancelH;
    private int overlayResetX, overlayResetY, overlayResetW, overlayResetH;
    private int overlayCardX, overlayCardY, overlayCardW, overlayCardH;

    private String loaderVersionLabel, mcVersionLabel;

    /**
     * Index into currentTabFocusables, where -1 means nothing is focused. It is reset whenever the
     * tab changes or the widgets are rebuilt, because the same index would point at a different
     * widget.
     */
    private int focusedIndex = -1;

    /**
     * Tab seen on the previous frame, compared on each draw to notice tab switches from any
     * source.
     */
    @Nullable
    private Sidebar.Tab lastRenderedTab = null;

    /**
     * Slider being dragged, with the track position and width captured at press time. The drag
     * handler maps the cursor against this stored track rather than recomputing the layout.
     */
    @Nullable
    private SliderWidget activeSlider;
    private int activeSliderX;
    private int activeSliderWidth;

    /**
     * Dropdown whose panel is drawn last, above other widgets. The panel origin is the bottom-left
     * of its card and its width is the card width, both recorded during the frame that drew the
     * card.
     */
    @Nullable
    private DropdownWidget<?> openDropdown;
    private int openPanelX;
    private int openPanelY;
    private int openPanelWidth;

   
    /**
     * Counts calls to the tick method so the status row refreshes once every STATUS_REFRESH_TICKS
     * calls instead of on every call.
     */
    private int statusTickCounter = 0;
    private static final int STATUS_REFRESH_TICKS = 20;

  
    /**
     * Cursor position from the most recent draw. Click and drag handlers test against these values
     * instead of the event's own coordinates.
     */
    private double lastMouseX = -1;
    private double lastMouseY = -1;

   
    /**
     * Card bounds written while the Discord tab is drawn and read only when that tab is selected.
     * They always describe the card as last drawn.
     */
    private int discordCardX;
    private int discordCardY;
    private int discordCardW;
    private int discordCardH;

    private static final String DISCORD_INVITE_URL = "https://discord.gg/example-community";

    public NoDelayScreen(@Nullable class_437 parent) {
        super(TITLE);
        this.parent = parent;
        this.versionLabel = readModVersion();
        this.loaderVersionLabel = readContainerVersion("fabricloader", "Fabric");
        this.mcVersionLabel = readContainerVersion("minecraft", "Minecraft");
        // The working copy must be set before the build methods run, because every widget takes
        // its initial state from it.
        this.workingCopy = ConfigManager.getPersisted();
        buildNetworkRows();
        buildDisplayWidgets();
        buildControlsWidgets();
    }

    /**
     * Produces the prefix, a space and the container's friendly version, or the prefix followed by
     * " ?" when the loader has no container with that id.
     */
    private static String readContainerVersion(String modId, String prefix) {
        return FabricLoader.getInstance().getModContainer(modId)
                .map(c -> prefix + " " + c.getMetadata().getVersion().getFriendlyString())
                .orElse(prefix + " ?");
    }

    /**
     * The two keybind widgets wrap the bindings supplied by KeyBindings. The toast toggle writes
     * its state into the working copy and previews it, like the other option widgets.
     */
    private void buildControlsWidgets() {
        toggleKeybindWidget = new KeybindWidget(KeyBindings.toggleKey());
        openMenuKeybindWidget = new KeybindWidget(KeyBindings.openMenuKey());

        ToggleWidget toastToggle = new ToggleWidget(workingCopy.showToggleToast(), v -> {
            workingCopy = workingCopy.withShowToggleToast(v);
            pushPreview();
        });
        showToggleToastRow = new RowWidget(
                "Show on-screen toast when toggled",
                "Display a small popup in the corner whenever the toggle keybind fires.",
                toastToggle
        );
    }

    /**
     * Every option change goes through here, so the rest of the client sees the working copy
     * before anything is saved.
     */
    private void pushPreview() {
        ConfigManager.preview(workingCopy);
    }

    private void rebuildAllWidgets() {
        // The card list must be cleared first, because buildNetworkRows appends to it. Without the
        // clear the list would hold eight cards, and the grid would draw duplicates bound to stale
        // state.
        networkCards.clear();
        buildNetworkRows();
        buildDisplayWidgets();
        buildControlsWidgets();
        focusedIndex = -1;
    }

    /**
     * Order matches the on-screen order, so Tab moves top to bottom (and left to right on the
     * grid). The NETWORK case assumes exactly the four cards added by buildNetworkRows. ABOUT and
     * DISCORD have nothing focusable.
     */
    private List<Focusable> currentTabFocusables() {
        return switch (sidebar.getSelected()) {
            case NETWORK -> List.of(
                networkCards.get(0), networkCards.get(1),
                networkCards.get(2), networkCards.get(3));
            case DISPLAY -> List.of(
                hudBadgeEnabledRow, hudCornerDropdown,
                hudXOffsetSlider, hudYOffsetSlider,
                hudBadgeStyleDropdown);
            case CONTROLS -> List.of(
                toggleKeybindWidget, openMenuKeybindWidget,
                showToggleToastRow);
            case ABOUT -> List.of();
            case DISCORD -> List.of();
        };
    }

    @Nullable
    private Focusable focusedWidget() {
        // Bounds-checks the index against the current tab's list. A stale index left over from a
        // longer list yields null instead of throwing.
        List<Focusable> list = currentTabFocusables();
        if (focusedIndex >= 0 && focusedIndex < list.size()) {
            return list.get(focusedIndex);
        }
        return null;
    }

    /**
     * Adds four cards, each a toggle whose callback updates one boolean in the working copy and
     * previews it. Indexes 0 to 3 fill the two-column grid row by row.
     */
    private void buildNetworkRows() {
        ToggleWidget tcpNoDelayToggle = new ToggleWidget(workingCopy.enabled(), v -> {
            workingCopy = workingCopy.withEnabled(v);
            pushPreview();
        });
        networkCards.add(OptionCard.toggle("ND", "TCP NoDelay", "Send packets without batching", Theme.TILE_CYAN, tcpNoDelayToggle));

        ToggleWidget loginPhaseToggle = new ToggleWidget(workingCopy.applyDuringLogin(), v -> {
            workingCopy = workingCopy.withApplyDuringLogin(v);
            pushPreview();
        });
        networkCards.add(OptionCard.toggle("LP", "Login Phase", "Apply during handshake", Theme.TILE_INDIGO, loginPhaseToggle));

        ToggleWidget reapplyToggle = new ToggleWidget(workingCopy.reapplyOnReconnect(), v -> {
            workingCopy = workingCopy.withReapplyOnReconnect(v);
            pushPreview();
        });
        networkCards.add(OptionCard.toggle("RA", "Reapply", "Reapply on every reconnect", Theme.TILE_AMBER, reapplyToggle));

        ToggleWidget dscpToggle = new ToggleWidget(workingCopy.lowLatencyDscp(), v -> {
            workingCopy = workingCopy.withLowLatencyDscp(v);
            pushPreview();
        });
        networkCards.add(OptionCard.toggle("QoS", "DSCP Marking", "Low-latency traffic class", Theme.TILE_ROSE, dscpToggle));
    }

    private void buildDisplayWidgets() {
        ToggleWidget showBadgeToggle = new ToggleWidget(workingCopy.hudBadgeEnabled(), v -> {
            workingCopy = workingCopy.withHudBadgeEnabled(v);
            pushPreview();
        });
        hudBadgeEnabledRow = new RowWidget(
                "Show HUD badge",
                "Draws a small \"ND\" indicator while NoDelay is active.",
                showBadgeToggle
        );

        hudCornerDropdown = new DropdownWidget<>(
                NoDelayConfig.HudCorner.values(),
                workingCopy.hudCorner(),
                v -> {
                    workingCopy = workingCopy.withHudCorner(v);
                    pushPreview();
                }
        );

        // Both offset sliders span -50 to 50 and start from the working copy. The arrow keys move
        // a focused slider one unit at a time.
        hudXOffsetSlider = new SliderWidget(-50, 50, workingCopy.hudXOffset(), v -> {
            workingCopy = workingCopy.withHudXOffset(v);
            pushPreview();
        });

        hudYOffsetSlider = new SliderWidget(-50, 50, workingCopy.hudYOffset(), v -> {
            workingCopy = workingCopy.withHudYOffset(v);
            pushPreview();
        });

        hudBadgeStyleDropdown = new DropdownWidget<>(
                NoDelayConfig.HudBadgeStyle.values(),
                workingCopy.hudBadgeStyle(),
                v -> {
                    workingCopy = workingCopy.withHudBadgeStyle(v);
                    pushPreview();
                }
        );
    }

    /**
     * Same lookup as readContainerVersion but with a "v" prefix, so a missing mod container shows
     * "v?".
     */
    private static String readModVersion() {
        return FabricLoader.getInstance().getModContainer("nodelay")
                .map(c -> "v" + c.getMetadata().getVersion().getFriendlyString())
                .orElse("v?");
    }

    public void method_25420(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        // Covers the whole screen with the same fill the reset overlay uses as its backdrop.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0000000);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        // Stored on every frame so that later clicks and drags hit-test against what was actually
        // drawn.
        this.lastMouseX = mouseX;
        this.lastMouseY = mouseY;
        // Clear focus when tab changes so keyboard nav starts fresh.
        if (sidebar.getSelected() != this.lastRenderedTab) {
            this.lastRenderedTab = sidebar.getSelected();
            this.focusedIndex = -1;
        }

        // Geometry comes from Layout on each frame, so the window follows screen resizes. The
        // click handler derives identical values from the same calls.
        int wx = Layout.windowX(this.field_22789);
        int wy = Layout.windowY(this.field_22790);
        int ww = Layout.windowWidth(this.field_22789);
        int wh = Layout.windowHeight(this.field_22790);

        ctx.method_25294(wx, wy, wx + ww, wy + wh, Theme.BG);

        // Draws four one-pixel strips along the edges on top of the background, giving a hairline
        // frame.
        int border = Theme.BORDER_STRONG;
        ctx.method_25294(wx, wy, wx + ww, wy + 1, border);
        ctx.method_25294(wx, wy + wh - 1, wx + ww, wy + wh, border);
        ctx.method_25294(wx, wy, wx + 1, wy + wh, border);
        ctx.method_25294(wx + ww - 1, wy, wx + ww, wy + wh, border);

        drawHeader(ctx, wx, wy, ww);
        drawHeaderHairline(ctx, wx, wy + Layout.HEADER_HEIGHT, ww);

        // The body starts one pixel under the header hairline, and its height stops one pixel
        // above the footer line. For example, with wy 20 and a header height of 50, the body
        // starts at 71.
        int bodyY = wy + Layout.HEADER_HEIGHT + 1;
        int footerY = wy + wh - Layout.FOOTER_HEIGHT;
        int bodyH = (footerY - bodyY) - 1;

        sidebar.render(ctx, wx, bodyY, Layout.SIDEBAR_WIDTH, bodyH, mouseX, mouseY);

        int contentX = wx + Layout.SIDEBAR_WIDTH;
        int contentW = ww - Layout.SIDEBAR_WIDTH;
        renderTabContent(ctx, contentX, bodyY, contentW, bodyH, mouseX, mouseY);

        ctx.method_25294(wx, footerY, wx + ww, footerY + 1, Theme.BORDER);

        // The base draws the DONE and RESET buttons, after the window so they sit on top of it.
        super.method_25394(ctx, mouseX, mouseY, partialTick);

        // The open dropdown panel is drawn after the base buttons, so it overlaps them and the
        // content below its card.
        if (this.openDropdown != null && this.openDropdown.isOpen()) {
            this.openDropdown.renderPanel(ctx, this.openPanelX, this.openPanelY, this.openPanelWidth, mouseX, mouseY);
        }

        // The overlay is drawn last so it covers the window, the buttons and any open panel.
        if (this.confirmingReset) {
            renderResetOverlay(ctx, mouseX, mouseY);
        }
    }

    private void renderTabContent(class_332 ctx, int x, int y, int width, int height, int mouseX, int mouseY) {
        // Forget a dropdown that has closed since the last frame.
        if (this.openDropdown != null && !this.openDropdown.isOpen()) {
            this.openDropdown = null;
        }
        // Each tab draws into the area to the right of the sidebar. Only the Discord tab records
        // hit-test geometry here; the other tabs' click geometry is recomputed in the click
        // handler.
        switch (sidebar.getSelected()) {
            case NETWORK  -> renderNetworkTab(ctx, x, y, width, mouseX, mouseY);
            case DISPLAY  -> renderDisplayTab(ctx, x, y, width, mouseX, mouseY);
            case CONTROLS -> renderControlsTab(ctx, x, y, width, mouseX, mouseY);
            case ABOUT    -> renderAboutTab(ctx, x, y, width);
            case DISCORD  -> renderDiscordTab(ctx, x, y, width, mouseX, mouseY);
        }
    }

    /**
     * Shows a section header followed by label and value lines, then a centred credit line.
     * Nothing on this tab reacts to input.
     */
    private void renderAboutTab(class_332 ctx, int x, int y, int width) {
        int innerX = x + Layout.PADDING;
        int innerW = width - Layout.PADDING * 2;
        int cursorY = y + Layout.PADDING;

        aboutSectionHeader.render(ctx, innerX, cursorY, innerW);
        cursorY += 44;

        // Line pitch is the font height plus 8. The last line advances by two pitches, leaving a
        // blank gap before the credit.
        int lineH = this.field_22793.field_2000 + 8;
        drawAboutLine(ctx, innerX, cursorY, innerW, "Name",      "NoDelay");                     cursorY += lineH;
        drawAboutLine(ctx, innerX, cursorY, innerW, "Version",   this.versionLabel);             cursorY += lineH;
        drawAboutLine(ctx, innerX, cursorY, innerW, "Loader",    this.loaderVersionLabel);       cursorY += lineH;
        drawAboutLine(ctx, innerX, cursorY, innerW, "Minecraft", this.mcVersionLabel);           cursorY += lineH * 2;

        class_2561 credit = class_2561.method_43470("Made by example-dev · MIT License");
        int creditW = this.field_22793.method_27525(credit);
        // Centres the credit: with innerW 300 and a text width of 180, it starts 60 pixels in.
        int creditX = innerX + (innerW - creditW) / 2;
        ctx.method_51439(this.field_22793, credit, creditX, cursorY, Theme.TEXT_SECONDARY, false);
    }

    /**
     * Draws a clickable invite card whose colour and prompt text change on hover, and stores its
     * bounds for the click handler.
     */
    private void renderDiscordTab(class_332 ctx, int x, int y, int width, int mouseX, int mouseY) {
        int innerX = x + Layout.PADDING;
        int innerW = width - Layout.PADDING * 2;
        int cursorY = y + Layout.PADDING;

        // Section header.
        SectionHeader header = new SectionHeader("Community");
        header.render(ctx, innerX, cursorY, innerW);
        cursorY += 44;

        // Discord CTA card.
        int cardH = 120;
        int cardX = innerX;
        int cardY = cursorY;
        int cardW = innerW;

        boolean hovered = mouseX >= cardX && mouseX < cardX + cardW
                && mouseY >= cardY && mouseY < cardY + cardH;
        // Hover is computed from this frame's cursor, so both the card colour and the prompt text
        // switch as soon as the cursor enters.
        int bg = hovered ? 0xFF4752C4 : 0xFF5865F2;

        ctx.method_25294(cardX, cardY, cardX + cardW, cardY + cardH, bg);

        // Simple white emblem built from filled rectangles.
        int iconCx = cardX + cardW / 2;
        int iconY = cardY + 12;
        int iconColor = Theme.TEXT_PRIMARY;
        ctx.method_25294(iconCx - 12, iconY, iconCx + 12, iconY + 16, iconColor);
        ctx.method_25294(iconCx - 8,  iconY + 16, iconCx - 2, iconY + 20, iconColor);
        // These two rectangles are painted in the card background colour over the white block,
        // cutting out the emblem's two openings.
        ctx.method_25294(iconCx - 8,  iconY + 4, iconCx - 4, iconY + 12, bg);
        ctx.method_25294(iconCx + 4,  iconY + 4, iconCx + 8, iconY + 12, bg);

        // Title (1.4× scaled).
        var font = this.field_22793;
        class_2561 title = class_2561.method_43470("EXAMPLE COMMUNITY").method_27692(class_124.field_1067);
        float titleScale = 1.4f;
        int titleRawW = font.method_27525(title);
        float titleScaledW = titleRawW * titleScale;
        // Coordinates are divided by the scale because the pushed matrix multiplies them again.
        // With cardX 100, cardW 300 and a raw width of 100, the scaled width is 140, giving (100 +
        // 80) / 1.4 ≈ 128.6, which lands at x 180 after scaling.
        float titleX = (cardX + (cardW - titleScaledW) / 2.0f) / titleScale;
        float titleY = (cardY + 38) / titleScale;
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(titleScale, titleScale);
        ctx.method_51439(font, title, (int)titleX, (int)titleY, Theme.TEXT_PRIMARY, false);
        ctx.method_51448().popMatrix();

        // Subtitle.
        class_2561 subtitle = class_2561.method_43470("Join our community on Discord");
        int subtitleW = font.method_27525(subtitle);
        int subtitleX = cardX + (cardW - subtitleW) / 2;
        int subtitleY = cardY + 64;
        ctx.method_51439(font, subtitle, subtitleX, subtitleY, Theme.TEXT_PRIMARY, false);

        // CTA prompt.
        class_2561 prompt = class_2561.method_43470(hovered ? "▶  CLICK TO OPEN  ◀" : "discord.gg/example-community").method_27692(class_124.field_1067);
        int promptW = font.method_27525(prompt);
        int promptX = cardX + (cardW - promptW) / 2;
        int promptY = cardY + cardH - 18;
        ctx.method_51439(font, prompt, promptX, promptY, Theme.TEXT_PRIMARY, false);

        // Hit-test area for click.
        this.discordCardX = cardX;
        this.discordCardY = cardY;
        this.discordCardW = cardW;
        this.discordCardH = cardH;
    }

    /**
     * Opens the invite in the system browser when the desktop API supports browsing. Otherwise, or
     * on any exception, it only logs a warning and the screen stays open.
     */
    private static void openDiscordInvite() {
        try {
            if (Desktop.isDesktopSupported()
                    && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(DISCORD_INVITE_URL));
            } else {
                NodelayClient.LOGGER.warn("[NoDelay] Desktop browse not supported on this platform");
            }
        } catch (Exception e) {
            NodelayClient.LOGGER.warn("[NoDelay] failed to open Discord URL: {}", e.getMessage());
        }
    }

    /**
     * Label in bold on the left, value right-aligned: with x 10, width 200 and a value width of
     * 50, the value starts at 160.
     */
    private void drawAboutLine(class_332 ctx, int x, int y, int width, String label, String value) {
        class_2561 labelComp = class_2561.method_43470(label).method_27692(class_124.field_1067);
        class_2561 valueComp = class_2561.method_43470(value);
        ctx.method_51439(this.field_22793, labelComp, x, y, Theme.TEXT_PRIMARY, false);
        int valueW = this.field_22793.method_27525(valueComp);
        ctx.method_51439(this.field_22793, valueComp, x + width - valueW, y, Theme.TEXT_SECONDARY, false);
    }

    /**
     * Stacks two keybind rows and the toast row 64 pixels apart after a 44-pixel header block. The
     * CONTROLS branch of the click handler repeats these offsets.
     */
    private void renderControlsTab(class_332 ctx, int x, int y, int width, int mouseX, int mouseY) {
        int innerX = x + Layout.PADDING;
        int innerW = width - Layout.PADDING * 2;
        int cursorY = y + Layout.PADDING;

        keybindsSectionHeader.render(ctx, innerX, cursorY, innerW);
        cursorY += 44;

        Focusable focused = focusedWidget();

        renderKeybindRow(ctx, innerX, cursorY, innerW, mouseX, mouseY,
                "Toggle keybind", toggleKeybindWidget, focused == toggleKeybindWidget);
        cursorY += 64;

        renderKeybindRow(ctx, innerX, cursorY, innerW, mouseX, mouseY,
                "Open this menu keybind", openMenuKeybindWidget, focused == openMenuKeybindWidget);
        cursorY += 64;

        showToggleToastRow.render(ctx, innerX, cursorY, innerW, mouseX, mouseY, focused == showToggleToastRow);
    }

    /**
     * Hover fills the row, and focus draws a one-pixel bar on its left edge. The key widget sits
     * right-aligned, 12 pixels below the row top, which handleKeybindRowClick mirrors.
     */
    private void renderKeybindRow(class_332 ctx, int x, int y, int width, int mouseX, int mouseY,
                                  String label, KeybindWidget kb, boolean focused) {
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + Layout.ROW_HEIGHT;
        if (hovered) ctx.method_25294(x, y, x + width, y + Layout.ROW_HEIGHT, Theme.SURFACE_HOVER);
        if (focused) ctx.method_25294(x, y, x + 1, y + Layout.ROW_HEIGHT, Theme.BORDER_STRONG);
        class_2561 labelComp = class_2561.method_43470(label).method_27692(class_124.field_1067);
        int textY = y + ((Layout.ROW_HEIGHT - this.field_22793.field_2000) / 2);
        ctx.method_51439(this.field_22793, labelComp, x + Layout.PADDING, textY, Theme.TEXT_PRIMARY, false);
        int kbX = x + width - Layout.PADDING - KEYBIND_WIDTH;
        int kbY = y + 12;
        kb.render(ctx, kbX, kbY, KEYBIND_WIDTH, focused);
    }

    /**
     * Lays the cards out in a two-column grid under the section header, then puts the status row
     * below the last grid row.
     */
    private void renderNetworkTab(class_332 ctx, int x, int y, int width, int mouseX, int mouseY) {
        int innerX = x + Layout.PADDING;
        int innerW = width - Layout.PADDING * 2;
        int cursorY = y + Layout.PADDING;

        this.networkSectionHeader.render(ctx, innerX, cursorY, innerW);
        cursorY += 36;

        Focusable focused = focusedWidget();

        int gap = 8;
        // Two columns share the inner width minus one gap. With innerW 300, each card is 146 wide
        // and the second column starts 154 pixels in.
        int cardW = (innerW - gap) / 2;
        int cardH = OptionCard.CARD_HEIGHT;
        for (int i = 0; i < this.networkCards.size(); i++) {
            int col = i % 2;
            int row = i / 2;
            int cardX = innerX + col * (cardW + gap);
            int cardY = cursorY + row * (cardH + gap);
            OptionCard card = this.networkCards.get(i);
            card.render(ctx, cardX, cardY, cardW, cardH, mouseX, mouseY, focused == card);
        }
        // Rounds up so an odd card count still reserves its last row: four cards give 2 rows and
        // five would give 3.
        int rows = (this.networkCards.size() + 1) / 2;
        cursorY += rows * (cardH + gap);

        this.statusRow.render(ctx, innerX, cursorY, innerW);
    }

    private void renderDisplayTab(class_332 ctx, int x, int y, int width, int mouseX, int mouseY) {
        int innerX = x + Layout.PADDING;
        int innerW = width - Layout.PADDING * 2;
        int cursorY = y + Layout.PADDING;

        this.badgeSectionHeader.render(ctx, innerX, cursorY, innerW);
        cursorY += SectionHeader.HEIGHT + DISPLAY_ROW_GAP;

        // Rows are drawn in the same order as the DISPLAY list in currentTabFocusables. The badge
        // row is drawn as a compact toggle row, but it is its RowWidget that is compared against
        // the focused widget.
        Focusable focused = focusedWidget();

        // Show HUD badge toggle
        renderCompactToggleRow(ctx, innerX, cursorY, innerW, mouseX, mouseY,
                "Show HUD badge", this.hudBadgeEnabledRow.toggle(),
                focused == this.hudBadgeEnabledRow);
        cursorY += DISPLAY_ROW_HEIGHT + DISPLAY_ROW_GAP;

        // HUD corner dropdown
        renderDropdownRow(ctx, innerX, cursorY, innerW, DISPLAY_ROW_HEIGHT, mouseX, mouseY,
                "HUD position", this.hudCornerDropdown, focused == this.hudCornerDropdown);
        cursorY += DISPLAY_ROW_HEIGHT + DISPLAY_ROW_GAP;

        // HUD X offset slider
        renderSliderRow(ctx, innerX, cursorY, innerW, DISPLAY_ROW_HEIGHT, mouseX, mouseY,
                "HUD X offset", this.hudXOffsetSlider, focused == this.hudXOffsetSlider);
        cursorY += DISPLAY_ROW_HEIGHT + DISPLAY_ROW_GAP;

        // HUD Y offset slider
        renderSliderRow(ctx, innerX, cursorY, innerW, DISPLAY_ROW_HEIGHT, mouseX, mouseY,
                "HUD Y offset", this.hudYOffsetSlider, focused == this.hudYOffsetSlider);
        cursorY += DISPLAY_ROW_HEIGHT + DISPLAY_ROW_GAP;

        // HUD badge style dropdown
        renderDropdownRow(ctx, innerX, cursorY, innerW, DISPLAY_ROW_HEIGHT, mouseX, mouseY,
                "Badge style", this.hudBadgeStyleDropdown, focused == this.hudBadgeStyleDropdown);
    }

    /**
     * Draws only the label and the toggle, at DISPLAY_ROW_HEIGHT, with the switch 5 pixels below
     * the row top. Clicks anywhere in the row flip it through handleCompactToggleRowClick.
     */
    private void renderCompactToggleRow(class_332 ctx, int x, int y, int width,
                                          int mouseX, int mouseY, String label,
                                          ToggleWidget toggle, boolean focused) {
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + DISPLAY_ROW_HEIGHT;
        if (hovered) ctx.method_25294(x, y, x + width, y + DISPLAY_ROW_HEIGHT, Theme.SURFACE_HOVER);
        if (focused) ctx.method_25294(x, y, x + 1, y + DISPLAY_ROW_HEIGHT, Theme.BORDER_STRONG);
        class_2561 labelComp = class_2561.method_43470(label).method_27692(class_124.field_1067);
        int textY = y + ((DISPLAY_ROW_HEIGHT - this.field_22793.field_2000) / 2);
        ctx.method_51439(this.field_22793, labelComp, x + Layout.PADDING, textY, Theme.TEXT_PRIMARY, false);
        int toggleX = x + width - Layout.PADDING - ToggleWidget.WIDTH;
        int toggleY = y + 5;
        toggle.render(ctx, toggleX, toggleY, focused);
    }

    /**
     * The card is right-aligned and vertically centred in the row, using the same formula
     * handleDropdownRowClick uses to hit-test it.
     */
    private void renderDropdownRow(class_332 ctx, int x, int y, int width, int rowHeight,
                                    int mouseX, int mouseY, String label, DropdownWidget<?> dropdown,
                                    boolean focused) {
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + rowHeight;
        if (hovered) ctx.method_25294(x, y, x + width, y + rowHeight, Theme.SURFACE_HOVER);
        if (focused) ctx.method_25294(x, y, x + 1, y + rowHeight, Theme.BORDER_STRONG);
        class_2561 labelComp = class_2561.method_43470(label).method_27692(class_124.field_1067);
        int textY = y + ((rowHeight - this.field_22793.field_2000) / 2);
        ctx.method_51439(this.field_22793, labelComp, x + Layout.PADDING, textY, Theme.TEXT_PRIMARY, false);
        int cardX = x + width - Layout.PADDING - DROPDOWN_CARD_WIDTH;
        int cardY = y + (rowHeight - DropdownWidget.CARD_HEIGHT) / 2;
        dropdown.renderCard(ctx, cardX, cardY, DROPDOWN_CARD_WIDTH, focused);
        // Defer the panel so it is drawn on top of the other widgets.
        // Only one dropdown is open at a time; handleDropdownRowClick
        // closes the others.
        if (dropdown.isOpen()) {
            this.openDropdown = dropdown;
            this.openPanelX = cardX;
            this.openPanelY = cardY + DropdownWidget.CARD_HEIGHT;
            this.openPanelWidth = DROPDOWN_CARD_WIDTH;
        }
    }

    /**
     * The track is right-aligned and vertically centred. handleSliderRowClick recomputes the same
     * position to start a drag.
     */
    private void renderSliderRow(class_332 ctx, int x, int y, int width, int rowHeight,
                                  int mouseX, int mouseY, String label, SliderWidget slider,
                                  boolean focused) {
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + rowHeight;
        if (hovered) ctx.method_25294(x, y, x + width, y + rowHeight, Theme.SURFACE_HOVER);
        if (focused) ctx.method_25294(x, y, x + 1, y + rowHeight, Theme.BORDER_STRONG);
        class_2561 labelComp = class_2561.method_43470(label).method_27692(class_124.field_1067);
        int textY = y + ((rowHeight - this.field_22793.field_2000) / 2);
        ctx.method_51439(this.field_22793, labelComp, x + Layout.PADDING, textY, Theme.TEXT_PRIMARY, false);
        int sliderX = x + width - Layout.PADDING - SLIDER_WIDTH;
        int sliderY = y + (rowHeight - SliderWidget.HEIGHT) / 2;
        slider.render(ctx, sliderX, sliderY, SLIDER_WIDTH, focused);
    }

    /**
     * Draws a scaled, bold title and tagline on the left, and on the right a live status indicator
     * read from ConfigManager.get() above the version label.
     */
    private void drawHeader(class_332 ctx, int x, int y, int width) {
        var font = this.field_22793;
        class_2561 name = class_2561.method_43470("nodelay".toUpperCase(Locale.ROOT)).method_27692(class_124.field_1067);
        float scale = 1.8f;
        int rawW = font.method_27525(name);
        float scaledW = rawW * scale;
        float scaledH = font.field_2000 * scale;
        // Dividing by the scale cancels the matrix scale, so the title lands at PADDING from the
        // left edge. It is vertically centred in the header and then nudged up by 3 pixels.
        float drawX = (x + Layout.PADDING) / scale;
        float drawY = ((y + (Layout.HEADER_HEIGHT - scaledH) / 2f) - 3f) / scale;
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(scale, scale);
        ctx.method_51439(font, name, (int) drawX, (int) drawY, Theme.TEXT_PRIMARY, false);
        ctx.method_51448().popMatrix();

        // Tagline directly under the big "NODELAY".
        int taglineY = y + Layout.HEADER_HEIGHT - font.field_2000 - 6;
        class_2561 tagline = class_2561.method_43470("NETWORK OPTIMIZER").method_27692(class_124.field_1067);
        ctx.method_51439(font, tagline, x + Layout.PADDING, taglineY, Theme.TEXT_DISABLED, false);

        // Status dot + uppercase label.
        boolean active = ConfigManager.get().enabled();
        // The status reflects ConfigManager.get(), not the working copy, so the indicator follows
        // the previewed or applied config.
        int dotColor = active ? Theme.ENABLED_GREEN : Theme.DISABLED_RED;
        String statusText = active ? "ACTIVE" : "OFF";
        class_2561 statusComp = class_2561.method_43470(statusText).method_27692(class_124.field_1067);
        int statusW = font.method_27525(statusComp);
        int dotSize = 6;
        int dotGap = 5;
        int rightInset = x + width - Layout.PADDING;
        int statusY = y + 28 - font.field_2000 - 1;
        int statusTextX = rightInset - statusW;
        int dotX = statusTextX - dotGap - dotSize;
        int dotY = statusY + (font.field_2000 - dotSize) / 2 + 1;
        ctx.method_25294(dotX, dotY, dotX + dotSize, dotY + dotSize, dotColor);
        // The four corner pixels are repainted in the window background, rounding the square dot.
        ctx.method_25294(dotX, dotY, dotX + 1, dotY + 1, Theme.BG);
        ctx.method_25294(dotX + dotSize - 1, dotY, dotX + dotSize, dotY + 1, Theme.BG);
        ctx.method_25294(dotX, dotY + dotSize - 1, dotX + 1, dotY + dotSize, Theme.BG);
        ctx.method_25294(dotX + dotSize - 1, dotY + dotSize - 1, dotX + dotSize, dotY + dotSize, Theme.BG);
        ctx.method_51439(font, statusComp, statusTextX, statusY, dotColor, false);

        // Version label on its own row under the status.
        class_2561 version = class_2561.method_43470(this.versionLabel);
        // The version is right-aligned on the same inset as the status text, two pixels below it.
        int versionWidth = font.method_27525(version);
        int versionY = statusY + font.field_2000 + 2;
        ctx.method_51439(font, version, rightInset - versionWidth, versionY, Theme.TEXT_SECONDARY, false);
    }

    private void drawHeaderHairline(class_332 ctx, int x, int y, int width) {
        ctx.method_25294(x, y, x + width, y + 1, Theme.BORDER);
    }

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges are outside,
     * so neighbouring boxes never both match.
     */
    private static boolean inBox(double px, double py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /**
     * Draws a centred dialog over a full-screen dim and writes every rectangle the click handler
     * tests while the overlay is up.
     */
    private void renderResetOverlay(class_332 ctx, int mouseX, int mouseY) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0000000);

        // Width is capped at 360 but keeps 32 pixels of margin on each side. On a 300-wide screen
        // the card is 236 wide and starts at x 32.
        this.overlayCardW = Math.min(360, this.field_22789 - 64);
        this.overlayCardH = 132;
        this.overlayCardX = (this.field_22789 - this.overlayCardW) / 2;
        this.overlayCardY = (this.field_22790 - this.overlayCardH) / 2;

        ctx.method_25294(this.overlayCardX, this.overlayCardY, this.overlayCardX + this.overlayCardW,
                this.overlayCardY + this.overlayCardH, Theme.SURFACE);

        int borderColor = Theme.BORDER_STRONG;
        ctx.method_25294(this.overlayCardX, this.overlayCardY, this.overlayCardX + this.overlayCardW, this.overlayCardY + 1, borderColor);
        ctx.method_25294(this.overlayCardX, this.overlayCardY + this.overlayCardH - 1,
                this.overlayCardX + this.overlayCardW, this.overlayCardY + this.overlayCardH, borderColor);
        ctx.method_25294(this.overlayCardX, this.overlayCardY, this.overlayCardX + 1, this.overlayCardY + this.overlayCardH, borderColor);
        ctx.method_25294(this.overlayCardX + this.overlayCardW - 1, this.overlayCardY,
                this.overlayCardX + this.overlayCardW, this.overlayCardY + this.overlayCardH, borderColor);

        var font = this.field_22793;
        class_2561 title = class_2561.method_43470("Reset to defaults?").method_27692(class_124.field_1067);
        ctx.method_51439(font, title, this.overlayCardX + Layout.PADDING, this.overlayCardY + Layout.PADDING, Theme.TEXT_PRIMARY, false);

        class_2561 body = class_2561.method_43470("All NoDelay settings will return to their defaults.");
        ctx.method_51439(font, body, this.overlayCardX + Layout.PADDING, this.overlayCardY + Layout.PADDING + font.field_2000 + 8,
                Theme.TEXT_SECONDARY, false);

        int btnH = 32;
        int btnY = this.overlayCardY + this.overlayCardH - Layout.PADDING - btnH;

        class_2561 resetLabel = class_2561.method_43470("RESET").method_27692(class_124.field_1067);
        int resetTextW = font.method_27525(resetLabel);
        // Each button is its text width plus 16 pixels of padding on each side. RESET is
        // right-aligned inside the card padding.
        this.overlayResetW = resetTextW + 32;
        this.overlayResetH = btnH;
        this.overlayResetX = this.overlayCardX + this.overlayCardW - Layout.PADDING - this.overlayResetW;
        this.overlayResetY = btnY;

        ctx.method_25294(this.overlayResetX, this.overlayResetY, this.overlayResetX + this.overlayResetW,
                this.overlayResetY + this.overlayResetH, Theme.DANGER);
        int resetTextX = this.overlayResetX + (this.overlayResetW - resetTextW) / 2;
        int resetTextY = this.overlayResetY + (this.overlayResetH - font.field_2000) / 2;
        ctx.method_51439(font, resetLabel, resetTextX, resetTextY, Theme.TEXT_PRIMARY, false);

        class_2561 cancelLabel = class_2561.method_43470("CANCEL").method_27692(class_124.field_1067);
        int cancelTextW = font.method_27525(cancelLabel);
        this.overlayCancelW = cancelTextW + 32;
        this.overlayCancelH = btnH;
        // CANCEL sits 8 pixels to the left of RESET, on the same baseline. Only CANCEL shows a
        // hover fill.
        this.overlayCancelX = this.overlayResetX - 8 - this.overlayCancelW;
        this.overlayCancelY = btnY;

        boolean cancelHover = inBox(mouseX, mouseY, this.overlayCancelX, this.overlayCancelY,
                this.overlayCancelW, this.overlayCancelH);
        if (cancelHover) {
            ctx.method_25294(this.overlayCancelX, this.overlayCancelY,
                    this.overlayCancelX + this.overlayCancelW, this.overlayCancelY + this.overlayCancelH, Theme.SURFACE_HOVER);
        }
        int cancelTextX = this.overlayCancelX + (this.overlayCancelW - cancelTextW) / 2;
        int cancelTextY = this.overlayCancelY + (this.overlayCancelH - font.field_2000) / 2;
        ctx.method_51439(font, cancelLabel, cancelTextX, cancelTextY, Theme.TEXT_SECONDARY, false);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // While the overlay is up, no click reaches the window. RESET applies and saves the
        // defaults, CANCEL dismisses, and a click outside the card dismisses; any other click
        // inside the card does nothing.
        if (this.confirmingReset) {
            if (inBox(lastMouseX, lastMouseY, this.overlayResetX, this.overlayResetY, this.overlayResetW, this.overlayResetH)) {
                this.workingCopy = NoDelayConfig.DEFAULT;
                // Defaults are applied and saved right away, then the widgets are rebuilt so they
                // show the new working copy instead of their old state.
                ConfigManager.set(this.workingCopy);
                rebuildAllWidgets();
                this.confirmingReset = false;
                return true;
            }
            if (inBox(lastMouseX, lastMouseY, this.overlayCancelX, this.overlayCancelY, this.overlayCancelW, this.overlayCancelH)) {
                this.confirmingReset = false;
                return true;
            }
            if (!inBox(lastMouseX, lastMouseY, this.overlayCardX, this.overlayCardY, this.overlayCardW, this.overlayCardH)) {
                this.confirmingReset = false;
            }
            return true;
        }

        // Repeats the render geometry exactly. If the layout in the draw method changes, these
        // values must change with it, or clicks will miss the widgets.
        int wx = Layout.windowX(this.field_22789);
        int wy = Layout.windowY(this.field_22790);
        int ww = Layout.windowWidth(this.field_22789);
        int wh = Layout.windowHeight(this.field_22790);
        int bodyY = wy + Layout.HEADER_HEIGHT + 1;
        int footerY = wy + wh - Layout.FOOTER_HEIGHT;
        int bodyH = (footerY - bodyY) - 1;

        int contentX = wx + Layout.SIDEBAR_WIDTH;
        int contentW = ww - Layout.SIDEBAR_WIDTH;
        int innerX = contentX + Layout.PADDING;
        int innerW = contentW - Layout.PADDING * 2;
        int contentTop = bodyY + Layout.PADDING;

        // An open dropdown panel gets the click first; clicks on its rows
        // commit and close it. A click elsewhere closes the panel and is
        // then handled as usual.
        if (this.openDropdown != null && this.openDropdown.isOpen()) {
            // The panel is tested with the geometry stored when it was last drawn. A click on one
            // of its rows is handled by the widget and ends the click there.
            if (this.openDropdown.mouseClickedPanel(lastMouseX, lastMouseY,
                    this.openPanelX, this.openPanelY, this.openPanelWidth)) {
                this.openDropdown = null;
                return true;
            }
            this.openDropdown.close();
            this.openDropdown = null;
            // A click on its own card (right above the panel) only closes it.
            if (inBox(lastMouseX, lastMouseY, this.openPanelX, this.openPanelY - DropdownWidget.CARD_HEIGHT, this.openPanelWidth, DropdownWidget.CARD_HEIGHT)) return true;
        }

        // Sidebar clicks come before content clicks. A tab switch clears focus here as well as in
        // the draw method, so a keypress before the next frame does not act on the old tab's
        // index.
        if (this.sidebar.mouseClicked(lastMouseX, lastMouseY, wx, bodyY, Layout.SIDEBAR_WIDTH, bodyH)) {
            // Sidebar tab change resets focus.
            this.focusedIndex = -1;
            return true;
        }

        if (this.sidebar.getSelected() == Sidebar.Tab.NETWORK) {
            // Same offset as the card grid in renderNetworkTab.
            int gridY = contentTop + 36;
            int gap = 8;
            int cardW = (innerW - gap) / 2;
            int cardH = OptionCard.CARD_HEIGHT;

            for (int i = 0; i < this.networkCards.size(); i++) {
                int col = i % 2;
                int row = i / 2;
                int cardX = innerX + col * (cardW + gap);
                int cardY = gridY + row * (cardH + gap);
                if (this.networkCards.get(i).mouseClicked(lastMouseX, lastMouseY, cardX, cardY, cardW, cardH)) {
                    return true;
                }
            }
        } else if (this.sidebar.getSelected() == Sidebar.Tab.CONTROLS) {
            // The header's 28 + 16 equals the 44 that renderControlsTab adds below it. Each keybind
            // row advances 64 there: 48 of row plus 16 of gap.
            int rowY = contentTop + SectionHeader.HEIGHT + 16;
            // The row pitch of 64 matches renderControlsTab. The toast row is tested last, at two
            // pitches below the first row.
            if (handleKeybindRowClick(rowY, innerX, innerW, this.toggleKeybindWidget)) return true;
            rowY += 64;
            if (handleKeybindRowClick(rowY, innerX, innerW, this.openMenuKeybindWidget)) return true;
            rowY += 64;
            if (this.showToggleToastRow.mouseClicked(lastMouseX, lastMouseY, innerX, rowY, innerW)) return true;
        } else if (this.sidebar.getSelected() == Sidebar.Tab.DISCORD) {
            // Uses the bounds stored by renderDiscordTab instead of recomputing the card layout.
            if (inBox(lastMouseX, lastMouseY, this.discordCardX, this.discordCardY, this.discordCardW, this.discordCardH)) {
                openDiscordInvite();
                return true;
            }
        } else if (this.sidebar.getSelected() == Sidebar.Tab.DISPLAY) {
            // Same offset as renderDisplayTab: the section header, then one row gap.
            int rowY = contentTop + SectionHeader.HEIGHT + DISPLAY_ROW_GAP;
            // Show HUD badge toggle
            if (handleCompactToggleRowClick(rowY, innerX, innerW, this.hudBadgeEnabledRow.toggle())) return true;
            // Each step adds the 36-pixel pitch that renderDisplayTab uses, keeping the hit boxes
            // on the drawn rows.
            rowY += DISPLAY_ROW_HEIGHT + DISPLAY_ROW_GAP;
            // HUD corner dropdown
            if (handleDropdownRowClick(rowY, innerX, innerW, DISPLAY_ROW_HEIGHT, this.hudCornerDropdown)) return true;
            rowY += DISPLAY_ROW_HEIGHT + DISPLAY_ROW_GAP;
            // HUD X offset slider
            if (handleSliderRowClick(rowY, innerX, innerW, DISPLAY_ROW_HEIGHT, this.hudXOffsetSlider)) return true;
            rowY += DISPLAY_ROW_HEIGHT + DISPLAY_ROW_GAP;
            // HUD Y offset slider
            if (handleSliderRowClick(rowY, innerX, innerW, DISPLAY_ROW_HEIGHT, this.hudYOffsetSlider)) return true;
            rowY += DISPLAY_ROW_HEIGHT + DISPLAY_ROW_GAP;
            // HUD badge style dropdown
            if (handleDropdownRowClick(rowY, innerX, innerW, DISPLAY_ROW_HEIGHT, this.hudBadgeStyleDropdown)) return true;
        }

        // Clicks that hit no tab widget fall through to the base class, which handles the DONE and
        // RESET TO DEFAULTS buttons.
        return super.method_25402(event, doubleClick);
    }

    /**
     * Toggles the dropdown when its card is hit. If it is now open, the other display dropdown is
     * closed and this one is recorded as open; if it closed, nothing is recorded as open.
     */
    private boolean handleDropdownRowClick(int rowY, int innerX, int innerW, int rowHeight, DropdownWidget<?> dd) {
        int cardX = innerX + innerW - Layout.PADDING - DROPDOWN_CARD_WIDTH;
        int cardY = rowY + (rowHeight - DropdownWidget.CARD_HEIGHT) / 2;
        if (dd.mouseClickedCard(lastMouseX, lastMouseY, cardX, cardY, DROPDOWN_CARD_WIDTH)) {
            if (dd.isOpen()) {
                // Close any other dropdown that might have been open.
                if (this.hudCornerDropdown != dd && this.hudCornerDropdown.isOpen()) {
                    this.hudCornerDropdown.close();
                }
                if (this.hudBadgeStyleDropdown != dd && this.hudBadgeStyleDropdown.isOpen()) {
                    this.hudBadgeStyleDropdown.close();
                }
                this.openDropdown = dd;
            } else {
                this.openDropdown = null;
            }
            return true;
        }
        return false;
    }

    private boolean handleCompactToggleRowClick(int rowY, int innerX, int innerW,
                                                ToggleWidget toggle) {
        // The whole row is clickable, not only the switch.
        if (inBox(lastMouseX, lastMouseY, innerX, rowY, innerW, DISPLAY_ROW_HEIGHT)) {
            // The second argument is passed as true; the widget's own handling decides what that
            // does, such as firing the callback that updates the working copy.
            toggle.setState(!toggle.state(), true);
            return true;
        }
        return false;
    }

    /**
     * A hit may start or stop capture in the widget. Starting a capture cancels any other widget's
     * capture, so at most one widget waits for a key.
     */
    private boolean handleKeybindRowClick(int rowY, int innerX, int innerW, KeybindWidget kb) {
        int kbX = innerX + innerW - Layout.PADDING - KEYBIND_WIDTH;
        int kbY = rowY + 12;
        if (!kb.mouseClicked(lastMouseX, lastMouseY, kbX, kbY, KEYBIND_WIDTH)) return false;
        if (kb.isCapturing()) {
            // Cancel any other active capture and start fresh with this one.
            if (this.activeCaptureWidget != null && this.activeCaptureWidget != kb) {
                this.activeCaptureWidget.exitCapture();
            }
            this.activeCaptureWidget = kb;
        } else {
            this.activeCaptureWidget = null;
        }
        return true;
    }

    /**
     * On a hit, the slider's own click handling runs first, then the track position is saved so
     * later drag events reuse it.
     */
    private boolean handleSliderRowClick(int rowY, int innerX, int innerW,
                                          int rowHeight, SliderWidget slider) {
        int sliderX = innerX + innerW - Layout.PADDING - SLIDER_WIDTH;
        int sliderY = rowY + (rowHeight - SliderWidget.HEIGHT) / 2;
        if (!slider.mouseClicked(lastMouseX, lastMouseY, sliderX, sliderY, SLIDER_WIDTH)) return false;
        // Begin tracking the drag — dragged samples stay on this slider
        // until release even if the cursor leaves the track bounds.
        this.activeSlider = slider;
        this.activeSliderX = sliderX;
        this.activeSliderWidth = SLIDER_WIDTH;
        return true;
    }

    @Override
    public boolean method_25403(class_11909 event, double deltaX, double deltaY) {
        // Drag samples go to the slider pressed earlier, using the cursor x from the last frame
        // and the stored track, even when the cursor has left the row.
        if (this.activeSlider != null) {
            this.activeSlider.drag(lastMouseX, this.activeSliderX, this.activeSliderWidth);
            return true;
        }
        return super.method_25403(event, deltaX, deltaY);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Esc dismisses the confirmation overlay.
        if (this.confirmingReset && event.comp_4795() == 256) {
            this.confirmingReset = false;
            return true;
        }

        // Capture-mode swallows all keys: the captured key becomes the binding
        // (or Esc unbinds).
        if (this.activeCaptureWidget != null && this.activeCaptureWidget.isCapturing()) {
            // Esc unbinds; any other code is converted and bound. Both paths end the capture, so
            // exactly one key is consumed per capture.
            int keyCode = event.comp_4795();
            if (keyCode == 256) { // Esc → unbind
                this.activeCaptureWidget.unbind();
                this.activeCaptureWidget = null;
                return true;
            }
            class_3675.class_306 captured = class_3675.class_307.field_1668.method_1447(keyCode);
            this.activeCaptureWidget.bind(captured);
            this.activeCaptureWidget = null;
            return true;
        }

        // Keys reach this point only when no overlay Esc and no capture applied. Tab moves focus,
        // Enter or Space activates the focused widget, and Left or Right steps a focused slider.
        int keyCode = event.comp_4795();
        int keyMods = event.comp_4797();

        // Tab/Shift+Tab cycle focus within the current tab.
        if (keyCode == 258) { // Tab
            boolean shift = (keyMods & 1) != 0; // GLFW mod SHIFT = bit 0
            cycleFocus(shift ? -1 : 1);
            return true;
        }

        // Enter / Space activates the focused widget.
        if (keyCode == 257 || keyCode == 335 || keyCode == 32) {
            // When nothing is focused, Enter and Space are not consumed here and go on to the
            // later checks and the base class.
            Focusable f = focusedWidget();
            if (f != null) {
                f.onActivate();
                // Activating a keybind widget makes it the capture target. Capture itself only
                // takes effect while isCapturing reports true.
                if (f instanceof KeybindWidget kb) {
                    this.activeCaptureWidget = kb;
                }
                // A dropdown opened from the keyboard is recorded so its panel is drawn. The panel
                // position comes from the next frame's draw of its card.
                if (f instanceof DropdownWidget<?> dd && dd.isOpen()) {
                    this.openDropdown = dd;
                }
                return true;
            }
        }

        // Slider step on focused slider (only when a slider is focused —
        // otherwise Left/Right are inert).
        if ((keyCode == 263 || keyCode == 262) && focusedWidget() instanceof SliderWidget slider) {
            // Steps by one unit. With a value of 50, Right passes 51 to setValue; the slider
            // decides how to handle the bound.
            int step = (keyCode == 263) ? -1 : 1;
            slider.setValue(slider.value() + step);
            return true;
        }

        return super.method_25404(event);
    }

    /**
     * With no focus, forward focus starts at the first widget and backward focus at the last.
     * Otherwise the index wraps: with n 4, index 0 and dir -1 give ((-1 % 4) + 4) % 4 = 3.
     */
    private void cycleFocus(int dir) {
        List<Focusable> list = currentTabFocusables();
        // Tabs without focusable widgets clear the focus instead of keeping an index into another
        // tab's list.
        if (list.isEmpty()) { this.focusedIndex = -1; return; }
        int n = list.size();
        if (this.focusedIndex < 0) {
            this.focusedIndex = dir > 0 ? 0 : n - 1;
        } else {
            this.focusedIndex = ((this.focusedIndex + dir) % n + n) % n;
        }
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Releasing the button ends any slider drag and consumes the release. Other releases go to
        // the base class.
        if (this.activeSlider != null) {
            this.activeSlider = null;
            return true;
        }
        return super.method_25406(event);
    }

  
    @Override
    protected void method_25426() {
        // Runs on setup and on each resize. It refreshes the status and rebuilds the footer
        // buttons at positions derived from the current window.
        super.method_25426();
        this.statusRow.refresh();
        this.statusTickCounter = 0;

        int panelX = Layout.windowX(this.field_22789);
        int panelY = Layout.windowY(this.field_22790);
        int panelW = Layout.windowWidth(this.field_22789);
        int panelH = Layout.windowHeight(this.field_22790);

        int footerY = panelY + panelH - Layout.FOOTER_HEIGHT;
        int btnH = 32;
        // Buttons are 32 pixels tall and vertically centred in the footer strip below the window's
        // footer line.
        int btnY = footerY + (Layout.FOOTER_HEIGHT - btnH) / 2;

        class_2561 doneLabel = class_2561.method_43470("DONE");
        int doneTextW = this.field_22793.method_27525(doneLabel) + 32;
        // DONE is right-aligned inside the padding and is sized to its text plus 32, like the
        // overlay buttons.
        int doneX = panelX + panelW - Layout.PADDING - doneTextW;
        this.method_37063(new NodelayButton(doneX, btnY, doneTextW, btnH, doneLabel,
                Theme.BG, Theme.ACCENT_ON, this::method_25419));

        class_2561 resetLabel = class_2561.method_43470("RESET TO DEFAULTS");
        int resetTextW = this.field_22793.method_27525(resetLabel) + 32;
        int resetX = panelX + Layout.PADDING;
        // This button only raises the confirmation overlay. The reset itself happens when RESET is
        // clicked in the overlay.
        this.method_37063(new NodelayButton(resetX, btnY, resetTextW, btnH, resetLabel,
                Theme.TEXT_SECONDARY, 0, () -> this.confirmingReset = true));
    }

    @Override
    public void method_25393() {
        super.method_25393();
     
        // Every 20 calls the counter returns to zero and the status row is refreshed.
        this.statusTickCounter++;
        if (this.statusTickCounter >= STATUS_REFRESH_TICKS) {
            this.statusTickCounter = 0;
            this.statusRow.refresh();
        }
    }

    public boolean method_25421() {
        return false;
    }

    public void method_25419() {
        // If the working copy differs from the persisted config, it is saved. Otherwise only the
        // preview is cleared, so an unchanged session writes nothing.
        if (!this.workingCopy.equals(ConfigManager.getPersisted())) {
            ConfigManager.set(this.workingCopy);
        } else {
            ConfigManager.clearPreview();
        }
        // Hands the stored parent, possibly null, to the client, which leaves this screen.
        class_310.method_1551().method_1507(this.parent);
    }
}
