/*
 * Holds int constants, one per string key, and has no behavior of its own. Every value starts with
 * 0x7f11, and the low 16 bits count up by one from 0x0000 in the character-code order of the
 * names. In that order the capitalised PrivateCelueLib names come before every lowercase name, and
 * an underscore sorts below any lowercase letter. Each field is a static final int set by a
 * constant expression, so Java copies the number into any class that reads it when that class is
 * compiled. A changed value here is therefore seen only by code that is compiled again.
 */
package com.pridatra.npc.babydraw;

/**
 * Declared final and given no public constructor, so the class is only a holder for the named
 * numbers below and can be neither subclassed nor instantiated.
 */
public final class R$string {

    /**
     * Private so no instance can be made from outside; no member reads instance state, so nothing
     * here needs one either.
     */
    private R$string() {}

    /**
     * Index 0 of the sequence, since 0x7f110000 minus the base 0x7f110000 is 0. It leads because
     * 'P' (0x50) is below every lowercase letter, and "cacle" sorts first among the
     * PrivateCelueLib_key_ suffixes.
     */
    public static final int PrivateCelueLib_key_cacle = 0x7f110000;

    public static final int PrivateCelueLib_key_dialog_msg = 0x7f110001;

    public static final int PrivateCelueLib_key_nok = 0x7f110002;

    public static final int PrivateCelueLib_key_ok = 0x7f110003;

    public static final int PrivateCelueLib_key_ok_rule = 0x7f110004;

    public static final int PrivateCelueLib_key_ok_start = 0x7f110005;

    /**
     * These suffixes are ordered as text, not as numbers: _0, _1, _11 to _15 come before _3. So
     * rule_key_3 gets 0x7f11000d (13) instead of following rule_key_1, and there is no gap in the
     * numbering for the absent _2 or _6 to _10.
     */
    public static final int PrivateCelueLib_key_rule_key_0 = 0x7f110006;

    public static final int PrivateCelueLib_key_rule_key_1 = 0x7f110007;

    public static final int PrivateCelueLib_key_rule_key_11 = 0x7f110008;

    public static final int PrivateCelueLib_key_rule_key_12 = 0x7f110009;

    public static final int PrivateCelueLib_key_rule_key_13 = 0x7f11000a;

    public static final int PrivateCelueLib_key_rule_key_14 = 0x7f11000b;

    public static final int PrivateCelueLib_key_rule_key_15 = 0x7f11000c;

    public static final int PrivateCelueLib_key_rule_key_3 = 0x7f11000d;

    public static final int PrivateCelueLib_key_rule_key_4 = 0x7f11000e;

    public static final int PrivateCelueLib_key_rule_key_5 = 0x7f11000f;

    /**
     * Word suffixes follow the digit suffixes because the '5' (0x35) of rule_key_5 is below the
     * 'c' (0x63) of rule_key_cancle. The values go from 0x0f (15) to 0x10 (16).
     */
    public static final int PrivateCelueLib_key_rule_key_cancle = 0x7f110010;

    public static final int PrivateCelueLib_key_rule_key_input_feeback = 0x7f110011;

    public static final int PrivateCelueLib_key_rule_key_ok_price = 0x7f110012;

    public static final int PrivateCelueLib_key_rule_key_permiss_price = 0x7f110013;

    public static final int PrivateCelueLib_key_rule_key_permiss_tip = 0x7f110014;

    public static final int PrivateCelueLib_key_rule_key_please_check = 0x7f110015;

    public static final int PrivateCelueLib_key_rule_key_post_fail = 0x7f110016;

    public static final int PrivateCelueLib_key_rule_key_post_ok = 0x7f110017;

    public static final int PrivateCelueLib_key_rule_key_post_submit = 0x7f110018;

    public static final int PrivateCelueLib_key_rule_key_updata = 0x7f110019;

    public static final int PrivateCelueLib_key_rule_key_version_updata = 0x7f11001a;

    public static final int PrivateCelueLib_key_rule_key_welcome = 0x7f11001b;

    /**
     * Last capitalised-prefix name, at 0x1c (28), which closes a run of 29 entries from 0x00.
     * "start" sorts after "rule" because 's' is above 'r'.
     */
    public static final int PrivateCelueLib_key_start_rule = 0x7f11001c;

    /**
     * First lowercase name. Its value 0x7f11001d gives index 29, exactly the number of
     * PrivateCelueLib entries above, so the sequence has no hole at the case boundary.
     */
    public static final int abc_action_bar_home_description = 0x7f11001d;

    public static final int abc_action_bar_up_description = 0x7f11001e;

    public static final int abc_action_menu_overflow_description = 0x7f11001f;

    public static final int abc_action_mode_done = 0x7f110020;

    public static final int abc_activity_chooser_view_see_all = 0x7f110021;

    /**
     * "abc_activity_chooser..." precedes "abc_activitychooser..." because, after the shared
     * "abc_activity", the underscore (0x5F) is below 'c' (0x63).
     */
    public static final int abc_activitychooserview_choose_application = 0x7f110022;

    public static final int abc_capital_off = 0x7f110023;

    public static final int abc_capital_on = 0x7f110024;

    public static final int abc_menu_alt_shortcut_label = 0x7f110025;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f110026;

    public static final int abc_menu_delete_shortcut_label = 0x7f110027;

    public static final int abc_menu_enter_shortcut_label = 0x7f110028;

    public static final int abc_menu_function_shortcut_label = 0x7f110029;

    public static final int abc_menu_meta_shortcut_label = 0x7f11002a;

    public static final int abc_menu_shift_shortcut_label = 0x7f11002b;

    public static final int abc_menu_space_shortcut_label = 0x7f11002c;

    public static final int abc_menu_sym_shortcut_label = 0x7f11002d;

    public static final int abc_prepend_shortcut_label = 0x7f11002e;

    public static final int abc_search_hint = 0x7f11002f;

    public static final int abc_searchview_description_clear = 0x7f110030;

    public static final int abc_searchview_description_query = 0x7f110031;

    public static final int abc_searchview_description_search = 0x7f110032;

    public static final int abc_searchview_description_submit = 0x7f110033;

    public static final int abc_searchview_description_voice = 0x7f110034;

    public static final int abc_shareactionprovider_share_with = 0x7f110035;

    public static final int abc_shareactionprovider_share_with_application = 0x7f110036;

    public static final int abc_toolbar_collapse_description = 0x7f110037;

    /**
     * Follows every abc_ name because 'o' is above 'b' in the second position. Index 0x38 is 56.
     */
    public static final int about_us_str = 0x7f110038;

    public static final int action_settings = 0x7f110039;

    public static final int alarm_created = 0x7f11003a;

    public static final int app_name = 0x7f11003b;

    public static final int app_name_content = 0x7f11003c;

    public static final int app_name_copyright = 0x7f11003d;

    public static final int app_start = 0x7f11003e;

    public static final int appbar_scrolling_view_behavior = 0x7f11003f;

    public static final int bear = 0x7f110040;

    public static final int bird = 0x7f110041;

    public static final int bottom_sheet_behavior = 0x7f110042;

    /**
     * The four brvah_ names take indexes 0x43 to 0x46 (67 to 70) as one block, because a shared
     * prefix keeps names next to each other in this ordering.
     */
    public static final int brvah_app_name = 0x7f110043;

    public static final int brvah_load_end = 0x7f110044;

    public static final int brvah_load_failed = 0x7f110045;

    public static final int brvah_loading = 0x7f110046;

    public static final int cai_chengyu_str = 0x7f110047;

    public static final int camel = 0x7f110048;

    public static final int camera_and_location_rationale = 0x7f110049;

    public static final int cancle = 0x7f11004a;

    public static final int cat = 0x7f11004b;

    public static final int character_counter_content_description = 0x7f11004c;

    public static final int character_counter_overflowed_content_description = 0x7f11004d;

    public static final int character_counter_pattern = 0x7f11004e;

    public static final int chip_text = 0x7f11004f;

    /**
     * A name that is a prefix of a longer one sorts first, so clear (0x50) comes before
     * clear_progess (0x51) and clear_text_end_icon_content_description (0x52).
     */
    public static final int clear = 0x7f110050;

    public static final int clear_progess = 0x7f110051;

    public static final int clear_text_end_icon_content_description = 0x7f110052;

    public static final int cock = 0x7f110053;

    public static final int cow = 0x7f110054;

    public static final int cpv_custom = 0x7f110055;

    public static final int cpv_default_title = 0x7f110056;

    public static final int cpv_presets = 0x7f110057;

    public static final int cpv_select = 0x7f110058;

    public static final int cpv_transparency = 0x7f110059;

    public static final int create_alarm = 0x7f11005a;

    public static final int data_loading = 0x7f11005b;

    public static final int delete_file_tip = 0x7f11005c;

    public static final int delete_flase = 0x7f11005d;

    public static final int delete_ok = 0x7f11005e;

    public static final int dog = 0x7f11005f;

    public static final int down_soft = 0x7f110060;

    public static final int down_soft_tip = 0x7f110061;

    /**
     * down_soft and down_soft_tip (0x60, 0x61) come before down_str (0x62) because 'o' is below
     * 't' at the sixth character.
     */
    public static final int down_str = 0x7f110062;

    public static final int drop_down_list_footer_default_text = 0x7f110063;

    public static final int drop_down_list_footer_loading_text = 0x7f110064;

    public static final int drop_down_list_footer_no_more_text = 0x7f110065;

    public static final int drop_down_list_header_default_text = 0x7f110066;

    public static final int drop_down_list_header_loading_text = 0x7f110067;

    public static final int drop_down_list_header_pull_text = 0x7f110068;

    public static final int drop_down_list_header_release_text = 0x7f110069;

    public static final int duck = 0x7f11006a;

    public static final int elephant = 0x7f11006b;

    public static final int elk = 0x7f11006c;

    /**
     * The err_ names run from 0x6d to 0x71. error_icon_content_description follows them at 0x72
     * because, after "err", the underscore (0x5F) is below 'o' (0x6F).
     */
    public static final int err_bitmap_decode_failed = 0x7f11006d;

    public static final int err_error_reading_image_file = 0x7f11006e;

    public static final int err_negative_date = 0x7f11006f;

    public static final int err_ocr_failed_fmt = 0x7f110070;

    public static final int err_tessaract_init_failed = 0x7f110071;

    public static final int error_icon_content_description = 0x7f110072;

    public static final int exposed_dropdown_menu_content_description = 0x7f110073;

    public static final int fab_transformation_scrim_behavior = 0x7f110074;

    public static final int fab_transformation_sheet_behavior = 0x7f110075;

    public static final int frog = 0x7f110076;

    public static final int goat = 0x7f110077;

    public static final int hello_world = 0x7f110078;

    public static final int hide_bottom_view_on_scroll_behavior = 0x7f110079;

    public static final int icon_content_description = 0x7f11007a;

    public static final int its_time = 0x7f11007b;

    public static final int kangaroo = 0x7f11007c;

    public static final int label_alarms = 0x7f11007d;

    public static final int label_ocr = 0x7f11007e;

    /**
     * lib_o_1 (0x7f), lib_o_10 (0x80) and lib_o_2 (0x81) show the same text ordering as the
     * rule_key entries. The index of a lib_o_ name cannot be worked out from its numeric suffix
     * alone.
     */
    public static final int lib_o_1 = 0x7f11007f;

    public static final int lib_o_10 = 0x7f110080;

    public static final int lib_o_2 = 0x7f110081;

    public static final int lib_o_3 = 0x7f110082;

    public static final int lib_o_4 = 0x7f110083;

    public static final int lib_o_5 = 0x7f110084;

    public static final int lib_o_6 = 0x7f110085;

    public static final int lib_o_7 = 0x7f110086;

    public static final int lib_o_8 = 0x7f110087;

    public static final int lib_o_9 = 0x7f110088;

    public static final int lion = 0x7f110089;

    public static final int loading = 0x7f11008a;

    public static final int menu_settings = 0x7f11008b;

    public static final int mouse = 0x7f11008c;

    public static final int msg_no_camera = 0x7f11008d;

    /**
     * The mtrl_ names run without a break from 0x8e (142) through 0xaf (175), which is 34
     * consecutive entries. mtrl_badge sorts first because 'b' precedes the 'c', 'e' and 'p' of the
     * other mtrl_ names.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f11008e;

    public static final int mtrl_chip_close_icon_content_description = 0x7f11008f;

    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f110090;

    public static final int mtrl_picker_a11y_next_month = 0x7f110091;

    public static final int mtrl_picker_a11y_prev_month = 0x7f110092;

    public static final int mtrl_picker_announce_current_selection = 0x7f110093;

    public static final int mtrl_picker_cancel = 0x7f110094;

    public static final int mtrl_picker_confirm = 0x7f110095;

    public static final int mtrl_picker_date_header_selected = 0x7f110096;

    public static final int mtrl_picker_date_header_title = 0x7f110097;

    public static final int mtrl_picker_date_header_unselected = 0x7f110098;

    public static final int mtrl_picker_day_of_week_column_header = 0x7f110099;

    public static final int mtrl_picker_invalid_format = 0x7f11009a;

    public static final int mtrl_picker_invalid_format_example = 0x7f11009b;

    public static final int mtrl_picker_invalid_format_use = 0x7f11009c;

    public static final int mtrl_picker_invalid_range = 0x7f11009d;

    public static final int mtrl_picker_navigate_to_year_description = 0x7f11009e;

    public static final int mtrl_picker_out_of_range = 0x7f11009f;

    public static final int mtrl_picker_range_header_only_end_selected = 0x7f1100a0;

    public static final int mtrl_picker_range_header_only_start_selected = 0x7f1100a1;

    public static final int mtrl_picker_range_header_selected = 0x7f1100a2;

    public static final int mtrl_picker_range_header_title = 0x7f1100a3;

    public static final int mtrl_picker_range_header_unselected = 0x7f1100a4;

    public static final int mtrl_picker_save = 0x7f1100a5;

    public static final int mtrl_picker_text_input_date_hint = 0x7f1100a6;

    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f1100a7;

    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f1100a8;

    public static final int mtrl_picker_text_input_day_abbr = 0x7f1100a9;

    public static final int mtrl_picker_text_input_month_abbr = 0x7f1100aa;

    public static final int mtrl_picker_text_input_year_abbr = 0x7f1100ab;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1100ac;

    public static final int mtrl_picker_toggle_to_day_selection = 0x7f1100ad;

    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1100ae;

    public static final int mtrl_picker_toggle_to_year_selection = 0x7f1100af;

    /**
     * muen_title_1 to _4 come after every mtrl_ name because the second character 'u' is above
     * 't'.
     */
    public static final int muen_title_1 = 0x7f1100b0;

    public static final int muen_title_2 = 0x7f1100b1;

    public static final int muen_title_3 = 0x7f1100b2;

    public static final int muen_title_4 = 0x7f1100b3;

    public static final int need_permission = 0x7f1100b4;

    public static final int network_fail = 0x7f1100b5;

    public static final int no_down_str = 0x7f1100b6;

    public static final int no_picture_str = 0x7f1100b7;

    public static final int no_sdcard_str = 0x7f1100b8;

    public static final int onclick_slow = 0x7f1100b9;

    public static final int panda = 0x7f1100ba;

    public static final int parse_getdata_err = 0x7f1100bb;

    public static final int parse_getdata_not = 0x7f1100bc;

    /**
     * password_toggle_content_description precedes the path_ names because "pas" sorts below "pat"
     * ('s' is below 't').
     */
    public static final int password_toggle_content_description = 0x7f1100bd;

    public static final int path_password_eye = 0x7f1100be;

    public static final int path_password_eye_mask_strike_through = 0x7f1100bf;

    public static final int path_password_eye_mask_visible = 0x7f1100c0;

    public static final int path_password_strike_through = 0x7f1100c1;

    public static final int peacock = 0x7f1100c2;

    public static final int permission_cancle = 0x7f1100c3;

    public static final int permission_msg = 0x7f1100c4;

    public static final int permission_ok = 0x7f1100c5;

    public static final int permission_title = 0x7f1100c6;

    public static final int pick_color = 0x7f1100c7;

    public static final int rabiit = 0x7f1100c8;

    public static final int rationale_ask_again = 0x7f1100c9;

    public static final int rhinoceros = 0x7f1100ca;

    /**
     * save at 0xcb, as a prefix of the next three names, precedes save_a, save_ing and save_ok at
     * 0xcc to 0xce.
     */
    public static final int save = 0x7f1100cb;

    public static final int save_a = 0x7f1100cc;

    public static final int save_ing = 0x7f1100cd;

    public static final int save_ok = 0x7f1100ce;

    public static final int search_menu_title = 0x7f1100cf;

    public static final int setting = 0x7f1100d0;

    public static final int sheep = 0x7f1100d1;

    public static final int status_bar_notification_info_overflow = 0x7f1100d2;

    public static final int take_picture = 0x7f1100d3;

    public static final int tip_move_view = 0x7f1100d4;

    public static final int tip_title = 0x7f1100d5;

    public static final int title_settings_dialog = 0x7f1100d6;

    public static final int tortoise = 0x7f1100d7;

    public static final int tts_app_id = 0x7f1100d8;

    public static final int unknown_error = 0x7f1100d9;

    public static final int updata_varsion = 0x7f1100da;

    public static final int webview_name = 0x7f1100db;

    /**
     * Final entry. 0xdc is 220, so the class holds 221 constants with indexes 0 to 220, and no
     * value in it is repeated.
     */
    public static final int wel_string = 0x7f1100dc;
}
