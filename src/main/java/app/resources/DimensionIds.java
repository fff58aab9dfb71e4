/*
 * Binds each name to a fixed int constant, with values that rise by one inside each run of fields
 * and jump between runs. The class has no methods or state, so callers only read the fields. Each
 * field is a public static final int set from a literal, which makes it a compile-time constant
 * that javac copies into any class reading it. A changed value therefore reaches other classes
 * only after they are recompiled as well.
 */
package app.resources;

/**
 * Being final, the class cannot be extended. Each field is a constant expression, so it can serve
 * as a switch case label, where two fields with equal values would be rejected as duplicate
 * labels. No two values in this class match, and none matches any value in DrawableIds.
 */
public final class DimensionIds {
  /**
   * The first run climbs one step per field from 2131165844 to 2131165921 across the 78 fields
   * ending at abc_text_size_title_material_toolbar. A field inserted inside this run without
   * shifting the later values would either break the one-step pattern or collide with a neighbour.
   */
  public static final int abc_action_bar_content_inset_material = 2131165844;
  public static final int abc_action_bar_content_inset_with_nav = 2131165845;
  public static final int abc_action_bar_default_height_material = 2131165846;
  public static final int abc_action_bar_default_padding_end_material = 2131165847;
  public static final int abc_action_bar_default_padding_start_material = 2131165848;
  public static final int abc_action_bar_elevation_material = 2131165849;
  public static final int abc_action_bar_icon_vertical_padding_material = 2131165850;
  public static final int abc_action_bar_overflow_padding_end_material = 2131165851;
  public static final int abc_action_bar_overflow_padding_start_material = 2131165852;
  public static final int abc_action_bar_stacked_max_height = 2131165853;
  public static final int abc_action_bar_stacked_tab_max_width = 2131165854;
  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165855;
  public static final int abc_action_bar_subtitle_top_margin_material = 2131165856;
  public static final int abc_action_button_min_height_material = 2131165857;
  public static final int abc_action_button_min_width_material = 2131165858;
  public static final int abc_action_button_min_width_overflow_material = 2131165859;
  public static final int abc_alert_dialog_button_bar_height = 2131165860;
  public static final int abc_alert_dialog_button_dimen = 2131165861;
  public static final int abc_button_inset_horizontal_material = 2131165862;
  public static final int abc_button_inset_vertical_material = 2131165863;
  public static final int abc_button_padding_horizontal_material = 2131165864;
  public static final int abc_button_padding_vertical_material = 2131165865;
  public static final int abc_cascading_menus_min_smallest_width = 2131165866;
  public static final int abc_config_prefDialogWidth = 2131165867;
  public static final int abc_control_corner_material = 2131165868;
  public static final int abc_control_inset_material = 2131165869;
  public static final int abc_control_padding_material = 2131165870;
  public static final int abc_dialog_corner_radius_material = 2131165871;
  public static final int abc_dialog_fixed_height_major = 2131165872;
  public static final int abc_dialog_fixed_height_minor = 2131165873;
  public static final int abc_dialog_fixed_width_major = 2131165874;
  public static final int abc_dialog_fixed_width_minor = 2131165875;
  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165876;
  public static final int abc_dialog_list_padding_top_no_title = 2131165877;
  public static final int abc_dialog_min_width_major = 2131165878;
  public static final int abc_dialog_min_width_minor = 2131165879;
  public static final int abc_dialog_padding_material = 2131165880;
  public static final int abc_dialog_padding_top_material = 2131165881;
  public static final int abc_dialog_title_divider_material = 2131165882;
  /**
   * Dark and light pairs such as these two are always adjacent, dark first, so the light value is
   * the dark value plus one: 2131165883 and 2131165884 here.
   */
  public static final int abc_disabled_alpha_material_dark = 2131165883;
  public static final int abc_disabled_alpha_material_light = 2131165884;
  public static final int abc_dropdownitem_icon_width = 2131165885;
  public static final int abc_dropdownitem_text_padding_left = 2131165886;
  public static final int abc_dropdownitem_text_padding_right = 2131165887;
  public static final int abc_edit_text_inset_bottom_material = 2131165888;
  public static final int abc_edit_text_inset_horizontal_material = 2131165889;
  public static final int abc_edit_text_inset_top_material = 2131165890;
  public static final int abc_floating_window_z = 2131165891;
  public static final int abc_list_item_height_large_material = 2131165892;
  public static final int abc_list_item_height_material = 2131165893;
  public static final int abc_list_item_height_small_material = 2131165894;
  public static final int abc_list_item_padding_horizontal_material = 2131165895;
  public static final int abc_panel_menu_list_width = 2131165896;
  public static final int abc_progress_bar_height_material = 2131165897;
  public static final int abc_search_view_preferred_height = 2131165898;
  public static final int abc_search_view_preferred_width = 2131165899;
  public static final int abc_seekbar_track_background_height_material = 2131165900;
  public static final int abc_seekbar_track_progress_height_material = 2131165901;
  public static final int abc_select_dialog_padding_start_material = 2131165902;
  public static final int abc_switch_padding = 2131165903;
  public static final int abc_text_size_body_1_material = 2131165904;
  public static final int abc_text_size_body_2_material = 2131165905;
  public static final int abc_text_size_button_material = 2131165906;
  public static final int abc_text_size_caption_material = 2131165907;
  public static final int abc_text_size_display_1_material = 2131165908;
  public static final int abc_text_size_display_2_material = 2131165909;
  public static final int abc_text_size_display_3_material = 2131165910;
  public static final int abc_text_size_display_4_material = 2131165911;
  public static final int abc_text_size_headline_material = 2131165912;
  public static final int abc_text_size_large_material = 2131165913;
  public static final int abc_text_size_medium_material = 2131165914;
  public static final int abc_text_size_menu_header_material = 2131165915;
  public static final int abc_text_size_menu_material = 2131165916;
  public static final int abc_text_size_small_material = 2131165917;
  public static final int abc_text_size_subhead_material = 2131165918;
  public static final int abc_text_size_subtitle_material_toolbar = 2131165919;
  public static final int abc_text_size_title_material = 2131165920;
  public static final int abc_text_size_title_material_toolbar = 2131165921;
  /**
   * Values jump from 2131165921 to 2131166045, a gap of 124 that no field here fills. The compat_
   * run then counts up to 2131166051 across seven fields.
   */
  public static final int compat_button_inset_horizontal_material = 2131166045;
  public static final int compat_button_inset_vertical_material = 2131166046;
  public static final int compat_button_padding_horizontal_material = 2131166047;
  public static final int compat_button_padding_vertical_material = 2131166048;
  public static final int compat_control_corner_material = 2131166049;
  public static final int compat_notification_large_icon_max_height = 2131166050;
  public static final int compat_notification_large_icon_max_width = 2131166051;
  /**
   * A gap of 54 precedes 2131166105. These two fields share their suffix with
   * abc_disabled_alpha_material_dark and _light but hold different numbers (2131166105 against
   * 2131165883), so swapping one name for the other changes the value a caller receives.
   */
  public static final int disabled_alpha_material_dark = 2131166105;
  public static final int disabled_alpha_material_light = 2131166106;
  /**
   * The seven alpha fields from highlight_alpha_material_colored to
   * hint_pressed_alpha_material_light run from 2131166116 to 2131166122, after a gap of ten past
   * 2131166106.
   */
  public static final int highlight_alpha_material_colored = 2131166116;
  public static final int highlight_alpha_material_dark = 2131166117;
  public static final int highlight_alpha_material_light = 2131166118;
  public static final int hint_alpha_material_dark = 2131166119;
  public static final int hint_alpha_material_light = 2131166120;
  public static final int hint_pressed_alpha_material_dark = 2131166121;
  public static final int hint_pressed_alpha_material_light = 2131166122;
  /**
   * The notification_ run spans fifteen consecutive values, 2131166355 to 2131166369, after a gap
   * of 233 from 2131166122.
   */
  public static final int notification_action_icon_size = 2131166355;
  public static final int notification_action_text_size = 2131166356;
  public static final int notification_big_circle_margin = 2131166357;
  public static final int notification_content_margin_start = 2131166358;
  public static final int notification_large_icon_height = 2131166359;
  public static final int notification_large_icon_width = 2131166360;
  public static final int notification_main_column_padding_top = 2131166361;
  public static final int notification_media_narrow_margin = 2131166362;
  public static final int notification_right_icon_size = 2131166363;
  public static final int notification_right_side_padding_top = 2131166364;
  public static final int notification_small_icon_background_padding = 2131166365;
  public static final int notification_small_icon_size_as_large = 2131166366;
  public static final int notification_subtext_size = 2131166367;
  public static final int notification_top_pad = 2131166368;
  public static final int notification_top_pad_large_text = 2131166369;
  /**
   * The last run, tooltip_, starts 19 past 2131166369 and ends at 2131166395, making
   * tooltip_y_offset_touch the highest value in the class. Every value is positive and well below
   * Integer.MAX_VALUE (2147483647).
   */
  public static final int tooltip_corner_radius = 2131166388;
  public static final int tooltip_horizontal_padding = 2131166389;
  public static final int tooltip_margin = 2131166390;
  public static final int tooltip_precise_anchor_extra_offset = 2131166391;
  public static final int tooltip_precise_anchor_threshold = 2131166392;
  public static final int tooltip_vertical_padding = 2131166393;
  public static final int tooltip_y_offset_non_touch = 2131166394;
  public static final int tooltip_y_offset_touch = 2131166395;
}
