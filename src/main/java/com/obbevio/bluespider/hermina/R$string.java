package com.obbevio.bluespider.hermina;

/**
 * Every ID here has the form 0x7fTTEEEE. 0x7f is the app package, 0x0f is the string type, and the
 * low 16 bits are the entry index. For example, 0x7f0f002e is package 0x7f, type 0x0f, entry 46.
 * Because the top byte is below 0x80, each value is a positive int, and none can equal 0, which
 * Android treats as "no resource". Pass these IDs to getString or getText rather than showing the
 * number itself. Java copies static final int constants into the code that reads them, so a
 * changed value only reaches callers that are rebuilt along with this class.
 */
public final class R$string {
  /**
   * Entries are numbered in ascending code-point order of their names. Uppercase letters sort
   * before lowercase, so LOADING comes before every abc_ name and gets entry 0.
   */
  public static final int LOADING = 0x7f0f0000;
  /**
   * The abc_ block holds AppCompat library strings. They are merged into this package, so they
   * share the 0x7f prefix and this numbering instead of keeping IDs of their own.
   */
  public static final int abc_action_bar_home_description = 0x7f0f0001;
  public static final int abc_action_bar_up_description = 0x7f0f0002;
  public static final int abc_action_menu_overflow_description = 0x7f0f0003;
  public static final int abc_action_mode_done = 0x7f0f0004;
  public static final int abc_activity_chooser_view_see_all = 0x7f0f0005;
  public static final int abc_activitychooserview_choose_application = 0x7f0f0006;
  public static final int abc_capital_off = 0x7f0f0007;
  public static final int abc_capital_on = 0x7f0f0008;
  public static final int abc_font_family_body_1_material = 0x7f0f0009;
  public static final int abc_font_family_body_2_material = 0x7f0f000a;
  public static final int abc_font_family_button_material = 0x7f0f000b;
  public static final int abc_font_family_caption_material = 0x7f0f000c;
  public static final int abc_font_family_display_1_material = 0x7f0f000d;
  public static final int abc_font_family_display_2_material = 0x7f0f000e;
  public static final int abc_font_family_display_3_material = 0x7f0f000f;
  public static final int abc_font_family_display_4_material = 0x7f0f0010;
  public static final int abc_font_family_headline_material = 0x7f0f0011;
  public static final int abc_font_family_menu_material = 0x7f0f0012;
  public static final int abc_font_family_subhead_material = 0x7f0f0013;
  public static final int abc_font_family_title_material = 0x7f0f0014;
  public static final int abc_menu_alt_shortcut_label = 0x7f0f0015;
  public static final int abc_menu_ctrl_shortcut_label = 0x7f0f0016;
  public static final int abc_menu_delete_shortcut_label = 0x7f0f0017;
  public static final int abc_menu_enter_shortcut_label = 0x7f0f0018;
  public static final int abc_menu_function_shortcut_label = 0x7f0f0019;
  public static final int abc_menu_meta_shortcut_label = 0x7f0f001a;
  public static final int abc_menu_shift_shortcut_label = 0x7f0f001b;
  public static final int abc_menu_space_shortcut_label = 0x7f0f001c;
  public static final int abc_menu_sym_shortcut_label = 0x7f0f001d;
  public static final int abc_prepend_shortcut_label = 0x7f0f001e;
  public static final int abc_search_hint = 0x7f0f001f;
  public static final int abc_searchview_description_clear = 0x7f0f0020;
  public static final int abc_searchview_description_query = 0x7f0f0021;
  public static final int abc_searchview_description_search = 0x7f0f0022;
  public static final int abc_searchview_description_submit = 0x7f0f0023;
  public static final int abc_searchview_description_voice = 0x7f0f0024;
  public static final int abc_shareactionprovider_share_with = 0x7f0f0025;
  public static final int abc_shareactionprovider_share_with_application = 0x7f0f0026;
  public static final int abc_toolbar_collapse_description = 0x7f0f0027;
  /**
   * action_delete is entry 0x28 = 40. The 39 abc_ entries fill 0x01 to 0x27 before it, so adding
   * or dropping any library string moves every ID from here on.
   */
  public static final int action_delete = 0x7f0f0028;
  public static final int action_edit = 0x7f0f0029;
  public static final int action_edit_data = 0x7f0f002a;
  public static final int action_edit_payment = 0x7f0f002b;
  public static final int action_search = 0x7f0f002c;
  public static final int action_settings = 0x7f0f002d;
  /**
   * app_name is entry 0x2e = 46. Adding one new name that sorts before it would make it
   * 0x7f0f002f. That is why these numbers must not be kept in preferences, databases or files that
   * outlive a build.
   */
  public static final int app_name = 0x7f0f002e;
  public static final int appbar_scrolling_view_behavior = 0x7f0f002f;
  public static final int appointment_branch = 0x7f0f0030;
  public static final int appointment_date = 0x7f0f0031;
  public static final int appointment_doctor = 0x7f0f0032;
  public static final int appointment_policlinic = 0x7f0f0033;
  public static final int appointment_schedule = 0x7f0f0034;
  /**
   * appointment_schedule2 comes right after appointment_schedule because a name that is a prefix
   * of another sorts first. The suffix number plays no part in the ordering.
   */
  public static final int appointment_schedule2 = 0x7f0f0035;
  public static final int appointment_services = 0x7f0f0036;
  public static final int appointment_spesialist = 0x7f0f0037;
  public static final int appointment_time = 0x7f0f0038;
  public static final int bottom_sheet_behavior = 0x7f0f0039;
  public static final int btn_add_patient = 0x7f0f003a;
  public static final int btn_book = 0x7f0f003b;
  public static final int btn_call = 0x7f0f003c;
  public static final int btn_change_email = 0x7f0f003d;
  public static final int btn_detail = 0x7f0f003e;
  public static final int btn_direction = 0x7f0f003f;
  public static final int btn_emergency = 0x7f0f0040;
  public static final int btn_finish = 0x7f0f0041;
  public static final int btn_forgetpassword = 0x7f0f0042;
  public static final int btn_have_code = 0x7f0f0043;
  public static final int btn_next = 0x7f0f0044;
  public static final int btn_not_me = 0x7f0f0045;
  public static final int btn_prev = 0x7f0f0046;
  public static final int btn_reserve = 0x7f0f0047;
  public static final int btn_reserved = 0x7f0f0048;
  public static final int btn_save = 0x7f0f0049;
  public static final int btn_search = 0x7f0f004a;
  /**
   * btn_searchDoctor falls between btn_search (prefix rule) and btn_send, because 'a' in "sea" is
   * below 'e' in "sen". Mixed case inside a name is compared by code point, not case-folded.
   */
  public static final int btn_searchDoctor = 0x7f0f004b;
  public static final int btn_send = 0x7f0f004c;
  public static final int btn_sign_in = 0x7f0f004d;
  public static final int btn_sign_out = 0x7f0f004e;
  public static final int btn_sign_up = 0x7f0f004f;
  public static final int btn_skip = 0x7f0f0050;
  public static final int btn_start = 0x7f0f0051;
  public static final int btn_submit = 0x7f0f0052;
  public static final int character_counter_content_description = 0x7f0f0053;
  public static final int character_counter_pattern = 0x7f0f0054;
  /**
   * This entry is 0x55 = 85. Its string value is kept in the resource table, not here; this class
   * only maps the name to the ID.
   */
  public static final int com_crashlytics_android_build_id = 0x7f0f0055;
  /**
   * The common_google_play_services_ names follow the Google Play services prefix. They are
   * numbered together with the app's own strings because one string table holds them all.
   */
  public static final int common_google_play_services_enable_button = 0x7f0f0056;
  public static final int common_google_play_services_enable_text = 0x7f0f0057;
  public static final int common_google_play_services_enable_title = 0x7f0f0058;
  public static final int common_google_play_services_install_button = 0x7f0f0059;
  public static final int common_google_play_services_install_text = 0x7f0f005a;
  public static final int common_google_play_services_install_title = 0x7f0f005b;
  public static final int common_google_play_services_notification_channel_name = 0x7f0f005c;
  public static final int common_google_play_services_notification_ticker = 0x7f0f005d;
  public static final int common_google_play_services_unknown_issue = 0x7f0f005e;
  public static final int common_google_play_services_unsupported_text = 0x7f0f005f;
  public static final int common_google_play_services_update_button = 0x7f0f0060;
  public static final int common_google_play_services_update_text = 0x7f0f0061;
  public static final int common_google_play_services_update_title = 0x7f0f0062;
  public static final int common_google_play_services_updating_text = 0x7f0f0063;
  public static final int common_google_play_services_wear_update_text = 0x7f0f0064;
  public static final int common_open_on_phone = 0x7f0f0065;
  public static final int common_signin_button_text = 0x7f0f0066;
  public static final int common_signin_button_text_long = 0x7f0f0067;
  /**
   * The notification and client ID entries are ordinary string IDs like the rest. The text they
   * resolve to is not part of this class.
   */
  public static final int default_notification_channel_id = 0x7f0f0068;
  public static final int default_web_client_id = 0x7f0f0069;
  public static final int dialog_cancel = 0x7f0f006a;
  public static final int dialog_default_title = 0x7f0f006b;
  public static final int dialog_ok = 0x7f0f006c;
  public static final int emergency_contact_number = 0x7f0f006d;
  public static final int emergency_history = 0x7f0f006e;
  public static final int emergency_input = 0x7f0f006f;
  public static final int emergency_type = 0x7f0f0070;
  public static final int err_msg_address = 0x7f0f0071;
  public static final int err_msg_blood_type = 0x7f0f0072;
  public static final int err_msg_code = 0x7f0f0073;
  public static final int err_msg_companyname = 0x7f0f0074;
  public static final int err_msg_confirmpassword = 0x7f0f0075;
  public static final int err_msg_confirmpasswordnotmatch = 0x7f0f0076;
  public static final int err_msg_detail_address = 0x7f0f0077;
  public static final int err_msg_district = 0x7f0f0078;
  public static final int err_msg_dob = 0x7f0f0079;
  /**
   * err_msg_dob2 sorts directly after err_msg_dob by the prefix rule, so the two IDs are adjacent
   * (0x79 and 0x7a). That adjacency lasts only while no new name sorts between them.
   */
  public static final int err_msg_dob2 = 0x7f0f007a;
  public static final int err_msg_education = 0x7f0f007b;
  public static final int err_msg_email = 0x7f0f007c;
  public static final int err_msg_emergency_type = 0x7f0f007d;
  public static final int err_msg_employment = 0x7f0f007e;
  public static final int err_msg_end_bpjs = 0x7f0f007f;
  public static final int err_msg_fathers_name = 0x7f0f0080;
  public static final int err_msg_home_address = 0x7f0f0081;
  public static final int err_msg_hp_1 = 0x7f0f0082;
  public static final int err_msg_marital_status = 0x7f0f0083;
  public static final int err_msg_membershipnumber = 0x7f0f0084;
  public static final int err_msg_message = 0x7f0f0085;
  public static final int err_msg_mothers_name = 0x7f0f0086;
  public static final int err_msg_mrid = 0x7f0f0087;
  public static final int err_msg_name = 0x7f0f0088;
  public static final int err_msg_password = 0x7f0f0089;
  public static final int err_msg_password_length = 0x7f0f008a;
  public static final int err_msg_payment = 0x7f0f008b;
  public static final int err_msg_phone = 0x7f0f008c;
  public static final int err_msg_plan_visit_to_branch = 0x7f0f008d;
  public static final int err_msg_pob = 0x7f0f008e;
  public static final int err_msg_policynumber = 0x7f0f008f;
  /**
   * err_msg_press_exit sits at 0x90 = 144, in the middle of the err_msg_ run. Its neighbours are
   * alphabetical, not grouped by screen or use.
   */
  public static final int err_msg_press_exit = 0x7f0f0090;
  public static final int err_msg_province = 0x7f0f0091;
  public static final int err_msg_religion = 0x7f0f0092;
  public static final int err_msg_start_bpjs = 0x7f0f0093;
  public static final int err_msg_sub_district = 0x7f0f0094;
  public static final int err_msg_total_patient = 0x7f0f0095;
  public static final int err_msg_type_of_payment = 0x7f0f0096;
  public static final int err_msg_urban_village = 0x7f0f0097;
  public static final int error_gps_invalid_lat_long_used = 0x7f0f0098;
  public static final int error_gps_no_address_found = 0x7f0f0099;
  public static final int error_gps_service_not_available = 0x7f0f009a;
  public static final int fab_transformation_scrim_behavior = 0x7f0f009b;
  public static final int fab_transformation_sheet_behavior = 0x7f0f009c;
  public static final int fcm_fallback_notification_channel_label = 0x7f0f009d;
  /**
   * firebase_database_url through google_storage_bucket (0x9e to 0xa4) are only IDs here. Looking
   * them up by name with Resources.getIdentifier depends on the names staying the same, not on
   * these numbers.
   */
  public static final int firebase_database_url = 0x7f0f009e;
  public static final int font_fontFamily_medium = 0x7f0f009f;
  public static final int gcm_defaultSenderId = 0x7f0f00a0;
  public static final int google_api_key = 0x7f0f00a1;
  public static final int google_app_id = 0x7f0f00a2;
  public static final int google_crash_reporting_api_key = 0x7f0f00a3;
  public static final int google_storage_bucket = 0x7f0f00a4;
  public static final int hello_blank_fragment = 0x7f0f00a5;
  public static final int hide_bottom_view_on_scroll_behavior = 0x7f0f00a6;
  public static final int hint_accept_bpjs = 0x7f0f00a7;
  public static final int hint_address_detail = 0x7f0f00a8;
  public static final int hint_address_location = 0x7f0f00a9;
  public static final int hint_available_appointment = 0x7f0f00aa;
  public static final int hint_branch = 0x7f0f00ab;
  public static final int hint_code = 0x7f0f00ac;
  public static final int hint_confirmpassword = 0x7f0f00ad;
  public static final int hint_contact_number = 0x7f0f00ae;
  public static final int hint_date_of_appointment = 0x7f0f00af;
  public static final int hint_detail_select_branch = 0x7f0f00b0;
  public static final int hint_detail_select_poly = 0x7f0f00b1;
  public static final int hint_dob = 0x7f0f00b2;
  public static final int hint_email = 0x7f0f00b3;
  public static final int hint_emergency_type = 0x7f0f00b4;
  public static final int hint_end_bpjs = 0x7f0f00b5;
  public static final int hint_enter_otp = 0x7f0f00b6;
  public static final int hint_exist_mrid = 0x7f0f00b7;
  public static final int hint_exist_new = 0x7f0f00b8;
  public static final int hint_lat = 0x7f0f00b9;
  public static final int hint_lng = 0x7f0f00ba;
  public static final int hint_maintenance = 0x7f0f00bb;
  public static final int hint_message = 0x7f0f00bc;
  public static final int hint_message_appointment = 0x7f0f00bd;
  public static final int hint_mrid = 0x7f0f00be;
  public static final int hint_name = 0x7f0f00bf;
  public static final int hint_password = 0x7f0f00c0;
  public static final int hint_password_new = 0x7f0f00c1;
  public static final int hint_password_old = 0x7f0f00c2;
  public static final int hint_payment = 0x7f0f00c3;
  public static final int hint_phone = 0x7f0f00c4;
  public static final int hint_policlinic = 0x7f0f00c5;
  public static final int hint_profile_doctor_about = 0x7f0f00c6;
  public static final int hint_profile_doctor_fellowship = 0x7f0f00c7;
  public static final int hint_profile_doctor_medical_education = 0x7f0f00c8;
  public static final int hint_profile_doctor_organization = 0x7f0f00c9;
  public static final int hint_reg_asuransi = 0x7f0f00ca;
  public static final int hint_reg_asuransi_companyname = 0x7f0f00cb;
  public static final int hint_reg_asuransi_dob = 0x7f0f00cc;
  public static final int hint_reg_asuransi_gender = 0x7f0f00cd;
  /**
   * The suffix F sorts before M because 'F' (0x46) is below 'M' (0x4d). So gender_F is 0xce and
   * gender_M is 0xcf.
   */
  public static final int hint_reg_asuransi_gender_F = 0x7f0f00ce;
  public static final int hint_reg_asuransi_gender_M = 0x7f0f00cf;
  public static final int hint_reg_asuransi_membershipnumber = 0x7f0f00d0;
  public static final int hint_reg_asuransi_patient = 0x7f0f00d1;
  /**
   * The patient suffixes come out in the order C, E, S (0xd2, 0xd3, 0xd4) purely by letter. Do not
   * read any ranking into the IDs.
   */
  public static final int hint_reg_asuransi_patient_C = 0x7f0f00d2;
  public static final int hint_reg_asuransi_patient_E = 0x7f0f00d3;
  public static final int hint_reg_asuransi_patient_S = 0x7f0f00d4;
  public static final int hint_reg_asuransi_patientname = 0x7f0f00d5;
  public static final int hint_reg_asuransi_policynumber = 0x7f0f00d6;
  public static final int hint_reg_blood_type = 0x7f0f00d7;
  public static final int hint_reg_check = 0x7f0f00d8;
  public static final int hint_reg_district = 0x7f0f00d9;
  public static final int hint_reg_dob = 0x7f0f00da;
  public static final int hint_reg_econ = 0x7f0f00db;
  public static final int hint_reg_econ_address = 0x7f0f00dc;
  public static final int hint_reg_econ_dob = 0x7f0f00dd;
  public static final int hint_reg_econ_education = 0x7f0f00de;
  public static final int hint_reg_econ_employment = 0x7f0f00df;
  public static final int hint_reg_econ_home_number = 0x7f0f00e0;
  public static final int hint_reg_econ_hp_1 = 0x7f0f00e1;
  public static final int hint_reg_econ_hp_2 = 0x7f0f00e2;
  public static final int hint_reg_econ_name = 0x7f0f00e3;
  public static final int hint_reg_econ_noid = 0x7f0f00e4;
  public static final int hint_reg_econ_pob = 0x7f0f00e5;
  public static final int hint_reg_econ_relation = 0x7f0f00e6;
  public static final int hint_reg_education = 0x7f0f00e7;
  public static final int hint_reg_email = 0x7f0f00e8;
  public static final int hint_reg_employment = 0x7f0f00e9;
  public static final int hint_reg_fathers_name = 0x7f0f00ea;
  public static final int hint_reg_home_address = 0x7f0f00eb;
  public static final int hint_reg_home_number = 0x7f0f00ec;
  public static final int hint_reg_hp_1 = 0x7f0f00ed;
  public static final int hint_reg_hp_2 = 0x7f0f00ee;
  public static final int hint_reg_marital_status = 0x7f0f00ef;
  public static final int hint_reg_mothers_name = 0x7f0f00f0;
  public static final int hint_reg_name_of_wife_husband = 0x7f0f00f1;
  public static final int hint_reg_nationality = 0x7f0f00f2;
  /**
   * nationality_wna comes before nationality_wni ('a' < 'i'), and both follow the bare nationality
   * entry by the prefix rule.
   */
  public static final int hint_reg_nationality_wna = 0x7f0f00f3;
  public static final int hint_reg_nationality_wni = 0x7f0f00f4;
  public static final int hint_reg_office_email = 0x7f0f00f5;
  public static final int hint_reg_office_number = 0x7f0f00f6;
  public static final int hint_reg_patientmrid = 0x7f0f00f7;
  public static final int hint_reg_patientname = 0x7f0f00f8;
  public static final int hint_reg_patientnoid = 0x7f0f00f9;
  public static final int hint_reg_plan_visit_to_branch = 0x7f0f00fa;
  public static final int hint_reg_pob = 0x7f0f00fb;
  public static final int hint_reg_province = 0x7f0f00fc;
  public static final int hint_reg_religion = 0x7f0f00fd;
  public static final int hint_reg_sex = 0x7f0f00fe;
  /**
   * hint_reg_sex_F (0xff) and hint_reg_sex_M (0x100) cross a byte boundary inside the 16-bit entry
   * field. Entry numbers are not limited to 255.
   */
  public static final int hint_reg_sex_F = 0x7f0f00ff;
  public static final int hint_reg_sex_M = 0x7f0f0100;
  public static final int hint_reg_sub_district = 0x7f0f0101;
  public static final int hint_reg_type_of_payment = 0x7f0f0102;
  public static final int hint_reg_urban_village = 0x7f0f0103;
  public static final int hint_register_branch = 0x7f0f0104;
  public static final int hint_schedule = 0x7f0f0105;
  public static final int hint_services = 0x7f0f0106;
  public static final int hint_setting_email = 0x7f0f0107;
  public static final int hint_sign = 0x7f0f0108;
  public static final int hint_specialist = 0x7f0f0109;
  public static final int hint_start_bpjs = 0x7f0f010a;
  public static final int hint_total_patient = 0x7f0f010b;
  public static final int hint_type_of_appointment = 0x7f0f010c;
  public static final int hint_verification_by = 0x7f0f010d;
  public static final int history_past = 0x7f0f010e;
  public static final int history_past_rating_doctor = 0x7f0f010f;
  public static final int history_upcoming = 0x7f0f0110;
  public static final int home_appointment = 0x7f0f0111;
  public static final int home_detail_booking_doctor = 0x7f0f0112;
  public static final int home_detail_description = 0x7f0f0113;
  public static final int home_detail_title = 0x7f0f0114;
  public static final int home_home = 0x7f0f0115;
  public static final int home_monitoring = 0x7f0f0116;
  public static final int home_monitoring_current_month = 0x7f0f0117;
  public static final int home_monitoring_monthly = 0x7f0f0118;
  public static final int home_monitoring_quarter = 0x7f0f0119;
  public static final int home_service = 0x7f0f011a;
  public static final int home_tab_poli_eksekutif = 0x7f0f011b;
  public static final int home_tab_poli_spesialis = 0x7f0f011c;
  public static final int image_desc = 0x7f0f011d;
  /**
   * imgDesc_collapseExpand follows image_desc because at the third character 'a' in "ima" is below
   * 'g' in "img".
   */
  public static final int imgDesc_collapseExpand = 0x7f0f011e;
  public static final int imgDesc_iconFront = 0x7f0f011f;
  public static final int imgDesc_photoDoctor = 0x7f0f0120;
  public static final int maintenance_schedule = 0x7f0f0121;
  public static final int msg_alertdialog_save_success = 0x7f0f0122;
  public static final int msg_alertdialog_save_success_change_email = 0x7f0f0123;
  public static final int msg_alertdialog_save_success_reset_password = 0x7f0f0124;
  public static final int msg_alertdialog_send_success = 0x7f0f0125;
  public static final int msg_delete_data_success = 0x7f0f0126;
  public static final int msg_email_code = 0x7f0f0127;
  public static final int msg_manual_otp = 0x7f0f0128;
  public static final int msg_progressdialog_loading = 0x7f0f0129;
  public static final int msg_progressdialog_saving = 0x7f0f012a;
  public static final int msg_sit_back = 0x7f0f012b;
  /**
   * The msgbox_ entries run from 0x12c to 0x145. msgbox_call_by_1_hour sorts before
   * msgbox_call_by_30_minutes because '1' < '3', not because of the durations.
   */
  public static final int msgbox_already_appointment = 0x7f0f012c;
  public static final int msgbox_available_appointment = 0x7f0f012d;
  public static final int msgbox_button_cancel_appointment = 0x7f0f012e;
  public static final int msgbox_button_close = 0x7f0f012f;
  public static final int msgbox_button_no = 0x7f0f0130;
  public static final int msgbox_button_ok = 0x7f0f0131;
  public static final int msgbox_button_yes = 0x7f0f0132;
  public static final int msgbox_call_by_1_hour = 0x7f0f0133;
  public static final int msgbox_call_by_30_minutes = 0x7f0f0134;
  public static final int msgbox_call_by_arrival = 0x7f0f0135;
  public static final int msgbox_call_by_serial_number = 0x7f0f0136;
  public static final int msgbox_cancel_appointment = 0x7f0f0137;
  public static final int msgbox_cancel_appointment_successfully = 0x7f0f0138;
  public static final int msgbox_choose_patient = 0x7f0f0139;
  public static final int msgbox_close_appointment = 0x7f0f013a;
  public static final int msgbox_contact_branch = 0x7f0f013b;
  public static final int msgbox_contact_call_center = 0x7f0f013c;
  public static final int msgbox_delete_patient = 0x7f0f013d;
  public static final int msgbox_for_bpjs = 0x7f0f013e;
  public static final int msgbox_for_temporary_mr_id = 0x7f0f013f;
  public static final int msgbox_not_available = 0x7f0f0140;
  public static final int msgbox_not_for_bpjs = 0x7f0f0141;
  public static final int msgbox_not_practice = 0x7f0f0142;
  public static final int msgbox_payment_unavailable = 0x7f0f0143;
  public static final int msgbox_signout = 0x7f0f0144;
  public static final int msgbox_wrong_time = 0x7f0f0145;
  public static final int mtrl_chip_close_icon_content_description = 0x7f0f0146;
  public static final int navigation_add_patient = 0x7f0f0147;
  public static final int navigation_appointment = 0x7f0f0148;
  public static final int navigation_appointment_summary = 0x7f0f0149;
  public static final int navigation_contact_location = 0x7f0f014a;
  public static final int navigation_drawer_close = 0x7f0f014b;
  public static final int navigation_drawer_open = 0x7f0f014c;
  public static final int navigation_emergency = 0x7f0f014d;
  public static final int navigation_help = 0x7f0f014e;
  public static final int navigation_history = 0x7f0f014f;
  public static final int navigation_home = 0x7f0f0150;
  public static final int navigation_list_new_patient = 0x7f0f0151;
  public static final int navigation_maintenance = 0x7f0f0152;
  public static final int navigation_make_appointment = 0x7f0f0153;
  public static final int navigation_near_location = 0x7f0f0154;
  public static final int navigation_notification = 0x7f0f0155;
  public static final int navigation_profile_user = 0x7f0f0156;
  public static final int navigation_rating = 0x7f0f0157;
  public static final int navigation_search_doctor = 0x7f0f0158;
  public static final int navigation_send_message = 0x7f0f0159;
  /**
   * one (0x15a), three (0x177) and two (0x195) are in alphabetical order, not numeric order. Do
   * not assume the ID of one is lower than two's and two's lower than three's.
   */
  public static final int one = 0x7f0f015a;
  public static final int password_toggle_content_description = 0x7f0f015b;
  public static final int path_password_eye = 0x7f0f015c;
  public static final int path_password_eye_mask_strike_through = 0x7f0f015d;
  public static final int path_password_eye_mask_visible = 0x7f0f015e;
  public static final int path_password_strike_through = 0x7f0f015f;
  public static final int patient_card = 0x7f0f0160;
  public static final int patient_my_card = 0x7f0f0161;
  public static final int project_id = 0x7f0f0162;
  /**
   * rating_1 to rating_3 are consecutive (0x163 to 0x165) only while no new name sorts between
   * them. Computing rating_1 + n - 1 breaks as soon as one does; look each one up by its own
   * constant.
   */
  public static final int rating_1 = 0x7f0f0163;
  public static final int rating_2 = 0x7f0f0164;
  public static final int rating_3 = 0x7f0f0165;
  public static final int search_menu_title = 0x7f0f0166;
  public static final int send_message_image = 0x7f0f0167;
  public static final int send_message_to = 0x7f0f0168;
  public static final int settings_account = 0x7f0f0169;
  public static final int settings_account_detail = 0x7f0f016a;
  public static final int settings_account_detail_email = 0x7f0f016b;
  public static final int settings_account_detail_password = 0x7f0f016c;
  public static final int settings_account_detail_phone_number = 0x7f0f016d;
  public static final int settings_account_detail_profile_user = 0x7f0f016e;
  public static final int settings_alert = 0x7f0f016f;
  public static final int settings_alert_interval = 0x7f0f0170;
  public static final int settings_application = 0x7f0f0171;
  public static final int settings_language = 0x7f0f0172;
  public static final int settings_sign_out = 0x7f0f0173;
  public static final int show_less = 0x7f0f0174;
  public static final int show_more = 0x7f0f0175;
  /**
   * Code-point order also puts status_bar_notification_info_overflow between show_more and three,
   * so names with unrelated uses can end up next to each other.
   */
  public static final int status_bar_notification_info_overflow = 0x7f0f0176;
  public static final int three = 0x7f0f0177;
  public static final int title_activity_forget_password = 0x7f0f0178;
  public static final int title_activity_setting = 0x7f0f0179;
  public static final int title_activity_setting_alert = 0x7f0f017a;
  public static final int title_activity_setting_email = 0x7f0f017b;
  public static final int title_activity_setting_password = 0x7f0f017c;
  public static final int title_activity_setting_phone_number = 0x7f0f017d;
  public static final int title_activity_setting_profile_user = 0x7f0f017e;
  public static final int title_activity_sign_in = 0x7f0f017f;
  public static final int title_activity_sign_up = 0x7f0f0180;
  public static final int title_activity_verification_otp = 0x7f0f0181;
  public static final int title_add_patient = 0x7f0f0182;
  public static final int title_choose_patient = 0x7f0f0183;
  public static final int title_choose_profile_photo = 0x7f0f0184;
  public static final int title_complete_data_patient = 0x7f0f0185;
  public static final int title_edit_patient = 0x7f0f0186;
  public static final int title_emergency = 0x7f0f0187;
  public static final int title_header_web = 0x7f0f0188;
  public static final int title_info_patient = 0x7f0f0189;
  public static final int title_item_detail = 0x7f0f018a;
  public static final int title_item_list = 0x7f0f018b;
  public static final int title_list_appointment = 0x7f0f018c;
  public static final int title_list_doctor = 0x7f0f018d;
  public static final int title_list_history = 0x7f0f018e;
  public static final int title_list_notification = 0x7f0f018f;
  public static final int title_list_patient = 0x7f0f0190;
  public static final int title_profile_doctor = 0x7f0f0191;
  public static final int title_schedule_maintenance = 0x7f0f0192;
  public static final int title_send_message = 0x7f0f0193;
  public static final int title_settings = 0x7f0f0194;
  public static final int two = 0x7f0f0195;
  /**
   * urut_1 to urut_3 are the last entries. urut_3 is 0x198 = 408, so the string type holds 409
   * entries, 0 to 408.
   */
  public static final int urut_1 = 0x7f0f0196;
  public static final int urut_2 = 0x7f0f0197;
  public static final int urut_3 = 0x7f0f0198;
}
