package app.resources;

/**
 * String IDs use type byte 0x0f. So search_menu_title, 0x7f0f008e, decodes to package 0x7f, type
 * 0x0f and entry 0x008e, or 142 in decimal. The first 27 entries run contiguously from 0x0000 to
 * 0x001a, while search_menu_title and status_bar_notification_info_overflow (entry 0x0099, or 153)
 * stand apart. Each constant is an int that names a string, not the text itself. The text is
 * looked up at runtime, for example through getString, and can differ by locale while the ID stays
 * the same.
 */
public final class StringIds {

  // aapt resource value: 0x7F0F0000
  public static final int abc_action_bar_home_description = 0x7f0f0000;

  // aapt resource value: 0x7F0F0001
  public static final int abc_action_bar_up_description = 0x7f0f0001;

  // aapt resource value: 0x7F0F0002
  public static final int abc_action_menu_overflow_description = 0x7f0f0002;

  // aapt resource value: 0x7F0F0003
  public static final int abc_action_mode_done = 0x7f0f0003;

  // aapt resource value: 0x7F0F0004
  public static final int abc_activity_chooser_view_see_all = 0x7f0f0004;

  // aapt resource value: 0x7F0F0005
  public static final int abc_activitychooserview_choose_application = 0x7f0f0005;

  // aapt resource value: 0x7F0F0006
  public static final int abc_capital_off = 0x7f0f0006;

  // aapt resource value: 0x7F0F0007
  public static final int abc_capital_on = 0x7f0f0007;

  // aapt resource value: 0x7F0F0008
  public static final int abc_menu_alt_shortcut_label = 0x7f0f0008;

  // aapt resource value: 0x7F0F0009
  public static final int abc_menu_ctrl_shortcut_label = 0x7f0f0009;

  // aapt resource value: 0x7F0F000A
  public static final int abc_menu_delete_shortcut_label = 0x7f0f000a;

  // aapt resource value: 0x7F0F000B
  public static final int abc_menu_enter_shortcut_label = 0x7f0f000b;

  // aapt resource value: 0x7F0F000C
  public static final int abc_menu_function_shortcut_label = 0x7f0f000c;

  // aapt resource value: 0x7F0F000D
  public static final int abc_menu_meta_shortcut_label = 0x7f0f000d;

  // aapt resource value: 0x7F0F000E
  public static final int abc_menu_shift_shortcut_label = 0x7f0f000e;

  // aapt resource value: 0x7F0F000F
  public static final int abc_menu_space_shortcut_label = 0x7f0f000f;

  // aapt resource value: 0x7F0F0010
  public static final int abc_menu_sym_shortcut_label = 0x7f0f0010;

  // aapt resource value: 0x7F0F0011
  public static final int abc_prepend_shortcut_label = 0x7f0f0011;

  // aapt resource value: 0x7F0F0012
  public static final int abc_search_hint = 0x7f0f0012;

  // aapt resource value: 0x7F0F0013
  public static final int abc_searchview_description_clear = 0x7f0f0013;

  // aapt resource value: 0x7F0F0014
  public static final int abc_searchview_description_query = 0x7f0f0014;

  // aapt resource value: 0x7F0F0015
  public static final int abc_searchview_description_search = 0x7f0f0015;

  // aapt resource value: 0x7F0F0016
  public static final int abc_searchview_description_submit = 0x7f0f0016;

  // aapt resource value: 0x7F0F0017
  public static final int abc_searchview_description_voice = 0x7f0f0017;

  // aapt resource value: 0x7F0F0018
  public static final int abc_shareactionprovider_share_with = 0x7f0f0018;

  // aapt resource value: 0x7F0F0019
  public static final int abc_shareactionprovider_share_with_application = 0x7f0f0019;

  // aapt resource value: 0x7F0F001A
  public static final int abc_toolbar_collapse_description = 0x7f0f001a;

  // aapt resource value: 0x7F0F008E
  public static final int search_menu_title = 0x7f0f008e;

  // aapt resource value: 0x7F0F0099
  public static final int status_bar_notification_info_overflow = 0x7f0f0099;
}
