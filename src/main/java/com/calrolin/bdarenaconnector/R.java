package com.calrolin.bdarenaconnector;

public final class R {

    public static final class anim {
        public static final int bdarenaconnector_disappear = 2130968576;
        public static final int bdarenaconnector_fade_in = 2130968577;
        public static final int bdarenaconnector_fade_out = 2130968578;
        public static final int bdarenaconnector_grow_from_bottom = 2130968579;
        public static final int bdarenaconnector_grow_from_bottomleft_to_topright = 2130968580;
        public static final int bdarenaconnector_grow_from_bottomright_to_topleft = 2130968581;
        public static final int bdarenaconnector_grow_from_top = 2130968582;
        public static final int bdarenaconnector_grow_from_topleft_to_bottomright = 2130968583;
        public static final int bdarenaconnector_grow_from_topright_to_bottomleft = 2130968584;
        public static final int bdarenaconnector_pump_bottom = 2130968585;
        public static final int bdarenaconnector_pump_top = 2130968586;
        public static final int bdarenaconnector_shrink_from_bottom = 2130968587;
        public static final int bdarenaconnector_shrink_from_bottomleft_to_topright = 2130968588;
        public static final int bdarenaconnector_shrink_from_bottomright_to_topleft = 2130968589;
        public static final int bdarenaconnector_shrink_from_top = 2130968590;
        public static final int bdarenaconnector_shrink_from_topleft_to_bottomright = 2130968591;
        public static final int bdarenaconnector_shrink_from_topright_to_bottomleft = 2130968592;
        public static final int bdarenaconnector_slide_in_from_left = 2130968593;
        public static final int bdarenaconnector_slide_in_from_right = 2130968594;
        public static final int bdarenaconnector_slide_out_to_left = 2130968595;
        public static final int bdarenaconnector_slide_out_to_right = 2130968596;
    }

    public static final class attr {
        public static final int ring_border = 2130771968;
    }

    public static final class color {
        public static final int avatar_image_border;
        public static final int black_transparent = 2131165186;
        public static final int dark_brown = 2131165190;
        public static final int gray = 2131165187;
        public static final int gray2 = 2131165188;
        public static final int gray_arena = 2131165185;
        public static final int light_brown = 2131165191;
        public static final int red_arena;
        public static final int white = 2131165192;

        static {
            avatar_image_border = 2131165189;
            red_arena = 2131165184;
        }
    }

    public static final class dimen {
        public static final int form_text_size = 2131099650;
        public static final int photo_height;
        public static final int photo_width;

        static {
            photo_height = 2131099648;
            photo_width = 2131099649;
        }
    }

    public static final class drawable {
        public static final int bdarenaconnector_action_item_btn = 2130837616;
        public static final int bdarenaconnector_action_item_selected = 2130837617;
        public static final int bdarenaconnector_adv_landing_button_close = 2130837618;
        public static final int bdarenaconnector_adv_landing_button_navigation_back = 2130837619;
        public static final int bdarenaconnector_adv_landing_button_navigation_forward = 2130837620;
        public static final int bdarenaconnector_arrow_down = 2130837621;
        public static final int bdarenaconnector_arrow_red_right = 2130837622;
        public static final int bdarenaconnector_arrow_up = 2130837623;
        public static final int bdarenaconnector_avatar_mask = 2130837624;
        public static final int bdarenaconnector_background = 2130837625;
        public static final int bdarenaconnector_background_dark_gray;
        public static final int bdarenaconnector_background_image_arenademon = 2130837627;
        public static final int bdarenaconnector_background_red = 2130837628;
        public static final int bdarenaconnector_background_text_arenademon = 2130837629;
        public static final int bdarenaconnector_bar_button_glow_shadow = 2130837630;
        public static final int bdarenaconnector_bar_button_selected_glow_shadow = 2130837631;
        public static final int bdarenaconnector_bar_button_shadow = 2130837632;
        public static final int bdarenaconnector_bar_icon_achievements;
        public static final int bdarenaconnector_bar_icon_friends = 2130837634;
        public static final int bdarenaconnector_bar_icon_leaderboards;
        public static final int bdarenaconnector_bar_icon_me;
        public static final int bdarenaconnector_bar_red_dot = 2130837637;
        public static final int bdarenaconnector_button_background = 2130837638;
        public static final int bdarenaconnector_button_layer = 2130837639;
        public static final int bdarenaconnector_button_layer_small = 2130837640;
        public static final int bdarenaconnector_change_back = 2130837641;
        public static final int bdarenaconnector_circle_background = 2130837642;
        public static final int bdarenaconnector_close = 2130837643;
        public static final int bdarenaconnector_console_achievement_earned_rim = 2130837644;
        public static final int bdarenaconnector_console_achievement_earned_rim_console_achievement_icon = 2130837645;
        public static final int bdarenaconnector_console_achievement_icon;
        public static final int bdarenaconnector_console_achievement_icon_earned;
        public static final int bdarenaconnector_console_button = 2130837648;
        public static final int bdarenaconnector_console_cell_separator = 2130837649;
        public static final int bdarenaconnector_console_changepass = 2130837650;
        public static final int bdarenaconnector_console_me_background = 2130837651;
        public static final int bdarenaconnector_console_navbar_shadow = 2130837652;
        public static final int bdarenaconnector_console_tabbar_icon_default = 2130837653;
        public static final int bdarenaconnector_edittext_border = 2130837654;
        public static final int bdarenaconnector_logo_arena_small = 2130837655;
        public static final int bdarenaconnector_me_upperbar_edit = 2130837656;
        public static final int bdarenaconnector_me_upperbar_exit = 2130837657;
        public static final int bdarenaconnector_me_upperbar_login = 2130837658;
        public static final int bdarenaconnector_notification_achievement_earned;
        public static final int bdarenaconnector_perc_arc_background = 2130837660;
        public static final int bdarenaconnector_popup = 2130837661;
        public static final int bdarenaconnector_profile_image_default;
        public static final int bdarenaconnector_pull_to_refresh_header_background = 2130837663;
        public static final int bdarenaconnector_pulltorefresh_arrow = 2130837664;
        public static final int bdarenaconnector_ring_border = 2130837665;
        public static final int bdarenaconnector_rounded_button_background = 2130837666;
        public static final int bdarenaconnector_rounded_button_background_small = 2130837667;
        public static final int bdarenaconnector_rounded_edges_border = 2130837668;
        public static final int bdarenaconnector_rounded_list_background = 2130837669;
        public static final int bdarenaconnector_rounded_minus_button_back = 2130837670;
        public static final int bdarenaconnector_tab_info = 2130837671;
        public static final int bdarenaconnector_tab_text_selector = 2130837672;
        public static final int bdarenaconnector_top_shadow = 2130837673;
        public static final int bdarenaconnector_top_shadow_bitmap = 2130837674;
        public static final int bdarenaconnector_vertical_line = 2130837675;
        public static final int bdarenaconnector_vertical_white_line = 2130837676;
        public static final int bdarenaconnector_watermark = 2130837677;
        public static final int bdarenaconnector_welcome_toast_background = 2130837678;

        static {
            bdarenaconnector_background_dark_gray = 2130837626;
            bdarenaconnector_bar_icon_achievements = 2130837633;
            bdarenaconnector_bar_icon_leaderboards = 2130837635;
            bdarenaconnector_bar_icon_me = 2130837636;
            bdarenaconnector_console_achievement_icon = 2130837646;
            bdarenaconnector_console_achievement_icon_earned = 2130837647;
            bdarenaconnector_notification_achievement_earned = 2130837659;
            bdarenaconnector_profile_image_default = 2130837662;
        }
    }

    public static final class id {
        public static final int achievementIV;
        public static final int achievementPercTV;
        public static final int achievementsInfo;
        public static final int additional_image = 2131427587;
        public static final int ageButton;
        public static final int arenawatermark = 2131427487;
        public static final int backButton;
        public static final int borderachievementIV;
        public static final int buttons_layout = 2131427525;
        public static final int cancelButton;
        public static final int centerContainer = 2131427518;
        public static final int centerText;
        public static final int center_tv;
        public static final int changePasswordButton;
        public static final int changePhotoTextView;
        public static final int closeButton;
        public static final int content;
        public static final int content_fragment;
        public static final int descriptionTextView;
        public static final int dialogTitleTextView;
        public static final int emailEditText;
        public static final int emailTextView;
        public static final int footerTextView;
        public static final int forwardButton;
        public static final int genderButton;
        public static final int imageContainer = 2131427455;
        public static final int imageImageView;
        public static final int imageView;
        public static final int infoTextView;
        public static final int leaderboardTitle;
        public static final int leftContainer = 2131427454;
        public static final int left_btn;
        public static final int list;
        public static final int listView;
        public static final int log_in_out_button;
        public static final int mainButtonsContainer = 2131427520;
        public static final int mainContainer = 2131427466;
        public static final int nameTextView;
        public static final int nav_bar;
        public static final int navigationContainer = 2131427472;
        public static final int nicknameEditText;
        public static final int offlineTextView;
        public static final int okButton;
        public static final int oldPasswordEditText;
        public static final int pager;
        public static final int pager_title_strip;
        public static final int passwordEditText;
        public static final int passwordTextView;
        public static final int photoCircle;
        public static final int photoContainer;
        public static final int photoImage;
        public static final int photoImageView;
        public static final int pointsTextView;
        public static final int positionTextView;
        public static final int progressBar;
        public static final int refreshable_list_arrow;
        public static final int refreshable_list_header;
        public static final int refreshable_list_progress;
        public static final int refreshable_list_text;
        public static final int register_button;
        public static final int register_policy_text;
        public static final int relativeLayout1 = 2131427502;
        public static final int relativeLayout2 = 2131427506;
        public static final int retypePasswordEditText;
        public static final int right_btn;
        public static final int ringachievementIV;
        public static final int rounded_corners = 2131427586;
        public static final int separatorView = 2131427494;
        public static final int strut = 2131427514;
        public static final int stub_view;
        public static final int submitButton;
        public static final int tab_bar;
        public static final int tab_item_center;
        public static final int tab_item_left;
        public static final int tab_item_right;
        public static final int textView;
        public static final int topachievementIV;
        public static final int upperbar;
        public static final int webview;
        public static final int webview_activity_indicator;
        public static final int welcomeTextView;

        static {
            achievementIV = 2131427457;
            achievementPercTV = 2131427460;
            achievementsInfo = 2131427467;
            ageButton = 2131427516;
            backButton = 2131427473;
            borderachievementIV = 2131427458;
            cancelButton = 2131427508;
            centerText = 2131427465;
            center_tv = 2131427484;
            changePasswordButton = 2131427512;
            changePhotoTextView = 2131427480;
            closeButton = 2131427475;
            content = 2131427471;
            content_fragment = 2131427486;
            descriptionTextView = 2131427463;
            dialogTitleTextView = 2131427501;
            emailEditText = 2131427503;
            emailTextView = 2131427504;
            footerTextView = 2131427492;
            forwardButton = 2131427474;
            genderButton = 2131427515;
            imageImageView = 2131427495;
            imageView = 2131427531;
            infoTextView = 2131427519;
            leaderboardTitle = 2131427496;
            left_btn = 2131427483;
            list = 2131427470;
            listView = 2131427499;
            log_in_out_button = 2131427521;
            nameTextView = 2131427462;
            nav_bar = 2131427482;
            nicknameEditText = 2131427511;
            offlineTextView = 2131427469;
            okButton = 2131427524;
            oldPasswordEditText = 2131427523;
            pager = 2131427497;
            pager_title_strip = 2131427498;
            passwordEditText = 2131427505;
            passwordTextView = 2131427507;
            photoCircle = 2131427481;
            photoContainer = 2131427478;
            photoImage = 2131427510;
            photoImageView = 2131427479;
            pointsTextView = 2131427461;
            positionTextView = 2131427493;
            progressBar = 2131427468;
            refreshable_list_arrow = 2131427528;
            refreshable_list_header = 2131427527;
            refreshable_list_progress = 2131427529;
            refreshable_list_text = 2131427530;
            register_button = 2131427522;
            register_policy_text = 2131427526;
            retypePasswordEditText = 2131427513;
            right_btn = 2131427485;
            ringachievementIV = 2131427456;
            stub_view = 2131427517;
            submitButton = 2131427509;
            tab_bar = 2131427488;
            tab_item_center = 2131427490;
            tab_item_left = 2131427489;
            tab_item_right = 2131427491;
            textView = 2131427500;
            topachievementIV = 2131427459;
            upperbar = 2131427464;
            webview = 2131427477;
            webview_activity_indicator = 2131427476;
            welcomeTextView = 2131427532;
        }
    }

    public static final class layout {
        public static final int bdarenaconnector_achievements_item_layout;
        public static final int bdarenaconnector_achievements_layout;
        public static final int bdarenaconnector_adv_activity_layout;
        public static final int bdarenaconnector_adv_web_fragment_layout;
        public static final int bdarenaconnector_circle_image_layout;
        public static final int bdarenaconnector_console_activity_layout;
        public static final int bdarenaconnector_leaderboard_footer_layout;
        public static final int bdarenaconnector_leaderboard_item_layout;
        public static final int bdarenaconnector_leaderboard_layout;
        public static final int bdarenaconnector_leaderboards_layout;
        public static final int bdarenaconnector_list_dialog_fragment_layout;
        public static final int bdarenaconnector_listview_item_layout;
        public static final int bdarenaconnector_login_dialog_layout;
        public static final int bdarenaconnector_me_editform_layout;
        public static final int bdarenaconnector_me_layout;
        public static final int bdarenaconnector_me_oldpasssword_layout;
        public static final int bdarenaconnector_me_registrationform_layout;
        public static final int bdarenaconnector_refreshable_list_header;
        public static final int bdarenaconnector_welcome_toast_layout;

        static {
            bdarenaconnector_achievements_item_layout = 2130903067;
            bdarenaconnector_achievements_layout = 2130903068;
            bdarenaconnector_adv_activity_layout = 2130903069;
            bdarenaconnector_adv_web_fragment_layout = 2130903070;
            bdarenaconnector_circle_image_layout = 2130903071;
            bdarenaconnector_console_activity_layout = 2130903072;
            bdarenaconnector_leaderboard_footer_layout = 2130903073;
            bdarenaconnector_leaderboard_item_layout = 2130903074;
            bdarenaconnector_leaderboard_layout = 2130903075;
            bdarenaconnector_leaderboards_layout = 2130903076;
            bdarenaconnector_list_dialog_fragment_layout = 2130903077;
            bdarenaconnector_listview_item_layout = 2130903078;
            bdarenaconnector_login_dialog_layout = 2130903079;
            bdarenaconnector_me_editform_layout = 2130903080;
            bdarenaconnector_me_layout = 2130903081;
            bdarenaconnector_me_oldpasssword_layout = 2130903082;
            bdarenaconnector_me_registrationform_layout = 2130903083;
            bdarenaconnector_refreshable_list_header = 2130903084;
            bdarenaconnector_welcome_toast_layout = 2130903085;
        }
    }

    public static final class plurals {
        public static final int leaderboards_score_points;

        static {
            leaderboards_score_points = 2131296256;
        }
    }

    public static final class raw {
        public static final int copperplate;
        public static final int impact = 2131034126;

        static {
            copperplate = 2131034112;
        }
    }

    public static final class string {
        public static final int achievements_earned;
        public static final int achievements_header_achievements_earned;
        public static final int achievements_header_of;
        public static final int achievements_points;
        public static final int activity_activating_arenadaemon = 2131230775;
        public static final int activity_logging_in = 2131230777;
        public static final int activity_logging_out = 2131230776;
        public static final int activity_registering_player = 2131230774;
        public static final int activity_updating_player = 2131230773;
        public static final int age;
        public static final int age_range_15_;
        public static final int age_range_15_34;
        public static final int age_range_35_54;
        public static final int age_range_55_;
        public static final int alert_login_error_title;
        public static final int alert_login_invalid_message = 2131230762;
        public static final int alert_login_invalid_title = 2131230763;
        public static final int alert_login_title = 2131230760;
        public static final int alert_logout_error_title;
        public static final int alert_register_error_title;
        public static final int alert_update_error_title;
        public static final int alert_update_invalid_title = 2131230752;
        public static final int back = 2131230820;
        public static final int bd_app_name = 2131230720;
        public static final int cancel;
        public static final int change_password = 2131230811;
        public static final int change_pic = 2131230751;
        public static final int change_pic_action_sheet_item = 2131230749;
        public static final int change_pic_action_sheet_item_choose_picture;
        public static final int change_pic_action_sheet_item_delete_picture;
        public static final int change_pic_action_sheet_item_remove_picture = 2131230742;
        public static final int change_pic_action_sheet_item_take_picture;
        public static final int change_pic_action_sheet_not_image = 2131230745;
        public static final int change_pic_action_title_error = 2131230746;
        public static final int close;
        public static final int console_tabbar_item_caption_achievements;
        public static final int console_tabbar_item_caption_leaderboards;
        public static final int console_tabbar_item_caption_me = 2131230730;
        public static final int content = 2131230822;
        public static final int edit_profile;
        public static final int email_invalid;
        public static final int error_description_connection_error;
        public static final int error_description_email_already_in_use;
        public static final int error_description_internal;
        public static final int error_description_invalid_email = 2131230791;
        public static final int error_description_missing_parameters_in_request;
        public static final int error_description_nickname_already_in_use;
        public static final int error_description_no_player_found_with_given_credentials;
        public static final int error_description_old_password_missing;
        public static final int error_description_old_password_wrong;
        public static final int error_description_player_already_registered;
        public static final int error_description_player_not_found;
        public static final int error_description_player_not_registered_yet;
        public static final int error_description_unable_to_bind_device_with_given_auid;
        public static final int error_description_undefined_gender = 2131230792;
        public static final int error_title = 2131230809;
        public static final int forward = 2131230821;
        public static final int gender_female;
        public static final int gender_male;
        public static final int gender_undefined;
        public static final int invalid_information;
        public static final int language;
        public static final int leaderboard_score_more = 2131230728;
        public static final int login;
        public static final int logout;
        public static final int mandatory_fields;
        public static final int new_password = 2131230739;
        public static final int nickname_missing;
        public static final int offline = 2131230785;
        public static final int ok = 2131230759;
        public static final int old_password = 2131230738;
        public static final int old_password_alert_error_title = 2131230736;
        public static final int old_password_cannot_be_empty = 2131230737;
        public static final int password_change_button = 2131230741;
        public static final int password_match;
        public static final int password_missing;
        public static final int placeholder_email = 2131230772;
        public static final int placeholder_nickname = 2131230771;
        public static final int placeholder_password = 2131230770;
        public static final int placeholder_retype_password = 2131230769;
        public static final int privacy_text;
        public static final int profile_updated = 2131230744;
        public static final int pull_to_refresh_pull_label;
        public static final int pull_to_refresh_refreshing_label;
        public static final int pull_to_refresh_release_label;
        public static final int pull_to_refresh_tap_label = 2131230790;
        public static final int register;
        public static final int register_error_description_age_not_provided = 2131230753;
        public static final int register_error_description_missing_nickname = 2131230756;
        public static final int register_error_description_missing_password = 2131230755;
        public static final int register_error_description_not_match = 2131230754;
        public static final int save;
        public static final int select_age;
        public static final int select_gender;
        public static final int submit = 2131230758;
        public static final int tabbar_achievements = 2131230778;
        public static final int tabbar_friends = 2131230780;
        public static final int tabbar_leaderboards = 2131230779;
        public static final int tabbar_me = 2131230781;
        public static final int unable_to_activate = 2131230786;
        public static final int update_password_alert_title = 2131230740;
        public static final int wait;
        public static final int watermark = 2131230819;
        public static final int welcome;
        public static final int welcome_back;
        public static final int years_old;

        static {
            achievements_earned = 2131230721;
            achievements_header_achievements_earned = 2131230733;
            achievements_header_of = 2131230734;
            achievements_points = 2131230732;
            age = 2131230764;
            age_range_15_ = 2131230765;
            age_range_15_34 = 2131230768;
            age_range_35_54 = 2131230767;
            age_range_55_ = 2131230766;
            alert_login_error_title = 2131230806;
            alert_logout_error_title = 2131230805;
            alert_register_error_title = 2131230808;
            alert_update_error_title = 2131230807;
            cancel = 2131230757;
            change_pic_action_sheet_item_choose_picture = 2131230747;
            change_pic_action_sheet_item_delete_picture = 2131230750;
            change_pic_action_sheet_item_take_picture = 2131230748;
            close = 2131230761;
            console_tabbar_item_caption_achievements = 2131230729;
            console_tabbar_item_caption_leaderboards = 2131230731;
            edit_profile = 2131230727;
            email_invalid = 2131230817;
            error_description_connection_error = 2131230793;
            error_description_email_already_in_use = 2131230802;
            error_description_internal = 2131230797;
            error_description_missing_parameters_in_request = 2131230796;
            error_description_nickname_already_in_use = 2131230801;
            error_description_no_player_found_with_given_credentials = 2131230795;
            error_description_old_password_missing = 2131230803;
            error_description_old_password_wrong = 2131230804;
            error_description_player_already_registered = 2131230800;
            error_description_player_not_found = 2131230799;
            error_description_player_not_registered_yet = 2131230794;
            error_description_unable_to_bind_device_with_given_auid = 2131230798;
            gender_female = 2131230782;
            gender_male = 2131230783;
            gender_undefined = 2131230735;
            invalid_information = 2131230818;
            language = 2131230824;
            login = 2131230726;
            logout = 2131230725;
            mandatory_fields = 2131230810;
            nickname_missing = 2131230815;
            password_match = 2131230814;
            password_missing = 2131230816;
            privacy_text = 2131230823;
            pull_to_refresh_pull_label = 2131230787;
            pull_to_refresh_refreshing_label = 2131230789;
            pull_to_refresh_release_label = 2131230788;
            register = 2131230724;
            save = 2131230743;
            select_age = 2131230813;
            select_gender = 2131230812;
            wait = 2131230825;
            welcome = 2131230723;
            welcome_back = 2131230722;
            years_old = 2131230784;
        }
    }

    public static final class style {
        public static final int Animations = 2131361796;
        public static final int Animations_PopDownMenu = 2131361797;
        public static final int Animations_PopDownMenu_Center = 2131361798;
        public static final int Animations_PopDownMenu_Left = 2131361799;
        public static final int Animations_PopDownMenu_Reflect = 2131361801;
        public static final int Animations_PopDownMenu_Right = 2131361800;
        public static final int Animations_PopUpMenu = 2131361802;
        public static final int Animations_PopUpMenu_Center = 2131361803;
        public static final int Animations_PopUpMenu_Left = 2131361804;
        public static final int Animations_PopUpMenu_Reflect = 2131361806;
        public static final int Animations_PopUpMenu_Right = 2131361805;
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int cust_dialog = 2131361794;
        public static final int dialog_title_style = 2131361795;
    }

    public static final class styleable {
        public static final int[] BDRoundedImageView = {R.attr.ring_border};
        public static final int BDRoundedImageView_ring_border = 0;
    }
}
