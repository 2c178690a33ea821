package com.obbevio.bluespider.hermina;

/**
 * Holds the view id constants for this package. Every value follows the Android resource id layout
 * 0xPPTTEEEE. PP is 0x7f, the application package. TT is the resource type, 0x09 for every entry
 * here. EEEE is the entry index. The 758 entries run from 0x0000 to 0x02f5 with no gaps and no
 * repeats, so each name maps to exactly one int and no two names share one. All values are
 * positive and non-zero, so none can be mistaken for View.NO_ID (-1) or for the 0 that
 * Resources.getIdentifier returns for an unknown name. A number here only works if the resource
 * table packaged with the app gives the same number to the same name. Changing one field alone
 * makes lookups hit another view or none.
 */
public final class R$id {
    /**
     * Entries are in ASCII order of their names, and entry indexes follow that order. Upper-case
     * letters sort before '_', and '_' sorts before lower-case letters. So ALT through SYM come
     * ahead of every lower-case name. If this order is kept when a name is added or removed, every
     * later value moves by one, so none of these numbers is stable between builds.
     */
    public static final int ALT = 0x7f090000;
    public static final int CTRL = 0x7f090001;
    public static final int FUNCTION = 0x7f090002;
    public static final int META = 0x7f090003;
    /**
     * SHIFT (0x7f090004) and shift (0x7f09025f) are separate fields with separate values. Java
     * names are case-sensitive, so writing one for the other still compiles but looks up a
     * different view.
     */
    public static final int SHIFT = 0x7f090004;
    public static final int SYM = 0x7f090005;
    public static final int about = 0x7f090006;
    public static final int about_header = 0x7f090007;
    public static final int action0 = 0x7f090008;
    public static final int action_bar = 0x7f090009;
    public static final int action_bar_activity_content = 0x7f09000a;
    public static final int action_bar_container = 0x7f09000b;
    public static final int action_bar_root = 0x7f09000c;
    public static final int action_bar_spinner = 0x7f09000d;
    public static final int action_bar_subtitle = 0x7f09000e;
    public static final int action_bar_title = 0x7f09000f;
    public static final int action_container = 0x7f090010;
    public static final int action_context_bar = 0x7f090011;
    public static final int action_divider = 0x7f090012;
    public static final int action_image = 0x7f090013;
    public static final int action_menu_divider = 0x7f090014;
    public static final int action_menu_presenter = 0x7f090015;
    public static final int action_mode_bar = 0x7f090016;
    public static final int action_mode_bar_stub = 0x7f090017;
    public static final int action_mode_close_button = 0x7f090018;
    public static final int action_search = 0x7f090019;
    public static final int action_settings = 0x7f09001a;
    public static final int action_text = 0x7f09001b;
    public static final int actions = 0x7f09001c;
    public static final int activity_chooser_view_content = 0x7f09001d;
    public static final int add = 0x7f09001e;
    public static final int address1 = 0x7f09001f;
    public static final int address2 = 0x7f090020;
    public static final int address3 = 0x7f090021;
    public static final int adjust_height = 0x7f090022;
    public static final int adjust_width = 0x7f090023;
    public static final int age_pasien = 0x7f090024;
    public static final int alertTitle = 0x7f090025;
    public static final int all = 0x7f090026;
    public static final int always = 0x7f090027;
    public static final int app_bar = 0x7f090028;
    public static final int async = 0x7f090029;
    public static final int auto = 0x7f09002a;
    public static final int badge_notification = 0x7f09002b;
    public static final int badge_notification2 = 0x7f09002c;
    public static final int badge_notification3 = 0x7f09002d;
    public static final int badge_notification4 = 0x7f09002e;
    public static final int beginning = 0x7f09002f;
    public static final int blocking = 0x7f090030;
    public static final int bottom = 0x7f090031;
    public static final int branch = 0x7f090032;
    public static final int branch_code = 0x7f090033;
    public static final int btn_add_patient = 0x7f090034;
    public static final int btn_book = 0x7f090035;
    public static final int btn_call = 0x7f090036;
    public static final int btn_callcenter = 0x7f090037;
    public static final int btn_change_email = 0x7f090038;
    public static final int btn_detail = 0x7f090039;
    public static final int btn_direction = 0x7f09003a;
    public static final int btn_forgetpassword = 0x7f09003b;
    public static final int btn_have_code = 0x7f09003c;
    public static final int btn_next = 0x7f09003d;
    public static final int btn_not_me = 0x7f09003e;
    public static final int btn_prev = 0x7f09003f;
    public static final int btn_reserve = 0x7f090040;
    public static final int btn_save = 0x7f090041;
    public static final int btn_search = 0x7f090042;
    public static final int btn_searchDoctor = 0x7f090043;
    public static final int btn_send = 0x7f090044;
    public static final int btn_signin = 0x7f090045;
    public static final int btn_signout = 0x7f090046;
    public static final int btn_signup = 0x7f090047;
    public static final int btn_skip = 0x7f090048;
    public static final int buttonPanel = 0x7f090049;
    public static final int call_direction = 0x7f09004a;
    public static final int cancel_action = 0x7f09004b;
    public static final int cancel_button = 0x7f09004c;
    public static final int card_view = 0x7f09004d;
    public static final int center = 0x7f09004e;
    public static final int center_horizontal = 0x7f09004f;
    public static final int center_vertical = 0x7f090050;
    /**
     * The cf_label_reg_ block has 39 entries and the cf_reg_ block below has 40, because
     * cf_reg_patientid has no cf_label_reg_ counterpart. Offsets from the first entry of each
     * block agree only up to that point. cf_label_reg_patientmrid is 0x7f09006d, 0x1c after
     * cf_label_reg_blood_type. cf_reg_patientmrid is 0x7f090095, 0x1d after cf_reg_blood_type.
     * Pairing a label with its field by adding the same offset to both block starts therefore goes
     * wrong from patientmrid on. Name each pair explicitly.
     */
    public static final int cf_label_reg_blood_type = 0x7f090051;
    public static final int cf_label_reg_district = 0x7f090052;
    public static final int cf_label_reg_dob = 0x7f090053;
    public static final int cf_label_reg_econ_address = 0x7f090054;
    public static final int cf_label_reg_econ_dob = 0x7f090055;
    public static final int cf_label_reg_econ_education = 0x7f090056;
    public static final int cf_label_reg_econ_employment = 0x7f090057;
    public static final int cf_label_reg_econ_home_number = 0x7f090058;
    public static final int cf_label_reg_econ_hp_1 = 0x7f090059;
    public static final int cf_label_reg_econ_hp_2 = 0x7f09005a;
    public static final int cf_label_reg_econ_name = 0x7f09005b;
    public static final int cf_label_reg_econ_noid = 0x7f09005c;
    public static final int cf_label_reg_econ_pob = 0x7f09005d;
    public static final int cf_label_reg_econ_relation = 0x7f09005e;
    public static final int cf_label_reg_education = 0x7f09005f;
    public static final int cf_label_reg_email = 0x7f090060;
    public static final int cf_label_reg_employment = 0x7f090061;
    public static final int cf_label_reg_fathers_name = 0x7f090062;
    public static final int cf_label_reg_home_address = 0x7f090063;
    public static final int cf_label_reg_home_number = 0x7f090064;
    public static final int cf_label_reg_hp_1 = 0x7f090065;
    public static final int cf_label_reg_hp_2 = 0x7f090066;
    public static final int cf_label_reg_marital_status = 0x7f090067;
    public static final int cf_label_reg_mothers_name = 0x7f090068;
    public static final int cf_label_reg_name_of_wife_husband = 0x7f090069;
    public static final int cf_label_reg_nationality = 0x7f09006a;
    public static final int cf_label_reg_office_email = 0x7f09006b;
    public static final int cf_label_reg_office_number = 0x7f09006c;
    public static final int cf_label_reg_patientmrid = 0x7f09006d;
    public static final int cf_label_reg_patientname = 0x7f09006e;
    public static final int cf_label_reg_patientnoid = 0x7f09006f;
    public static final int cf_label_reg_plan_visit_to_branch = 0x7f090070;
    public static final int cf_label_reg_pob = 0x7f090071;
    public static final int cf_label_reg_province = 0x7f090072;
    public static final int cf_label_reg_religion = 0x7f090073;
    public static final int cf_label_reg_sex = 0x7f090074;
    public static final int cf_label_reg_sub_district = 0x7f090075;
    public static final int cf_label_reg_type_of_payment = 0x7f090076;
    public static final int cf_label_reg_urban_village = 0x7f090077;
    public static final int cf_reg_blood_type = 0x7f090078;
    public static final int cf_reg_district = 0x7f090079;
    public static final int cf_reg_dob = 0x7f09007a;
    public static final int cf_reg_econ_address = 0x7f09007b;
    public static final int cf_reg_econ_dob = 0x7f09007c;
    public static final int cf_reg_econ_education = 0x7f09007d;
    public static final int cf_reg_econ_employment = 0x7f09007e;
    public static final int cf_reg_econ_home_number = 0x7f09007f;
    public static final int cf_reg_econ_hp_1 = 0x7f090080;
    public static final int cf_reg_econ_hp_2 = 0x7f090081;
    public static final int cf_reg_econ_name = 0x7f090082;
    public static final int cf_reg_econ_noid = 0x7f090083;
    public static final int cf_reg_econ_pob = 0x7f090084;
    public static final int cf_reg_econ_relation = 0x7f090085;
    public static final int cf_reg_education = 0x7f090086;
    public static final int cf_reg_email = 0x7f090087;
    public static final int cf_reg_employment = 0x7f090088;
    public static final int cf_reg_fathers_name = 0x7f090089;
    public static final int cf_reg_home_address = 0x7f09008a;
    public static final int cf_reg_home_number = 0x7f09008b;
    public static final int cf_reg_hp_1 = 0x7f09008c;
    public static final int cf_reg_hp_2 = 0x7f09008d;
    public static final int cf_reg_marital_status = 0x7f09008e;
    public static final int cf_reg_mothers_name = 0x7f09008f;
    public static final int cf_reg_name_of_wife_husband = 0x7f090090;
    public static final int cf_reg_nationality = 0x7f090091;
    public static final int cf_reg_office_email = 0x7f090092;
    public static final int cf_reg_office_number = 0x7f090093;
    /**
     * This entry is the one that makes the cf_reg_ block one longer than the cf_label_reg_ block.
     * Every cf_reg_ value after it sits one further from cf_reg_blood_type than its label sits
     * from cf_label_reg_blood_type.
     */
    public static final int cf_reg_patientid = 0x7f090094;
    public static final int cf_reg_patientmrid = 0x7f090095;
    public static final int cf_reg_patientname = 0x7f090096;
    public static final int cf_reg_patientnoid = 0x7f090097;
    public static final int cf_reg_plan_visit_to_branch = 0x7f090098;
    public static final int cf_reg_pob = 0x7f090099;
    public static final int cf_reg_province = 0x7f09009a;
    public static final int cf_reg_religion = 0x7f09009b;
    public static final int cf_reg_sex = 0x7f09009c;
    public static final int cf_reg_sub_district = 0x7f09009d;
    public static final int cf_reg_type_of_payment = 0x7f09009e;
    public static final int cf_reg_urban_village = 0x7f09009f;
    /**
     * The cf_sign entries are numbered in string order, not numeric order. cf_sign1 is 0x7f0900a0
     * and cf_sign10 is 0x7f0900a1, while cf_sign2 only comes at 0x7f0900ab, after cf_sign19.
     * Computing cf_sign1 + (n - 1) gives the right field only for n = 1. For n = 2 it yields
     * cf_sign10, and for n = 10 it yields cf_sign18. Map n to a field through an explicit array in
     * numeric order.
     */
    public static final int cf_sign1 = 0x7f0900a0;
    public static final int cf_sign10 = 0x7f0900a1;
    public static final int cf_sign11 = 0x7f0900a2;
    public static final int cf_sign12 = 0x7f0900a3;
    public static final int cf_sign13 = 0x7f0900a4;
    public static final int cf_sign14 = 0x7f0900a5;
    public static final int cf_sign15 = 0x7f0900a6;
    public static final int cf_sign16 = 0x7f0900a7;
    public static final int cf_sign17 = 0x7f0900a8;
    public static final int cf_sign18 = 0x7f0900a9;
    public static final int cf_sign19 = 0x7f0900aa;
    /**
     * cf_sign2 is eleven entries after cf_sign1, between cf_sign19 and cf_sign20. Likewise
     * cf_sign3 follows cf_sign29, and cf_sign4 through cf_sign9 close the block.
     */
    public static final int cf_sign2 = 0x7f0900ab;
    public static final int cf_sign20 = 0x7f0900ac;
    public static final int cf_sign21 = 0x7f0900ad;
    public static final int cf_sign22 = 0x7f0900ae;
    public static final int cf_sign23 = 0x7f0900af;
    public static final int cf_sign24 = 0x7f0900b0;
    public static final int cf_sign25 = 0x7f0900b1;
    public static final int cf_sign26 = 0x7f0900b2;
    public static final int cf_sign27 = 0x7f0900b3;
    public static final int cf_sign28 = 0x7f0900b4;
    public static final int cf_sign29 = 0x7f0900b5;
    public static final int cf_sign3 = 0x7f0900b6;
    public static final int cf_sign30 = 0x7f0900b7;
    public static final int cf_sign31 = 0x7f0900b8;
    public static final int cf_sign32 = 0x7f0900b9;
    public static final int cf_sign33 = 0x7f0900ba;
    public static final int cf_sign34 = 0x7f0900bb;
    public static final int cf_sign35 = 0x7f0900bc;
    public static final int cf_sign36 = 0x7f0900bd;
    public static final int cf_sign37 = 0x7f0900be;
    public static final int cf_sign38 = 0x7f0900bf;
    public static final int cf_sign39 = 0x7f0900c0;
    public static final int cf_sign4 = 0x7f0900c1;
    public static final int cf_sign5 = 0x7f0900c2;
    public static final int cf_sign6 = 0x7f0900c3;
    public static final int cf_sign7 = 0x7f0900c4;
    public static final int cf_sign8 = 0x7f0900c5;
    public static final int cf_sign9 = 0x7f0900c6;
    public static final int chart1 = 0x7f0900c7;
    public static final int chart2 = 0x7f0900c8;
    public static final int chart3 = 0x7f0900c9;
    public static final int checkbox = 0x7f0900ca;
    public static final int child_text = 0x7f0900cb;
    public static final int chronometer = 0x7f0900cc;
    public static final int clip_horizontal = 0x7f0900cd;
    public static final int clip_vertical = 0x7f0900ce;
    public static final int collapseActionView = 0x7f0900cf;
    public static final int confirm_button = 0x7f0900d0;
    /**
     * Ids form one namespace for the whole package. A name such as container or content is the
     * same int in every layout that uses it. When two views under one root carry the same id,
     * findViewById on that root returns whichever it meets first. A name used by no view under the
     * root gives null.
     */
    public static final int container = 0x7f0900d1;
    public static final int content = 0x7f0900d2;
    /**
     * contentLeft, contentLeftID, contentPanel and contentRight sort before content_text because
     * 'L', 'P' and 'R' are below '_' in ASCII. Grouping by the visible prefix "content" does not
     * match the numeric order.
     */
    public static final int contentLeft = 0x7f0900d3;
    public static final int contentLeftID = 0x7f0900d4;
    public static final int contentPanel = 0x7f0900d5;
    public static final int contentRight = 0x7f0900d6;
    public static final int content_text = 0x7f0900d7;
    public static final int coordinator = 0x7f0900d8;
    public static final int coordinatorLayout = 0x7f0900d9;
    public static final int count_appointment = 0x7f0900da;
    public static final int custom = 0x7f0900db;
    public static final int customPanel = 0x7f0900dc;
    public static final int custom_image = 0x7f0900dd;
    public static final int custom_view_container = 0x7f0900de;
    public static final int dark = 0x7f0900df;
    public static final int date = 0x7f0900e0;
    public static final int date_appointment = 0x7f0900e1;
    public static final int decor_content_parent = 0x7f0900e2;
    public static final int default_activity_button = 0x7f0900e3;
    public static final int design_bottom_sheet = 0x7f0900e4;
    public static final int design_menu_item_action_area = 0x7f0900e5;
    public static final int design_menu_item_action_area_stub = 0x7f0900e6;
    public static final int design_menu_item_text = 0x7f0900e7;
    public static final int design_navigation_view = 0x7f0900e8;
    public static final int detail_img = 0x7f0900e9;
    public static final int detail_toolbar = 0x7f0900ea;
    public static final int disableHome = 0x7f0900eb;
    public static final int down = 0x7f0900ec;
    public static final int drawer_layout = 0x7f0900ed;
    public static final int edit_query = 0x7f0900ee;
    public static final int email = 0x7f0900ef;
    public static final int emergency_image = 0x7f0900f0;
    public static final int end = 0x7f0900f1;
    public static final int end_padder = 0x7f0900f2;
    public static final int enterAlways = 0x7f0900f3;
    public static final int enterAlwaysCollapsed = 0x7f0900f4;
    public static final int error_frame = 0x7f0900f5;
    public static final int error_x = 0x7f0900f6;
    public static final int et_poly_branch = 0x7f0900f7;
    public static final int et_poly_type = 0x7f0900f8;
    public static final int exitUntilCollapsed = 0x7f0900f9;
    public static final int expand_activities_button = 0x7f0900fa;
    public static final int expanded_menu = 0x7f0900fb;
    public static final int fab = 0x7f0900fc;
    public static final int fab_add = 0x7f0900fd;
    public static final int fab_camera = 0x7f0900fe;
    public static final int fab_gallery = 0x7f0900ff;
    public static final int fab_info = 0x7f090100;
    public static final int fab_label = 0x7f090101;
    public static final int fellowship = 0x7f090102;
    public static final int fellowship_header = 0x7f090103;
    public static final int fill = 0x7f090104;
    public static final int fill_horizontal = 0x7f090105;
    public static final int fill_vertical = 0x7f090106;
    public static final int filled = 0x7f090107;
    public static final int first_container = 0x7f090108;
    public static final int fixed = 0x7f090109;
    public static final int forever = 0x7f09010a;
    public static final int ghost_view = 0x7f09010b;
    /**
     * Names meant as tag keys are ordinary ids with the 0x7f package byte. View.setTag(int,
     * Object) accepts a key declared in the application's resources and throws
     * IllegalArgumentException for framework keys or keys with no package. Any field of this class
     * qualifies, but a made-up int does not.
     */
    public static final int glide_custom_view_target_tag = 0x7f09010c;
    public static final int group_divider = 0x7f09010d;
    public static final int hari = 0x7f09010e;
    public static final int hari_id = 0x7f09010f;
    public static final int hasil_survei = 0x7f090110;
    public static final int header_chart1 = 0x7f090111;
    public static final int header_chart2 = 0x7f090112;
    public static final int header_chart3 = 0x7f090113;
    public static final int home = 0x7f090114;
    public static final int homeAsUp = 0x7f090115;
    public static final int hybrid = 0x7f090116;
    public static final int icon = 0x7f090117;
    public static final int icon_group = 0x7f090118;
    public static final int icon_image = 0x7f090119;
    public static final int icon_only = 0x7f09011a;
    public static final int id = 0x7f09011b;
    public static final int ifRoom = 0x7f09011c;
    public static final int image = 0x7f09011d;
    public static final int imageView1 = 0x7f09011e;
    public static final int image_doctor = 0x7f09011f;
    /**
     * The help slides have the same string ordering as cf_sign. image_help_slide1 is 0x7f090120,
     * slides 10 to 16 take 0x7f090121 to 0x7f090127, and image_help_slide2 only comes at
     * 0x7f090128. The sixteen slides can't be reached by adding an offset to the first one. List
     * them in slide order explicitly.
     */
    public static final int image_help_slide1 = 0x7f090120;
    public static final int image_help_slide10 = 0x7f090121;
    public static final int image_help_slide11 = 0x7f090122;
    public static final int image_help_slide12 = 0x7f090123;
    public static final int image_help_slide13 = 0x7f090124;
    public static final int image_help_slide14 = 0x7f090125;
    public static final int image_help_slide15 = 0x7f090126;
    public static final int image_help_slide16 = 0x7f090127;
    /**
     * image_help_slide2 is eight entries after image_help_slide1, not one. image_help_slide9 is
     * the last of the block at 0x7f09012f.
     */
    public static final int image_help_slide2 = 0x7f090128;
    public static final int image_help_slide3 = 0x7f090129;
    public static final int image_help_slide4 = 0x7f09012a;
    public static final int image_help_slide5 = 0x7f09012b;
    public static final int image_help_slide6 = 0x7f09012c;
    public static final int image_help_slide7 = 0x7f09012d;
    public static final int image_help_slide8 = 0x7f09012e;
    public static final int image_help_slide9 = 0x7f09012f;
    public static final int image_hermina = 0x7f090130;
    public static final int image_maps = 0x7f090131;
    public static final int image_pasien = 0x7f090132;
    public static final int img_dob = 0x7f090133;
    public static final int img_reg_dob = 0x7f090134;
    public static final int img_reg_econ_dob = 0x7f090135;
    public static final int info = 0x7f090136;
    public static final int input_about = 0x7f090137;
    public static final int input_address = 0x7f090138;
    public static final int input_address_lat_lng = 0x7f090139;
    public static final int input_available_appointment = 0x7f09013a;
    public static final int input_branch = 0x7f09013b;
    public static final int input_code = 0x7f09013c;
    public static final int input_confirmpassword = 0x7f09013d;
    public static final int input_contact_number = 0x7f09013e;
    public static final int input_detail_address = 0x7f09013f;
    public static final int input_dob = 0x7f090140;
    public static final int input_email = 0x7f090141;
    public static final int input_end_bpjs = 0x7f090142;
    public static final int input_fellowship = 0x7f090143;
    public static final int input_fullname = 0x7f090144;
    public static final int input_lat = 0x7f090145;
    public static final int input_layout_about = 0x7f090146;
    public static final int input_layout_address = 0x7f090147;
    public static final int input_layout_address_lat_lng = 0x7f090148;
    public static final int input_layout_available_appointment = 0x7f090149;
    public static final int input_layout_branch = 0x7f09014a;
    public static final int input_layout_code = 0x7f09014b;
    public static final int input_layout_confirmpassword = 0x7f09014c;
    public static final int input_layout_contact_number = 0x7f09014d;
    public static final int input_layout_detail_address = 0x7f09014e;
    public static final int input_layout_dob = 0x7f09014f;
    public static final int input_layout_email = 0x7f090150;
    public static final int input_layout_end_bpjs = 0x7f090151;
    public static final int input_layout_fellowship = 0x7f090152;
    public static final int input_layout_fullname = 0x7f090153;
    public static final int input_layout_lat = 0x7f090154;
    public static final int input_layout_lng = 0x7f090155;
    public static final int input_layout_medical_education = 0x7f090156;
    public static final int input_layout_message = 0x7f090157;
    public static final int input_layout_mrid = 0x7f090158;
    public static final int input_layout_name = 0x7f090159;
    public static final int input_layout_organization = 0x7f09015a;
    public static final int input_layout_password = 0x7f09015b;
    public static final int input_layout_password_new = 0x7f09015c;
    public static final int input_layout_password_old = 0x7f09015d;
    public static final int input_layout_payment = 0x7f09015e;
    public static final int input_layout_phone = 0x7f09015f;
    public static final int input_layout_reg_asuransi_companyname = 0x7f090160;
    public static final int input_layout_reg_asuransi_dob = 0x7f090161;
    public static final int input_layout_reg_asuransi_membershipnumber = 0x7f090162;
    public static final int input_layout_reg_asuransi_patientname = 0x7f090163;
    public static final int input_layout_reg_asuransi_policynumber = 0x7f090164;
    public static final int input_layout_reg_blood_type = 0x7f090165;
    public static final int input_layout_reg_district = 0x7f090166;
    public static final int input_layout_reg_dob = 0x7f090167;
    public static final int input_layout_reg_econ_address = 0x7f090168;
    public static final int input_layout_reg_econ_dob = 0x7f090169;
    public static final int input_layout_reg_econ_education = 0x7f09016a;
    public static final int input_layout_reg_econ_employment = 0x7f09016b;
    public static final int input_layout_reg_econ_home_number = 0x7f09016c;
    public static final int input_layout_reg_econ_hp_1 = 0x7f09016d;
    public static final int input_layout_reg_econ_hp_2 = 0x7f09016e;
    public static final int input_layout_reg_econ_name = 0x7f09016f;
    public static final int input_layout_reg_econ_noid = 0x7f090170;
    public static final int input_layout_reg_econ_pob = 0x7f090171;
    public static final int input_layout_reg_econ_relation = 0x7f090172;
    public static final int input_layout_reg_education = 0x7f090173;
    public static final int input_layout_reg_email = 0x7f090174;
    public static final int input_layout_reg_employment = 0x7f090175;
    public static final int input_layout_reg_fathers_name = 0x7f090176;
    public static final int input_layout_reg_home_address = 0x7f090177;
    public static final int input_layout_reg_home_number = 0x7f090178;
    public static final int input_layout_reg_hp_1 = 0x7f090179;
    public static final int input_layout_reg_hp_2 = 0x7f09017a;
    public static final int input_layout_reg_marital_status = 0x7f09017b;
    public static final int input_layout_reg_mothers_name = 0x7f09017c;
    public static final int input_layout_reg_name_of_wife_husband = 0x7f09017d;
    public static final int input_layout_reg_office_email = 0x7f09017e;
    public static final int input_layout_reg_office_number = 0x7f09017f;
    public static final int input_layout_reg_patientmrid = 0x7f090180;
    public static final int input_layout_reg_patientname = 0x7f090181;
    public static final int input_layout_reg_patientnoid = 0x7f090182;
    public static final int input_layout_reg_plan_visit_to_branch = 0x7f090183;
    public static final int input_layout_reg_pob = 0x7f090184;
    public static final int input_layout_reg_province = 0x7f090185;
    public static final int input_layout_reg_religion = 0x7f090186;
    public static final int input_layout_reg_sub_district = 0x7f090187;
    public static final int input_layout_reg_type_of_payment = 0x7f090188;
    public static final int input_layout_reg_urban_village = 0x7f090189;
    public static final int input_layout_start_bpjs = 0x7f09018a;
    public static final int input_layout_total_patient = 0x7f09018b;
    public static final int input_lng = 0x7f09018c;
    public static final int input_medical_education = 0x7f09018d;
    public static final int input_message = 0x7f09018e;
    public static final int input_mrid = 0x7f09018f;
    public static final int input_name = 0x7f090190;
    public static final int input_organization = 0x7f090191;
    public static final int input_password = 0x7f090192;
    public static final int input_password_new = 0x7f090193;
    public static final int input_password_old = 0x7f090194;
    public static final int input_payment = 0x7f090195;
    public static final int input_phone = 0x7f090196;
    public static final int input_reg_asuransi_companyname = 0x7f090197;
    public static final int input_reg_asuransi_dob = 0x7f090198;
    public static final int input_reg_asuransi_membershipnumber = 0x7f090199;
    public static final int input_reg_asuransi_patientname = 0x7f09019a;
    public static final int input_reg_asuransi_policynumber = 0x7f09019b;
    public static final int input_reg_blood_type = 0x7f09019c;
    public static final int input_reg_district = 0x7f09019d;
    public static final int input_reg_dob = 0x7f09019e;
    public static final int input_reg_econ_address = 0x7f09019f;
    public static final int input_reg_econ_dob = 0x7f0901a0;
    public static final int input_reg_econ_education = 0x7f0901a1;
    public static final int input_reg_econ_employment = 0x7f0901a2;
    public static final int input_reg_econ_home_number = 0x7f0901a3;
    public static final int input_reg_econ_hp_1 = 0x7f0901a4;
    public static final int input_reg_econ_hp_2 = 0x7f0901a5;
    public static final int input_reg_econ_name = 0x7f0901a6;
    public static final int input_reg_econ_noid = 0x7f0901a7;
    public static final int input_reg_econ_pob = 0x7f0901a8;
    public static final int input_reg_econ_relation = 0x7f0901a9;
    public static final int input_reg_education = 0x7f0901aa;
    public static final int input_reg_email = 0x7f0901ab;
    public static final int input_reg_employment = 0x7f0901ac;
    public static final int input_reg_fathers_name = 0x7f0901ad;
    public static final int input_reg_home_address = 0x7f0901ae;
    public static final int input_reg_home_number = 0x7f0901af;
    public static final int input_reg_hp_1 = 0x7f0901b0;
    public static final int input_reg_hp_2 = 0x7f0901b1;
    public static final int input_reg_marital_status = 0x7f0901b2;
    public static final int input_reg_mothers_name = 0x7f0901b3;
    public static final int input_reg_name_of_wife_husband = 0x7f0901b4;
    public static final int input_reg_office_email = 0x7f0901b5;
    public static final int input_reg_office_number = 0x7f0901b6;
    public static final int input_reg_patientmrid = 0x7f0901b7;
    public static final int input_reg_patientname = 0x7f0901b8;
    public static final int input_reg_patientnoid = 0x7f0901b9;
    public static final int input_reg_plan_visit_to_branch = 0x7f0901ba;
    public static final int input_reg_pob = 0x7f0901bb;
    public static final int input_reg_province = 0x7f0901bc;
    public static final int input_reg_religion = 0x7f0901bd;
    public static final int input_reg_sub_district = 0x7f0901be;
    public static final int input_reg_type_of_payment = 0x7f0901bf;
    public static final int input_reg_urban_village = 0x7f0901c0;
    public static final int input_start_bpjs = 0x7f0901c1;
    public static final int input_total_patient = 0x7f0901c2;
    public static final int italic = 0x7f0901c3;
    public static final int item_detail = 0x7f0901c4;
    public static final int item_detail_container = 0x7f0901c5;
    public static final int item_touch_helper_previous_elevation = 0x7f0901c6;
    public static final int iv_id_card = 0x7f0901c7;
    public static final int iv_id_patient = 0x7f0901c8;
    public static final int kode_dr = 0x7f0901c9;
    public static final int labeled = 0x7f0901ca;
    public static final int largeLabel = 0x7f0901cb;
    public static final int layoutDots = 0x7f0901cc;
    public static final int left = 0x7f0901cd;
    public static final int light = 0x7f0901ce;
    public static final int line1 = 0x7f0901cf;
    public static final int line3 = 0x7f0901d0;
    public static final int linear_footer = 0x7f0901d1;
    public static final int linear_footer3 = 0x7f0901d2;
    public static final int listMode = 0x7f0901d3;
    public static final int list_item = 0x7f0901d4;
    public static final int list_view_inside_activity_account = 0x7f0901d5;
    public static final int list_view_inside_nav = 0x7f0901d6;
    public static final int listview_background_shape = 0x7f0901d7;
    public static final int ll_bg_1 = 0x7f0901d8;
    public static final int ll_bg_2 = 0x7f0901d9;
    public static final int loading = 0x7f0901da;
    public static final int main_button = 0x7f0901db;
    public static final int map_hermina = 0x7f0901dc;
    public static final int marquee = 0x7f0901dd;
    public static final int mask_left = 0x7f0901de;
    public static final int mask_right = 0x7f0901df;
    public static final int masked = 0x7f0901e0;
    public static final int media_actions = 0x7f0901e1;
    public static final int medical_education = 0x7f0901e2;
    public static final int medical_education_header = 0x7f0901e3;
    public static final int menu_edit = 0x7f0901e4;
    public static final int message = 0x7f0901e5;
    public static final int middle = 0x7f0901e6;
    public static final int mini = 0x7f0901e7;
    public static final int mnu_card = 0x7f0901e8;
    public static final int mnu_delete = 0x7f0901e9;
    public static final int mnu_edit = 0x7f0901ea;
    public static final int mnu_edit_payment = 0x7f0901eb;
    public static final int mrid_pasien = 0x7f0901ec;
    public static final int mtd_appointment = 0x7f0901ed;
    public static final int mtrl_child_content_container = 0x7f0901ee;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0901ef;
    public static final int multiply = 0x7f0901f0;
    public static final int my = 0x7f0901f1;
    public static final int nama_dr = 0x7f0901f2;
    public static final int nama_pasien = 0x7f0901f3;
    public static final int name = 0x7f0901f4;
    public static final int nav_camera = 0x7f0901f5;
    public static final int nav_gallery = 0x7f0901f6;
    public static final int nav_manage = 0x7f0901f7;
    public static final int nav_send = 0x7f0901f8;
    public static final int nav_send2 = 0x7f0901f9;
    public static final int nav_send3 = 0x7f0901fa;
    public static final int nav_share = 0x7f0901fb;
    public static final int nav_slideshow = 0x7f0901fc;
    public static final int nav_view = 0x7f0901fd;
    public static final int navigation_header_container = 0x7f0901fe;
    public static final int neutral_button = 0x7f0901ff;
    public static final int never = 0x7f090200;
    public static final int none = 0x7f090201;
    public static final int normal = 0x7f090202;
    public static final int notes = 0x7f090203;
    public static final int notification_background = 0x7f090204;
    public static final int notification_image = 0x7f090205;
    public static final int notification_main_column = 0x7f090206;
    public static final int notification_main_column_container = 0x7f090207;
    public static final int organization = 0x7f090208;
    public static final int organization_header = 0x7f090209;
    public static final int outline = 0x7f09020a;
    public static final int parallax = 0x7f09020b;
    /**
     * parentImage_front, parentPanel and parent_img come in that order because 'I' and 'P' sort
     * below '_'. The parent_ names that follow are again in plain ASCII order, so parent_text2
     * comes right after parent_text.
     */
    public static final int parentImage_front = 0x7f09020c;
    public static final int parentPanel = 0x7f09020d;
    public static final int parent_img = 0x7f09020e;
    public static final int parent_matrix = 0x7f09020f;
    public static final int parent_text = 0x7f090210;
    public static final int parent_text2 = 0x7f090211;
    public static final int parent_textbar = 0x7f090212;
    public static final int parent_view = 0x7f090213;
    public static final int parent_view2 = 0x7f090214;
    public static final int pin = 0x7f090215;
    public static final int polyclinic_appointment = 0x7f090216;
    public static final int polyclinic_appointment_header = 0x7f090217;
    public static final int polyclinic_id_appointment = 0x7f090218;
    public static final int profile_image = 0x7f090219;
    public static final int progressBar = 0x7f09021a;
    public static final int progressWheel = 0x7f09021b;
    public static final int progress_circular = 0x7f09021c;
    public static final int progress_dialog = 0x7f09021d;
    public static final int progress_horizontal = 0x7f09021e;
    public static final int radio = 0x7f09021f;
    public static final int radio_no = 0x7f090220;
    /**
     * The three radio_reg_asuransi_ choices and the two gender choices are consecutive only
     * because their names sort together. Their order, C then E then S, is alphabetical, not any
     * order the form shows. Check which button is selected by comparing with the fields, not by
     * subtracting the first id.
     */
    public static final int radio_reg_asuransi_C = 0x7f090221;
    public static final int radio_reg_asuransi_E = 0x7f090222;
    public static final int radio_reg_asuransi_S = 0x7f090223;
    public static final int radio_reg_asuransi_gender_F = 0x7f090224;
    public static final int radio_reg_asuransi_gender_M = 0x7f090225;
    public static final int radio_reg_nationality_wna = 0x7f090226;
    public static final int radio_reg_nationality_wni = 0x7f090227;
    public static final int radio_reg_sex_F = 0x7f090228;
    public static final int radio_reg_sex_M = 0x7f090229;
    public static final int radio_yes = 0x7f09022a;
    public static final int rating_bar = 0x7f09022b;
    public static final int rating_bar_2 = 0x7f09022c;
    public static final int rating_bar_3 = 0x7f09022d;
    public static final int recycler_view = 0x7f09022e;
    public static final int recycler_view_detail = 0x7f09022f;
    public static final int rg_exist_new = 0x7f090230;
    public static final int rg_reg_asuransi_gender = 0x7f090231;
    public static final int rg_reg_asuransi_patient = 0x7f090232;
    public static final int rg_reg_nationality = 0x7f090233;
    public static final int rg_reg_sex = 0x7f090234;
    public static final int right = 0x7f090235;
    public static final int right_icon = 0x7f090236;
    public static final int right_side = 0x7f090237;
    public static final int rl_asuransi = 0x7f090238;
    public static final int rl_data = 0x7f090239;
    public static final int rl_home = 0x7f09023a;
    public static final int rv_poly_executive = 0x7f09023b;
    public static final int rv_poly_specialist = 0x7f09023c;
    public static final int rv_slider = 0x7f09023d;
    public static final int satellite = 0x7f09023e;
    public static final int save_image_matrix = 0x7f09023f;
    public static final int save_non_transition_alpha = 0x7f090240;
    public static final int save_scale_type = 0x7f090241;
    public static final int screen = 0x7f090242;
    public static final int scroll = 0x7f090243;
    public static final int scrollIndicatorDown = 0x7f090244;
    public static final int scrollIndicatorUp = 0x7f090245;
    /**
     * scrollView (0x7f090246) and scrollview (0x7f090248) differ only in case and are two distinct
     * ids. scrollable sits between them because 'V' sorts below 'a' and 'a' below 'v'. A lookup
     * with the wrong spelling compiles and returns null or a different view.
     */
    public static final int scrollView = 0x7f090246;
    public static final int scrollable = 0x7f090247;
    public static final int scrollview = 0x7f090248;
    public static final int search_badge = 0x7f090249;
    public static final int search_bar = 0x7f09024a;
    public static final int search_button = 0x7f09024b;
    public static final int search_close_btn = 0x7f09024c;
    public static final int search_edit_frame = 0x7f09024d;
    public static final int search_go_btn = 0x7f09024e;
    public static final int search_mag_icon = 0x7f09024f;
    public static final int search_plate = 0x7f090250;
    public static final int search_src_text = 0x7f090251;
    public static final int search_voice_btn = 0x7f090252;
    public static final int seemore_img = 0x7f090253;
    public static final int seemore_img_fellowship = 0x7f090254;
    public static final int seemore_img_medical_education = 0x7f090255;
    public static final int seemore_img_organization = 0x7f090256;
    public static final int seemore_tv = 0x7f090257;
    public static final int seemore_tv_fellowship = 0x7f090258;
    public static final int seemore_tv_medical_education = 0x7f090259;
    public static final int seemore_tv_organization = 0x7f09025a;
    public static final int select_dialog_listview = 0x7f09025b;
    public static final int selected = 0x7f09025c;
    public static final int send_message_image = 0x7f09025d;
    public static final int setting_image = 0x7f09025e;
    /**
     * shift, shift1, shift2, shift3 and shift_id are all lower case and unrelated in value to
     * SHIFT near the top of the class. The digits sort before '_', so shift_id comes after shift3.
     */
    public static final int shift = 0x7f09025f;
    public static final int shift1 = 0x7f090260;
    public static final int shift2 = 0x7f090261;
    public static final int shift3 = 0x7f090262;
    public static final int shift_id = 0x7f090263;
    public static final int shortcut = 0x7f090264;
    public static final int showCustom = 0x7f090265;
    public static final int showHome = 0x7f090266;
    public static final int showTitle = 0x7f090267;
    public static final int smallLabel = 0x7f090268;
    public static final int snackbar_action = 0x7f090269;
    public static final int snackbar_text = 0x7f09026a;
    public static final int snap = 0x7f09026b;
    public static final int snapMargins = 0x7f09026c;
    public static final int spacer = 0x7f09026d;
    public static final int spinner_accept_bpjs = 0x7f09026e;
    public static final int spinner_blood_type = 0x7f09026f;
    public static final int spinner_branch = 0x7f090270;
    public static final int spinner_date_of_appointment = 0x7f090271;
    public static final int spinner_econ_education = 0x7f090272;
    public static final int spinner_econ_employment = 0x7f090273;
    public static final int spinner_econ_relation = 0x7f090274;
    public static final int spinner_education = 0x7f090275;
    public static final int spinner_emergency_type = 0x7f090276;
    public static final int spinner_employment = 0x7f090277;
    public static final int spinner_interval = 0x7f090278;
    public static final int spinner_maintenance = 0x7f090279;
    public static final int spinner_marital_status = 0x7f09027a;
    public static final int spinner_message_appointment = 0x7f09027b;
    public static final int spinner_name = 0x7f09027c;
    public static final int spinner_payment = 0x7f09027d;
    public static final int spinner_plan_visit_to_branch = 0x7f09027e;
    public static final int spinner_policlinic = 0x7f09027f;
    public static final int spinner_poly_branch = 0x7f090280;
    public static final int spinner_poly_type = 0x7f090281;
    public static final int spinner_religion = 0x7f090282;
    public static final int spinner_schedule = 0x7f090283;
    public static final int spinner_send_message_to = 0x7f090284;
    public static final int spinner_services = 0x7f090285;
    public static final int spinner_specialist = 0x7f090286;
    public static final int spinner_type_of_appointment = 0x7f090287;
    public static final int spinner_type_of_payment = 0x7f090288;
    public static final int split_action_bar = 0x7f090289;
    public static final int src_atop = 0x7f09028a;
    public static final int src_in = 0x7f09028b;
    public static final int src_over = 0x7f09028c;
    public static final int standard = 0x7f09028d;
    public static final int start = 0x7f09028e;
    public static final int status_bar_latest_event_content = 0x7f09028f;
    public static final int stretch = 0x7f090290;
    public static final int submenuarrow = 0x7f090291;
    public static final int submit_area = 0x7f090292;
    public static final int success_frame = 0x7f090293;
    public static final int success_tick = 0x7f090294;
    public static final int tab = 0x7f090295;
    public static final int tabMode = 0x7f090296;
    public static final int tabs = 0x7f090297;
    /**
     * The tag_ entries, like the other tag names, carry the 0x7f package byte. That lets them
     * serve as keys for View.setTag(int, Object) without an exception.
     */
    public static final int tag_transition_group = 0x7f090298;
    public static final int tag_unhandled_key_event_manager = 0x7f090299;
    public static final int tag_unhandled_key_listeners = 0x7f09029a;
    public static final int team = 0x7f09029b;
    public static final int terrain = 0x7f09029c;
    public static final int text = 0x7f09029d;
    public static final int text2 = 0x7f09029e;
    public static final int textSpacerNoButtons = 0x7f09029f;
    public static final int textSpacerNoTitle = 0x7f0902a0;
    public static final int textStart = 0x7f0902a1;
    public static final int text_input_password_toggle = 0x7f0902a2;
    public static final int textinput_counter = 0x7f0902a3;
    public static final int textinput_error = 0x7f0902a4;
    public static final int textinput_helper_text = 0x7f0902a5;
    public static final int thumb = 0x7f0902a6;
    public static final int til_poly_branch = 0x7f0902a7;
    public static final int til_poly_type = 0x7f0902a8;
    public static final int time = 0x7f0902a9;
    public static final int time_appointment = 0x7f0902aa;
    public static final int title = 0x7f0902ab;
    public static final int titleDividerNoCustom = 0x7f0902ac;
    public static final int title_footer_caption = 0x7f0902ad;
    public static final int title_header = 0x7f0902ae;
    public static final int title_header2 = 0x7f0902af;
    public static final int title_header3 = 0x7f0902b0;
    public static final int title_header4 = 0x7f0902b1;
    public static final int title_header5 = 0x7f0902b2;
    public static final int title_template = 0x7f0902b3;
    public static final int title_text = 0x7f0902b4;
    public static final int tl_not_me_save = 0x7f0902b5;
    public static final int tl_poli = 0x7f0902b6;
    public static final int today_appointment = 0x7f0902b7;
    public static final int toolbar = 0x7f0902b8;
    public static final int toolbar_layout = 0x7f0902b9;
    public static final int top = 0x7f0902ba;
    public static final int topPanel = 0x7f0902bb;
    public static final int touch_outside = 0x7f0902bc;
    /**
     * The transition_ entries are consecutive here only because of name order. Nothing in the
     * values ties them together as a group.
     */
    public static final int transition_current_scene = 0x7f0902bd;
    public static final int transition_layout_save = 0x7f0902be;
    public static final int transition_position = 0x7f0902bf;
    public static final int transition_scene_layoutid_cache = 0x7f0902c0;
    public static final int transition_transform = 0x7f0902c1;
    public static final int tv_accept_bpjs = 0x7f0902c2;
    public static final int tv_branch = 0x7f0902c3;
    public static final int tv_date_of_appointment = 0x7f0902c4;
    public static final int tv_detail_description = 0x7f0902c5;
    public static final int tv_detail_label = 0x7f0902c6;
    public static final int tv_detail_label_1 = 0x7f0902c7;
    public static final int tv_emergency_type = 0x7f0902c8;
    public static final int tv_exist_new = 0x7f0902c9;
    public static final int tv_image = 0x7f0902ca;
    public static final int tv_info_patient = 0x7f0902cb;
    public static final int tv_interval = 0x7f0902cc;
    public static final int tv_maintenance = 0x7f0902cd;
    public static final int tv_message_appointment = 0x7f0902ce;
    public static final int tv_payment = 0x7f0902cf;
    public static final int tv_policlinic = 0x7f0902d0;
    public static final int tv_rating_1 = 0x7f0902d1;
    public static final int tv_rating_2 = 0x7f0902d2;
    public static final int tv_rating_3 = 0x7f0902d3;
    public static final int tv_reg_asuransi = 0x7f0902d4;
    public static final int tv_reg_asuransi_gender = 0x7f0902d5;
    public static final int tv_reg_asuransi_patient = 0x7f0902d6;
    public static final int tv_reg_check = 0x7f0902d7;
    public static final int tv_reg_econ = 0x7f0902d8;
    public static final int tv_reg_nationality = 0x7f0902d9;
    public static final int tv_reg_sex = 0x7f0902da;
    public static final int tv_schedule = 0x7f0902db;
    public static final int tv_scroll = 0x7f0902dc;
    public static final int tv_send_message_to = 0x7f0902dd;
    public static final int tv_services = 0x7f0902de;
    public static final int tv_specialist = 0x7f0902df;
    public static final int tv_type_of_appointment = 0x7f0902e0;
    /**
     * tv_urut_1 to tv_urut_3 happen to be consecutive (0x7f0902e1 to 0x7f0902e3) because no other
     * name sorts between them. The same holds for rating_bar, rating_bar_2 and rating_bar_3 and
     * for tv_rating_1 to tv_rating_3. A name added inside any such run would break arithmetic on
     * the first value, so index them through an explicit array.
     */
    public static final int tv_urut_1 = 0x7f0902e1;
    public static final int tv_urut_2 = 0x7f0902e2;
    public static final int tv_urut_3 = 0x7f0902e3;
    public static final int uniform = 0x7f0902e4;
    public static final int unlabeled = 0x7f0902e5;
    public static final int up = 0x7f0902e6;
    public static final int useLogo = 0x7f0902e7;
    public static final int username = 0x7f0902e8;
    public static final int view_offset_helper = 0x7f0902e9;
    /**
     * view_pager (0x7f0902ea) and viewpager (0x7f0902eb) are separate ids. A view declared with
     * one is not found by findViewById with the other, which returns null when nothing else
     * carries that id.
     */
    public static final int view_pager = 0x7f0902ea;
    public static final int viewpager = 0x7f0902eb;
    public static final int visible = 0x7f0902ec;
    public static final int waktu = 0x7f0902ed;
    public static final int warning_frame = 0x7f0902ee;
    public static final int webView1 = 0x7f0902ef;
    public static final int wide = 0x7f0902f0;
    public static final int withText = 0x7f0902f1;
    public static final int wrap_content = 0x7f0902f2;
    public static final int x = 0x7f0902f3;
    public static final int y = 0x7f0902f4;
    /**
     * Highest value in the class, 0x7f0902f5, entry 757 counting from 0, which makes 758 entries.
     * Under the same ordering, a new name sorting after this one would get 0x7f0902f6, and one
     * sorting earlier would push this value up by one.
     */
    public static final int z = 0x7f0902f5;
}
