package com.valrolio.whitelabellib;

public final class R {
    public static final class attr {
        public static final int dummy_attr = 0x7f010000;
    }
    public static final class bool {
        public static final int whitelabel_has_header_logo = 0x7f080000;
    }
    public static final class color {
        public static final int black = 0x7f07000a;
        public static final int black_alpha50 = 0x7f07000b;
        public static final int darkgray = 0x7f070009;
        public static final int frame_inside_color = 0x7f070005;
        public static final int frame_outside_color = 0x7f070004;
        public static final int gray = 0x7f070008;
        public static final int lightgray = 0x7f070007;
        public static final int pastel_red = 0x7f07000c;
        /**  colors 
         */
        public static final int t_button_color = 0x7f070000;
        public static final int t_dark_color = 0x7f070002;
        public static final int t_light_color = 0x7f070001;
        public static final int t_lightest_color = 0x7f070003;
        public static final int white = 0x7f070006;
    }
    public static final class drawable {
        public static final int c_arrow_down_grey_icn = 0x7f020000;
        public static final int c_arrow_up_grey_icn = 0x7f020001;
        public static final int c_arrow_white_left_icn = 0x7f020002;
        public static final int c_arrow_white_right_icn = 0x7f020003;
        public static final int c_border_gray_bg = 0x7f020004;
        public static final int c_border_gray_bg_states = 0x7f020005;
        public static final int c_border_gray_round10_bg = 0x7f020006;
        public static final int c_border_gray_round10_bg_states = 0x7f020007;
        public static final int c_border_gray_round15_bg = 0x7f020008;
        public static final int c_border_gray_round15_bg_states = 0x7f020009;
        public static final int c_bullet_blue_icn = 0x7f02000a;
        public static final int c_button34_grey_left_bg = 0x7f02000b;
        public static final int c_button34_grey_middle_bg = 0x7f02000c;
        public static final int c_button34_grey_right_bg = 0x7f02000d;
        public static final int c_card_gray_gb = 0x7f02000e;
        public static final int c_circle_white_icn = 0x7f02000f;
        public static final int c_dpe_a_img = 0x7f020010;
        public static final int c_dpe_b_img = 0x7f020011;
        public static final int c_dpe_c_img = 0x7f020012;
        public static final int c_dpe_d_img = 0x7f020013;
        public static final int c_dpe_e_img = 0x7f020014;
        public static final int c_dpe_f_img = 0x7f020015;
        public static final int c_dpe_g_img = 0x7f020016;
        public static final int c_fax_grey_icn = 0x7f020017;
        public static final int c_ghe_a_img = 0x7f020018;
        public static final int c_ghe_b_img = 0x7f020019;
        public static final int c_ghe_c_img = 0x7f02001a;
        public static final int c_ghe_d_img = 0x7f02001b;
        public static final int c_ghe_e_img = 0x7f02001c;
        public static final int c_ghe_f_img = 0x7f02001d;
        public static final int c_ghe_g_img = 0x7f02001e;
        public static final int c_mail_white_icn = 0x7f02001f;
        public static final int c_map_icn = 0x7f020020;
        public static final int c_phone_white_icn = 0x7f020021;
        public static final int c_share_white_icn = 0x7f020022;
        public static final int c_star_plus_white_icn = 0x7f020023;
        public static final int c_stars_white_icn = 0x7f020024;
        public static final int c_telephone_grey_icn = 0x7f020025;
        public static final int ic_launcher = 0x7f020026;
        public static final int states_round10_bg = 0x7f020027;
        public static final int states_round15_bg = 0x7f020028;
        public static final int states_round5_bg = 0x7f020029;
        public static final int states_squared_bg = 0x7f02002a;
        public static final int t_announce_rent_icn = 0x7f02002b;
        public static final int t_announce_sale_icn = 0x7f02002c;
        public static final int t_arrow_left_icn = 0x7f02002d;
        public static final int t_arrow_right_icn = 0x7f02002e;
        public static final int t_background_light = 0x7f02002f;
        /**  buttons 
         */
        public static final int t_button30_bg = 0x7f020030;
        public static final int t_button30_bg_states = 0x7f020031;
        public static final int t_button32_border_bg = 0x7f020032;
        public static final int t_button32_border_bg_states = 0x7f020033;
        public static final int t_button52_dark_left_bg = 0x7f020034;
        public static final int t_button52_dark_right_bg = 0x7f020035;
        public static final int t_button52_left_bg_states = 0x7f020036;
        public static final int t_button52_light_left_bg = 0x7f020037;
        public static final int t_button52_light_right_bg = 0x7f020038;
        public static final int t_button52_right_bg_states = 0x7f020039;
        public static final int t_camera_icn = 0x7f02003a;
        public static final int t_check_round_active_icn = 0x7f02003b;
        public static final int t_check_round_border_icn = 0x7f02003c;
        public static final int t_clock30_icn = 0x7f02003d;
        public static final int t_comma_icn = 0x7f02003e;
        public static final int t_favorites_empty_bg = 0x7f02003f;
        public static final int t_header_bg = 0x7f020040;
        public static final int t_home_bg = 0x7f020041;
        public static final int t_house_icn = 0x7f020042;
        /**  icons 
         */
        public static final int t_magnifier17_icn = 0x7f020043;
        public static final int t_magnifier22_icn = 0x7f020044;
        public static final int t_new_count_active_icn = 0x7f020045;
        public static final int t_search_rent_icn = 0x7f020046;
        public static final int t_search_sale_icn = 0x7f020047;
        public static final int t_searches_empty_bg = 0x7f020048;
        public static final int w_header_logo_img = 0x7f020049;
        public static final int w_launcher_icn = 0x7f02004a;
        public static final int w_launcher_icn_big = 0x7f02004b;
        /**  pictures 
         */
        public static final int w_placeholder_100x62_img = 0x7f02004c;
        public static final int w_placeholder_200x125_img = 0x7f02004d;
        public static final int w_splashscreen_img = 0x7f02004e;
    }
    public static final class id {
        public static final int agenciesdetails_details = 0x7f050004;
        public static final int agenciesdetails_next = 0x7f050002;
        public static final int agenciesdetails_position = 0x7f050003;
        public static final int agenciesdetails_previous = 0x7f050001;
        public static final int agencieslist_agency_item = 0x7f050005;
        public static final int agencieslist_list = 0x7f05000c;
        public static final int agencieslist_none = 0x7f05000d;
        public static final int agency_address = 0x7f05000a;
        public static final int agency_locality = 0x7f05000b;
        public static final int agency_logo = 0x7f050007;
        public static final int agency_logo_frame = 0x7f050006;
        public static final int agency_name = 0x7f050009;
        public static final int agency_summary = 0x7f050008;
        public static final int agencydetails = 0x7f05000e;
        public static final int agencydetails_address = 0x7f050015;
        public static final int agencydetails_contacts = 0x7f05001d;
        public static final int agencydetails_contacts_call = 0x7f05001f;
        public static final int agencydetails_contacts_mail = 0x7f05001e;
        public static final int agencydetails_description = 0x7f05001c;
        public static final int agencydetails_header = 0x7f050010;
        public static final int agencydetails_loading = 0x7f050023;
        public static final int agencydetails_locality = 0x7f050016;
        public static final int agencydetails_localize = 0x7f050022;
        public static final int agencydetails_logo = 0x7f050012;
        public static final int agencydetails_logo_frame = 0x7f050011;
        public static final int agencydetails_name = 0x7f050014;
        public static final int agencydetails_numbers = 0x7f050017;
        public static final int agencydetails_numbers_fax = 0x7f05001b;
        public static final int agencydetails_numbers_faxblock = 0x7f05001a;
        public static final int agencydetails_numbers_phone = 0x7f050019;
        public static final int agencydetails_numbers_phoneblock = 0x7f050018;
        public static final int agencydetails_rents = 0x7f050021;
        public static final int agencydetails_sales = 0x7f050020;
        public static final int agencydetails_scrollview = 0x7f05000f;
        public static final int agencydetails_summary = 0x7f050013;
        public static final int announce_item = 0x7f050059;
        public static final int announce_item_locality = 0x7f05005e;
        public static final int announce_item_logo = 0x7f05005b;
        public static final int announce_item_logo_frame = 0x7f05005a;
        public static final int announce_item_others = 0x7f05005f;
        public static final int announce_item_price = 0x7f05005d;
        public static final int announce_item_summary = 0x7f05005c;
        public static final int announce_unread = 0x7f050060;
        public static final int announcedetails = 0x7f050024;
        public static final int announcedetails_agency = 0x7f050039;
        public static final int announcedetails_agency_address = 0x7f05003e;
        public static final int announcedetails_agency_call = 0x7f050045;
        public static final int announcedetails_agency_email = 0x7f050044;
        public static final int announcedetails_agency_locality = 0x7f05003f;
        public static final int announcedetails_agency_logo = 0x7f05003b;
        public static final int announcedetails_agency_logo_frame = 0x7f05003a;
        public static final int announcedetails_agency_name = 0x7f05003d;
        public static final int announcedetails_agency_numbers_fax = 0x7f050043;
        public static final int announcedetails_agency_numbers_faxblock = 0x7f050042;
        public static final int announcedetails_agency_numbers_phone = 0x7f050041;
        public static final int announcedetails_agency_numbers_phoneblock = 0x7f050040;
        public static final int announcedetails_agency_summary = 0x7f05003c;
        public static final int announcedetails_dpe = 0x7f050047;
        public static final int announcedetails_dpe_image = 0x7f050048;
        public static final int announcedetails_dpe_level = 0x7f050049;
        public static final int announcedetails_environment = 0x7f050046;
        public static final int announcedetails_favorite = 0x7f05002f;
        public static final int announcedetails_ghe = 0x7f05004a;
        public static final int announcedetails_ghe_image = 0x7f05004b;
        public static final int announcedetails_ghe_level = 0x7f05004c;
        public static final int announcedetails_header = 0x7f050026;
        public static final int announcedetails_header_locality = 0x7f05002b;
        public static final int announcedetails_header_others = 0x7f05002d;
        public static final int announcedetails_header_picture = 0x7f050028;
        public static final int announcedetails_header_picture_frame = 0x7f050027;
        public static final int announcedetails_header_price = 0x7f05002a;
        public static final int announcedetails_header_propertytype = 0x7f05002c;
        public static final int announcedetails_header_summary = 0x7f050029;
        public static final int announcedetails_modal = 0x7f05004d;
        public static final int announcedetails_modal_loading = 0x7f05004f;
        public static final int announcedetails_modal_message = 0x7f05004e;
        public static final int announcedetails_picture_1 = 0x7f050031;
        public static final int announcedetails_picture_1_frame = 0x7f050030;
        public static final int announcedetails_picture_2 = 0x7f050033;
        public static final int announcedetails_picture_2_frame = 0x7f050032;
        public static final int announcedetails_picture_3 = 0x7f050035;
        public static final int announcedetails_picture_3_frame = 0x7f050034;
        public static final int announcedetails_picture_4 = 0x7f050037;
        public static final int announcedetails_picture_4_frame = 0x7f050036;
        public static final int announcedetails_scrollview = 0x7f050025;
        public static final int announcedetails_share = 0x7f05002e;
        public static final int announcedetails_text = 0x7f050038;
        public static final int announcepictures_next = 0x7f050051;
        public static final int announcepictures_picture = 0x7f050053;
        public static final int announcepictures_position = 0x7f050052;
        public static final int announcepictures_previous = 0x7f050050;
        public static final int announcesdetails_details = 0x7f050057;
        public static final int announcesdetails_next = 0x7f050055;
        public static final int announcesdetails_position = 0x7f050056;
        public static final int announcesdetails_previous = 0x7f050054;
        public static final int announcesearchresults_list = 0x7f050064;
        public static final int announcesearchresults_modal = 0x7f050065;
        public static final int announcesearchresults_modal_loading = 0x7f050066;
        public static final int announcesearchresults_modal_retry = 0x7f050067;
        public static final int announcesearchresults_modal_retry_button = 0x7f050069;
        public static final int announcesearchresults_modal_retry_text = 0x7f050068;
        public static final int announcesearchresults_sorts = 0x7f050063;
        public static final int arearangeform_confirm = 0x7f05006f;
        public static final int arearangeform_from = 0x7f050070;
        public static final int arearangeform_max = 0x7f050073;
        public static final int arearangeform_message = 0x7f05006e;
        public static final int arearangeform_min = 0x7f050071;
        public static final int arearangeform_to = 0x7f050072;
        public static final int consultation_announce_called = 0x7f05007d;
        public static final int consultation_announce_locality = 0x7f050079;
        public static final int consultation_announce_mailed = 0x7f05007e;
        public static final int consultation_announce_misc = 0x7f05007c;
        public static final int consultation_announce_others = 0x7f05007b;
        public static final int consultation_announce_picture = 0x7f050077;
        public static final int consultation_announce_picture_frame = 0x7f050076;
        public static final int consultation_announce_price = 0x7f050078;
        public static final int consultation_announce_propertytype = 0x7f05007a;
        public static final int consultation_announce_readdate = 0x7f050080;
        public static final int consultation_announce_shared = 0x7f05007f;
        public static final int consultation_announce_universe = 0x7f050075;
        public static final int consultation_item = 0x7f050074;
        public static final int dsds = 0x7f050058;
        public static final int favorites_list = 0x7f050081;
        public static final int favorites_none = 0x7f050082;
        public static final int favorites_none_icn = 0x7f050083;
        public static final int favorites_none_text = 0x7f050084;
        public static final int header_logo = 0x7f050096;
        public static final int header_text = 0x7f050097;
        public static final int home_commands = 0x7f050085;
        public static final int home_commands_favorites = 0x7f050087;
        public static final int home_commands_searches = 0x7f050086;
        public static final int home_commands_whitelabel = 0x7f050088;
        public static final int images_remoteimageviewhelper = 0x7f050000;
        /**  locality form 
         */
        public static final int localitiesform_add = 0x7f05008f;
        public static final int localitiesform_add_frame = 0x7f05008e;
        public static final int localitiesform_confirm = 0x7f050090;
        public static final int localitiesform_list = 0x7f050091;
        public static final int localitiesform_message = 0x7f05008d;
        public static final int locality_count = 0x7f050092;
        public static final int locality_delete = 0x7f05008b;
        public static final int locality_edit = 0x7f05008a;
        public static final int locality_item = 0x7f050089;
        public static final int locality_summary = 0x7f05008c;
        public static final int localitychooser_list = 0x7f050094;
        public static final int localitychooser_search = 0x7f050093;
        public static final int main_content = 0x7f050098;
        public static final int main_header = 0x7f050095;
        public static final int more_item = 0x7f050061;
        public static final int more_item_text = 0x7f050062;
        public static final int numberofroomschoice_item = 0x7f050099;
        public static final int numberofroomschoice_summary = 0x7f05009a;
        public static final int numberofroomschooser_confirm = 0x7f05009c;
        public static final int numberofroomschooser_list = 0x7f05009d;
        public static final int numberofroomschooser_message = 0x7f05009b;
        /**  price range form 
         */
        public static final int pricerangeform_confirm = 0x7f05009f;
        public static final int pricerangeform_from = 0x7f0500a0;
        public static final int pricerangeform_max = 0x7f0500a3;
        public static final int pricerangeform_message = 0x7f05009e;
        public static final int pricerangeform_min = 0x7f0500a1;
        public static final int pricerangeform_to = 0x7f0500a2;
        public static final int propertytypeschoice_item = 0x7f0500a4;
        public static final int propertytypeschoice_summary = 0x7f0500a5;
        public static final int propertytypeschooser_confirm = 0x7f0500a7;
        public static final int propertytypeschooser_list = 0x7f0500a8;
        public static final int propertytypeschooser_message = 0x7f0500a6;
        public static final int register_cancel = 0x7f0500c6;
        public static final int register_center_h = 0x7f0500c4;
        public static final int register_confirm = 0x7f0500c7;
        public static final int register_name = 0x7f0500c5;
        public static final int register_question = 0x7f0500c3;
        public static final int search_item = 0x7f0500b0;
        public static final int search_locality = 0x7f0500b4;
        public static final int search_modify = 0x7f0500b6;
        public static final int search_name_or_propertytypes = 0x7f0500b3;
        public static final int search_new_count = 0x7f0500b8;
        public static final int search_open = 0x7f0500b1;
        public static final int search_price_or_area = 0x7f0500b5;
        public static final int search_rightbar = 0x7f0500b7;
        public static final int search_universe = 0x7f0500b2;
        public static final int searches_empty = 0x7f0500ae;
        public static final int searches_list = 0x7f0500ad;
        public static final int searches_new = 0x7f0500ac;
        public static final int searches_tips1 = 0x7f0500af;
        public static final int searchform_area = 0x7f0500c2;
        public static final int searchform_launch = 0x7f0500b9;
        public static final int searchform_localities = 0x7f0500be;
        public static final int searchform_number_of_rooms = 0x7f0500c0;
        public static final int searchform_price = 0x7f0500c1;
        public static final int searchform_propertytypes = 0x7f0500bf;
        public static final int searchform_rent = 0x7f0500bc;
        public static final int searchform_sale = 0x7f0500bb;
        public static final int searchform_universes = 0x7f0500ba;
        /**  searchform 
         */
        public static final int searchform_criterias = 0x7f0500bd;
        public static final int section_header = 0x7f0500a9;
        public static final int section_header_icon = 0x7f0500aa;
        public static final int section_header_title = 0x7f0500ab;
        public static final int sorts = 0x7f05006a;
        public static final int sorts_area = 0x7f05006c;
        public static final int sorts_date = 0x7f05006d;
        public static final int sorts_price = 0x7f05006b;
    }
    public static final class layout {
        public static final int agenciesdetails_page = 0x7f030000;
        public static final int agencieslist_agency_item = 0x7f030001;
        public static final int agencieslist_page = 0x7f030002;
        public static final int agencydetails_part = 0x7f030003;
        public static final int announcedetails_part = 0x7f030004;
        public static final int announcepictures_page = 0x7f030005;
        public static final int announcesdetails_page = 0x7f030006;
        public static final int announcesearchresults_announce_item = 0x7f030007;
        public static final int announcesearchresults_more_item = 0x7f030008;
        public static final int announcesearchresults_page = 0x7f030009;
        public static final int announcesearchresults_sorts_part = 0x7f03000a;
        public static final int arearangeform_page = 0x7f03000b;
        public static final int favorites_announce_item = 0x7f03000c;
        public static final int favorites_page = 0x7f03000d;
        public static final int home_page = 0x7f03000e;
        public static final int localitiesform_locality_item = 0x7f03000f;
        public static final int localitiesform_page = 0x7f030010;
        public static final int localitychooser_locality_item = 0x7f030011;
        public static final int localitychooser_page = 0x7f030012;
        public static final int main_header = 0x7f030013;
        public static final int main_templatepage = 0x7f030014;
        public static final int numberofroomschooser_item = 0x7f030015;
        public static final int numberofroomschooser_page = 0x7f030016;
        public static final int pricerangeform_page = 0x7f030017;
        public static final int propertytypeschooser_item = 0x7f030018;
        public static final int propertytypeschooser_page = 0x7f030019;
        public static final int searches_header_item = 0x7f03001a;
        public static final int searches_page = 0x7f03001b;
        public static final int searches_search_item = 0x7f03001c;
        public static final int searchform_page = 0x7f03001d;
        public static final int searchform_register_dialog = 0x7f03001e;
    }
    public static final class raw {
        public static final int agencies_image_formats = 0x7f040000;
        public static final int announces_image_formats = 0x7f040001;
        public static final int li_announceproperties_defs = 0x7f040002;
        public static final int li_announceproperties_map = 0x7f040003;
        public static final int li_announces_orders = 0x7f040004;
        public static final int li_search_numberofrooms = 0x7f040005;
        public static final int li_search_propertytypes = 0x7f040006;
        public static final int tracking_plan = 0x7f040007;
        public static final int ws_universe_li_gallerysale_settings = 0x7f040008;
        public static final int ws_universe_li_program_settings = 0x7f040009;
        public static final int ws_universe_li_rent_settings = 0x7f04000a;
        public static final int ws_universe_li_sale_settings = 0x7f04000b;
        public static final int ws_universe_lr_rent_settings = 0x7f04000c;
        public static final int ws_universe_lr_sale_settings = 0x7f04000d;
    }
    public static final class string {
        public static final int agenciesdetails_position = 0x7f060001;
        /**  agency details 
         */
        public static final int agenciesdetails_title = 0x7f060000;
        /**  agencies list 
         */
        public static final int agencieslist_none = 0x7f060009;
        public static final int agencieslist_title = 0x7f060008;
        public static final int agency_contact_body = 0x7f06000c;
        public static final int agency_contact_subject = 0x7f06000b;
        public static final int agency_contact_title = 0x7f06000a;
        public static final int agencydetails_announces = 0x7f060004;
        public static final int agencydetails_call = 0x7f060003;
        public static final int agencydetails_email = 0x7f060002;
        public static final int agencydetails_localize_agency = 0x7f060007;
        public static final int agencydetails_rents_x = 0x7f060006;
        public static final int agencydetails_sales_x = 0x7f060005;
        /**  announce details 
         */
        public static final int announcedetails_agency = 0x7f06001e;
        public static final int announcedetails_agency_call = 0x7f060020;
        public static final int announcedetails_agency_email = 0x7f06001f;
        public static final int announcedetails_contact_body = 0x7f060024;
        public static final int announcedetails_contact_subject = 0x7f060023;
        public static final int announcedetails_description = 0x7f06001c;
        public static final int announcedetails_error = 0x7f060022;
        public static final int announcedetails_favorites_add = 0x7f060017;
        public static final int announcedetails_favorites_added = 0x7f060019;
        public static final int announcedetails_favorites_remove = 0x7f060018;
        public static final int announcedetails_favorites_removed = 0x7f06001a;
        public static final int announcedetails_not_available = 0x7f060021;
        public static final int announcedetails_pictures = 0x7f06001b;
        public static final int announcedetails_share = 0x7f060016;
        public static final int announcedetails_share_body = 0x7f060026;
        public static final int announcedetails_share_subject = 0x7f060025;
        public static final int announcepictures_position = 0x7f060028;
        public static final int announcepictures_title = 0x7f060027;
        public static final int announcesdetails_position = 0x7f06001d;
        /**  announce details 
         */
        public static final int announcesdetails_title = 0x7f060015;
        public static final int announcesearchresults_modal_retry_error = 0x7f060013;
        public static final int announcesearchresults_more_announces = 0x7f060011;
        public static final int announcesearchresults_none = 0x7f060014;
        public static final int announcesearchresults_retry = 0x7f060012;
        public static final int announcesearchresults_sorts_area = 0x7f06000f;
        public static final int announcesearchresults_sorts_date = 0x7f060010;
        public static final int announcesearchresults_sorts_price = 0x7f06000e;
        /**  announces search results 
         */
        public static final int announcesearchresults_title = 0x7f06000d;
        public static final int arearange_from_x = 0x7f060072;
        /**  area range 
         */
        public static final int arearange_from_x_to_x = 0x7f060070;
        public static final int arearange_upto_x = 0x7f060071;
        public static final int arearangeform_confirm = 0x7f06006b;
        public static final int arearangeform_from = 0x7f06006c;
        public static final int arearangeform_max_hint = 0x7f06006f;
        public static final int arearangeform_message = 0x7f06006a;
        public static final int arearangeform_min_hint = 0x7f06006d;
        /**  area range form 
         */
        public static final int arearangeform_title = 0x7f060069;
        public static final int arearangeform_to = 0x7f06006e;
        /**  favorites 
         */
        public static final int favorites_delete_question = 0x7f06002b;
        public static final int favorites_delete_question_no = 0x7f06002d;
        public static final int favorites_delete_question_yes = 0x7f06002c;
        public static final int favorites_none = 0x7f06002a;
        public static final int favorites_read_on_the_x = 0x7f06002e;
        public static final int favorites_title = 0x7f060029;
        public static final int home_favorites = 0x7f060033;
        /**  home 
         */
        public static final int home_search = 0x7f060030;
        public static final int home_title = 0x7f06002f;
        public static final int home_whitelabel_more = 0x7f060032;
        public static final int home_whitelabel_one = 0x7f060031;
        public static final int localitiesform_add = 0x7f060057;
        public static final int localitiesform_confirm = 0x7f060054;
        public static final int localitiesform_locality_delete = 0x7f060056;
        public static final int localitiesform_message = 0x7f060055;
        public static final int localitiesform_title = 0x7f060053;
        public static final int localitychooser_item_count_x_announce = 0x7f06005a;
        public static final int localitychooser_item_count_x_announces = 0x7f06005b;
        public static final int localitychooser_search_hint = 0x7f060059;
        public static final int localitychooser_title = 0x7f060058;
        public static final int notifications_1_new_announce = 0x7f060076;
        public static final int notifications_x_new_announces = 0x7f060077;
        public static final int numberofroomschooser_confirm = 0x7f060075;
        /** 
         * number of rooms chooser
         */
        public static final int numberofroomschooser_message = 0x7f060074;
        public static final int numberofroomschooser_title = 0x7f060073;
        public static final int platform_lang = 0x7f060035;
        /**  platform 
         */
        public static final int platform_site = 0x7f060034;
        public static final int platform_uriprefix = 0x7f060036;
        public static final int pricerange_from_x = 0x7f060068;
        /**  price range 
         */
        public static final int pricerange_from_x_to_x = 0x7f060066;
        public static final int pricerange_upto_x = 0x7f060067;
        public static final int pricerangeform_confirm = 0x7f060061;
        public static final int pricerangeform_from = 0x7f060062;
        public static final int pricerangeform_max_hint = 0x7f060065;
        public static final int pricerangeform_message = 0x7f060060;
        public static final int pricerangeform_min_hint = 0x7f060063;
        /**  price range form 
         */
        public static final int pricerangeform_title = 0x7f06005f;
        public static final int pricerangeform_to = 0x7f060064;
        public static final int propertytypeschooser_confirm = 0x7f06005e;
        public static final int propertytypeschooser_message = 0x7f06005d;
        /** 
         * property types chooser
         */
        public static final int propertytypeschooser_title = 0x7f06005c;
        /**  search 
         */
        public static final int search_area_all = 0x7f060051;
        public static final int search_localities_all = 0x7f06004d;
        public static final int search_none = 0x7f060052;
        public static final int search_number_of_pieces_all = 0x7f06004f;
        public static final int search_price_all = 0x7f060050;
        public static final int search_propertytypes_all = 0x7f06004e;
        /**  searches 
         */
        public static final int searches_delete_cancel = 0x7f06004c;
        public static final int searches_delete_confirm = 0x7f06004b;
        public static final int searches_delete_historical_question = 0x7f06004a;
        public static final int searches_delete_registered_question = 0x7f060049;
        public static final int searches_history = 0x7f060047;
        public static final int searches_modify = 0x7f060048;
        public static final int searches_new = 0x7f060038;
        public static final int searches_registered = 0x7f060046;
        public static final int searches_title = 0x7f060037;
        public static final int searches_tips_1 = 0x7f060039;
        public static final int searches_tips_2 = 0x7f06003a;
        public static final int searches_tips_3 = 0x7f06003b;
        public static final int searches_tips_4 = 0x7f06003c;
        public static final int searches_tips_5 = 0x7f06003d;
        public static final int searchform_launch = 0x7f06003f;
        public static final int searchform_register_cancel = 0x7f060043;
        public static final int searchform_register_hint = 0x7f060045;
        public static final int searchform_register_question = 0x7f060042;
        public static final int searchform_register_register = 0x7f060044;
        public static final int searchform_rent = 0x7f060041;
        /**  searchform 
         */
        public static final int searchform_sale = 0x7f060040;
        public static final int searchform_title = 0x7f06003e;
        public static final int separators_bullet = 0x7f060078;
        public static final int separators_comma = 0x7f060079;
        public static final int special_ellipsis_floating = 0x7f06007a;
        public static final int whitelabel_description = 0x7f06007e;
        /** 
         * whitelabel
         */
        public static final int whitelabel_launcher_name = 0x7f06007c;
        public static final int whitelabel_masterid = 0x7f06007d;
        public static final int whitelabel_name = 0x7f06007b;
    }
}
