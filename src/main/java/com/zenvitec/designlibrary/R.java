package com.zenvitec.designlibrary;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int bzv_white_100 = 2131099854;
        public static final int bzv_black_100 = 2131099835;
        public static final int bzv_white_070 = 2131099853;
        public static final int bzv_white_005 = 2131099849;
        public static final int bzv_black_005 = 2131099827;
        public static final int bzv_black_012 = 2131099828;
        public static final int bzv_black_040 = 2131099831;
        public static final int bzv_gray_lighter = 2131099842;
        public static final int bzv_gray_lightest = 2131099843;
        public static final int bzv_gray_light = 2131099841;
        public static final int bzv_gray_dark = 2131099838;
        public static final int bzv_gray_darker = 2131099839;
        public static final int bzv_gray_darkest = 2131099840;
        public static final int bzv_status_warning = 2131099848;
        public static final int bzv_status_error = 2131099846;
        public static final int bzv_status_best = 2131099845;
        public static final int bzv_status_success = 2131099847;
        public static final int bzv_status_alert = 2131099844;
        public static final int bzv_white_040 = 2131099852;
        public static final int bzv_black_033 = 2131099830;
        public static final int bzv_black_055 = 2131099832;
        public static final int bzv_black_070 = 2131099833;
        public static final int bzv_black_087 = 2131099834;
        public static final int bzv_black_015 = 2131099829;
        public static final int bzv_white_033 = 2131099851;
        public static final int bzv_white_015 = 2131099850;
        private color() {
        }
    }

    public static final class drawable {
        public static final int bzv_ic_heart = 2131231320;
        public static final int bzv_ic_arcade_varient = 2131231267;
        public static final int bzv_ic_heart_outline = 2131231321;
        public static final int bzv_ic_alert_octagram = 2131231266;
        public static final int bzv_ic_inbox = 2131231322;
        public static final int bzv_ic_leaf = 2131231327;
        public static final int bzv_ic_facebook = 2131231312;
        public static final int bzv_ic_bookmark_check = 2131231275;
        public static final int bzv_ic_bell = 2131231274;
        public static final int bzv_ic_whatsapp = 2131231392;
        public static final int bzv_ic_zz = 2131231395;
        public static final int bzv_ic_person = 2131231343;
        public static final int bzv_ic_wifi_off = 2131231394;
        public static final int bzv_ic_chevron_triple_left = 2131231290;
        public static final int bzv_ic_chevron_triple_right = 2131231291;
        public static final int bzv_ic_checkbox_circle = 2131231283;
        public static final int bzv_ic_checkbox_circle_empty = 2131231284;
        public static final int bzv_ic_delete = 2131231302;
        public static final int bzv_ic_menu_up = 2131231339;
        public static final int bzv_ic_barcode = 2131231273;
        public static final int bzv_ic_weather_lightning_rainy = 2131231375;
        public static final int bzv_ic_screen_back = 2131231355;
        public static final int bzv_ic_menu_edge = 2131231335;
        public static final int bzv_ic_alarm = 2131231265;
        public static final int bzv_ic_arrow_right = 2131231270;
        public static final int bzv_ic_player_seemore = 2131231348;
        public static final int bzv_ic_weather_cloudy = 2131231369;
        public static final int bzv_ic_plus = 2131231349;
        public static final int bzv_ic_store = 2131231362;
        public static final int bzv_ic_checkbox_unchecked = 2131231285;
        public static final int bzv_ic_weather_pouring = 2131231378;
        public static final int bzv_ic_weather_hail = 2131231373;
        public static final int bzv_ic_dots_vertial = 2131231304;
        public static final int bzv_ic_coin = 2131231298;
        public static final int bzv_ic_wechat = 2131231391;
        public static final int bzv_ic_tune = 2131231364;
        public static final int bzv_ic_menu_right = 2131231338;
        public static final int bzv_ic_chevron_down = 2131231287;
        public static final int bzv_ic_close_circle = 2131231297;
        public static final int bzv_ic_quiz = 2131231352;
        public static final int bzv_ic_point_offerwall = 2131231350;
        public static final int bzv_ic_lock_filled_default = 2131231329;
        public static final int bzv_ic_lock_filled_open = 2131231330;
        public static final int bzv_ic_open_in_new = 2131231342;
        public static final int bzv_ic_volume_mute = 2131231367;
        public static final int bzv_ic_weather_sunset = 2131231385;
        public static final int bzv_ic_weather_sunset_down = 2131231386;
        public static final int bzv_ic_weather_sunset_up = 2131231387;
        public static final int bzv_ic_weather_windy_variant = 2131231389;
        public static final int bzv_ic_kakaotalk = 2131231326;
        public static final int bzv_ic_checkbox_checked = 2131231282;
        public static final int bzv_ic_screen_full = 2131231356;
        public static final int bzv_ic_cart = 2131231280;
        public static final int bzv_ic_menu_applist = 2131231333;
        public static final int bzv_ic_attachment = 2131231272;
        public static final int bzv_ic_player_pause = 2131231345;
        public static final int bzv_ic_lock_outline_open = 2131231332;
        public static final int bzv_ic_newspaper = 2131231341;
        public static final int bzv_ic_coins = 2131231299;
        public static final int bzv_ic_menu_left = 2131231337;
        public static final int bzv_ic_emoticon_happy = 2131231308;
        public static final int bzv_ic_close = 2131231296;
        public static final int bzv_ic_chevron_left = 2131231288;
        public static final int bzv_ic_contacts = 2131231300;
        public static final int bzv_ic_star_circle_off = 2131231361;
        public static final int bzv_ic_microphone = 2131231340;
        public static final int bzv_ic_check = 2131231281;
        public static final int bzv_ic_insta = 2131231325;
        public static final int bzv_ic_player_play = 2131231346;
        public static final int bzv_ic_player_replay = 2131231347;
        public static final int bzv_ic_weather_windy = 2131231388;
        public static final int bzv_ic_bookmark_remove = 2131231277;
        public static final int bzv_ic_emoticon_neutral = 2131231309;
        public static final int bzv_ic_phone_call = 2131231344;
        public static final int bzv_ic_wifi = 2131231393;
        public static final int bzv_ic_arrow_left = 2131231269;
        public static final int bzv_ic_edit = 2131231306;
        public static final int bzv_ic_trophy_outline = 2131231363;
        public static final int bzv_ic_web = 2131231390;
        public static final int bzv_ic_menu_down = 2131231334;
        public static final int bzv_ic_chevron_right = 2131231289;
        public static final int bzv_ic_view_sequential = 2131231366;
        public static final int bzv_ic_search = 2131231357;
        public static final int bzv_ic_weather_snowy = 2131231380;
        public static final int bzv_ic_weather_snowy_rainy = 2131231381;
        public static final int bzv_ic_download = 2131231305;
        public static final int bzv_ic_menu_hamburger = 2131231336;
        public static final int bzv_ic_weather_sunny = 2131231382;
        public static final int bzv_ic_weather_sunnyshowers = 2131231383;
        public static final int bzv_ic_weather_sunnystorm = 2131231384;
        public static final int bzv_ic_volume_on = 2131231368;
        public static final int bzv_ic_weather_lightning = 2131231374;
        public static final int bzv_ic_refresh_auto = 2131231354;
        public static final int bzv_ic_weather_rainy = 2131231379;
        public static final int bzv_ic_referral = 2131231353;
        public static final int bzv_ic_arrow_up = 2131231271;
        public static final int bzv_ic_weather_night = 2131231376;
        public static final int bzv_ic_emoticon_sad = 2131231310;
        public static final int bzv_ic_facebook_messenger = 2131231313;
        public static final int bzv_ic_information = 2131231323;
        public static final int bzv_ic_dots_horizontal = 2131231303;
        public static final int bzv_ic_lock_outline_default = 2131231331;
        public static final int bzv_ic_txt_timer = 2131231365;
        public static final int bzv_ic_crop = 2131231301;
        public static final int bzv_ic_bookmark_outline = 2131231276;
        public static final int bzv_ic_face = 2131231311;
        public static final int bzv_ic_emoticon_dead = 2131231307;
        public static final int bzv_ic_camera = 2131231279;
        public static final int bzv_ic_weather_partlycloudy = 2131231377;
        public static final int bzv_ic_chevron_double_left = 2131231286;
        public static final int bzv_ic_weather_default = 2131231371;
        public static final int bzv_ic_chevron_up = 2131231292;
        public static final int bzv_ic_weather_cold = 2131231370;
        public static final int bzv_ic_line = 2131231328;
        public static final int bzv_ic_weather_fog = 2131231372;
        public static final int bzv_ic_share = 2131231359;
        public static final int bzv_ic_circle_play = 2131231294;
        public static final int bzv_ic_circle_pause = 2131231293;
        public static final int bzv_ic_flashlight = 2131231314;
        public static final int bzv_ic_pop_default = 2131231351;
        public static final int bzv_ic_arrow_down = 2131231268;
        public static final int bzv_ic_flashlight_off = 2131231315;
        public static final int bzv_ic_circle_question = 2131231295;
        public static final int bzv_ic_share_variant = 2131231360;
        public static final int bzv_ic_settings = 2131231358;
        private drawable() {
        }
    }

    public static final class style {
        public static final int bzv_h3 = 2131952403;
        public static final int bzv_h3_bold = 2131952404;
        public static final int bzv_h4 = 2131952405;
        public static final int bzv_h4_bold = 2131952406;
        public static final int bzv_h5 = 2131952407;
        public static final int bzv_h5_bold = 2131952408;
        public static final int bzv_h8 = 2131952413;
        public static final int bzv_h8_bold = 2131952414;
        public static final int bzv_h6 = 2131952409;
        public static final int bzv_h6_bold = 2131952410;
        public static final int bzv_h7 = 2131952411;
        public static final int bzv_h7_bold = 2131952412;
        public static final int bzv_h9_bold = 2131952416;
        public static final int bzv_h1_bold = 2131952400;
        public static final int bzv_h2 = 2131952401;
        public static final int bzv_h2_bold = 2131952402;
        public static final int bzv_h1 = 2131952399;
        public static final int bzv_h9 = 2131952415;
        private style() {
        }
    }

    public static final class dimen {
        public static final int bzv_elevation_heaviest = 2131165970;
        public static final int bzv_elevation_heavy_reversed = 2131165972;
        public static final int bzv_elevation_lightest_reversed = 2131165976;
        public static final int bzv_elevation_heavy = 2131165971;
        public static final int bzv_elevation_lighter = 2131165974;
        public static final int bzv_elevation_heavier = 2131165969;
        public static final int bzv_elevation_lightest = 2131165975;
        public static final int bzv_elevation_light = 2131165973;
        private dimen() {
        }
    }
}
