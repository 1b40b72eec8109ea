package app.resources;

/**
 * Layout IDs use the same 0xPPTTEEEE packing as the drawable IDs, with type byte 0x0b marking
 * every entry here as a layout. For example, custom_dialog is 0x7f0b0021, whose entry 0x0021 is 33
 * in decimal. Entries run from 0x0000 to 0x001b without a break, then jump to 0x0021, then to
 * 0x005e through 0x0066, then to 0x0068, so no ID can be worked out from its neighbours. Entry
 * 0x0000 is valid: abc_action_bar_title_item is still non-zero as a whole, because the package and
 * type bytes are set. These are compile-time constants, so callers such as inflate calls get the
 * values inlined. They must match the packaged resource table, and any change needs every
 * dependent class rebuilt.
 */
public final class LayoutIds {

  // aapt resource value: 0x7F0B0000
  public static final int abc_action_bar_title_item = 0x7f0b0000;

  // aapt resource value: 0x7F0B0001
  public static final int abc_action_bar_up_container = 0x7f0b0001;

  // aapt resource value: 0x7F0B0002
  public static final int abc_action_menu_item_layout = 0x7f0b0002;

  // aapt resource value: 0x7F0B0003
  public static final int abc_action_menu_layout = 0x7f0b0003;

  // aapt resource value: 0x7F0B0004
  public static final int abc_action_mode_bar = 0x7f0b0004;

  // aapt resource value: 0x7F0B0005
  public static final int abc_action_mode_close_item_material = 0x7f0b0005;

  // aapt resource value: 0x7F0B0006
  public static final int abc_activity_chooser_view = 0x7f0b0006;

  // aapt resource value: 0x7F0B0007
  public static final int abc_activity_chooser_view_list_item = 0x7f0b0007;

  // aapt resource value: 0x7F0B0008
  public static final int abc_alert_dialog_button_bar_material = 0x7f0b0008;

  // aapt resource value: 0x7F0B0009
  public static final int abc_alert_dialog_material = 0x7f0b0009;

  // aapt resource value: 0x7F0B000A
  public static final int abc_alert_dialog_title_material = 0x7f0b000a;

  // aapt resource value: 0x7F0B000B
  public static final int abc_cascading_menu_item_layout = 0x7f0b000b;

  // aapt resource value: 0x7F0B000C
  public static final int abc_dialog_title_material = 0x7f0b000c;

  // aapt resource value: 0x7F0B000D
  public static final int abc_expanded_menu_layout = 0x7f0b000d;

  // aapt resource value: 0x7F0B000E
  public static final int abc_list_menu_item_checkbox = 0x7f0b000e;

  // aapt resource value: 0x7F0B000F
  public static final int abc_list_menu_item_icon = 0x7f0b000f;

  // aapt resource value: 0x7F0B0010
  public static final int abc_list_menu_item_layout = 0x7f0b0010;

  // aapt resource value: 0x7F0B0011
  public static final int abc_list_menu_item_radio = 0x7f0b0011;

  // aapt resource value: 0x7F0B0012
  public static final int abc_popup_menu_header_item_layout = 0x7f0b0012;

  // aapt resource value: 0x7F0B0013
  public static final int abc_popup_menu_item_layout = 0x7f0b0013;

  // aapt resource value: 0x7F0B0014
  public static final int abc_screen_content_include = 0x7f0b0014;

  // aapt resource value: 0x7F0B0015
  public static final int abc_screen_simple = 0x7f0b0015;

  // aapt resource value: 0x7F0B0016
  public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0016;

  // aapt resource value: 0x7F0B0017
  public static final int abc_screen_toolbar = 0x7f0b0017;

  // aapt resource value: 0x7F0B0018
  public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0018;

  // aapt resource value: 0x7F0B0019
  public static final int abc_search_view = 0x7f0b0019;

  // aapt resource value: 0x7F0B001A
  public static final int abc_select_dialog_material = 0x7f0b001a;

  // aapt resource value: 0x7F0B001B
  public static final int abc_tooltip = 0x7f0b001b;

  // aapt resource value: 0x7F0B0021
  public static final int custom_dialog = 0x7f0b0021;

  // aapt resource value: 0x7F0B005E
  public static final int notification_action = 0x7f0b005e;

  // aapt resource value: 0x7F0B005F
  public static final int notification_action_tombstone = 0x7f0b005f;

  // aapt resource value: 0x7F0B0060
  public static final int notification_template_custom_big = 0x7f0b0060;

  // aapt resource value: 0x7F0B0061
  public static final int notification_template_icon_group = 0x7f0b0061;

  // aapt resource value: 0x7F0B0062
  public static final int notification_template_part_chronometer = 0x7f0b0062;

  // aapt resource value: 0x7F0B0063
  public static final int notification_template_part_time = 0x7f0b0063;

  // aapt resource value: 0x7F0B0064
  public static final int select_dialog_item_material = 0x7f0b0064;

  // aapt resource value: 0x7F0B0065
  public static final int select_dialog_multichoice_material = 0x7f0b0065;

  // aapt resource value: 0x7F0B0066
  public static final int select_dialog_singlechoice_material = 0x7f0b0066;

  // aapt resource value: 0x7F0B0068
  public static final int support_simple_spinner_dropdown_item = 0x7f0b0068;
}
