package com.google.firebase.firebase_common;

public final class R {

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099805;
        public static final int notification_icon_bg_color = 2131099806;
        public static final int notification_material_background_media_default_color = 2131099807;
        public static final int primary_text_default_material_dark = 2131099813;
        public static final int ripple_material_light = 2131099823;
        public static final int secondary_text_default_material_dark = 2131099826;
        public static final int secondary_text_default_material_light = 2131099827;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165297;
        public static final int compat_button_inset_vertical_material = 2131165298;
        public static final int compat_button_padding_horizontal_material = 2131165299;
        public static final int compat_button_padding_vertical_material = 2131165300;
        public static final int compat_control_corner_material = 2131165301;
        public static final int notification_action_icon_size = 2131165442;
        public static final int notification_action_text_size = 2131165443;
        public static final int notification_big_circle_margin = 2131165444;
        public static final int notification_content_margin_start = 2131165445;
        public static final int notification_large_icon_height = 2131165446;
        public static final int notification_large_icon_width = 2131165447;
        public static final int notification_main_column_padding_top = 2131165448;
        public static final int notification_media_narrow_margin = 2131165449;
        public static final int notification_right_icon_size = 2131165450;
        public static final int notification_right_side_padding_top = 2131165451;
        public static final int notification_small_icon_background_padding = 2131165452;
        public static final int notification_small_icon_size_as_large = 2131165453;
        public static final int notification_subtext_size = 2131165454;
        public static final int notification_top_pad = 2131165455;
        public static final int notification_top_pad_large_text = 2131165456;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231554;
        public static final int notification_bg = 2131231555;
        public static final int notification_bg_low = 2131231556;
        public static final int notification_bg_low_normal = 2131231557;
        public static final int notification_bg_low_pressed = 2131231558;
        public static final int notification_bg_normal = 2131231559;
        public static final int notification_bg_normal_pressed = 2131231560;
        public static final int notification_icon_background = 2131231561;
        public static final int notification_template_icon_bg = 2131231562;
        public static final int notification_template_icon_low_bg = 2131231563;
        public static final int notification_tile_bg = 2131231564;
        public static final int notify_panel_notification_icon_bg = 2131231565;
    }

    public static final class id {
        public static final int action0 = 2131296277;
        public static final int action_container = 2131296285;
        public static final int action_divider = 2131296287;
        public static final int action_image = 2131296288;
        public static final int action_text = 2131296295;
        public static final int actions = 2131296296;
        public static final int async = 2131296320;
        public static final int blocking = 2131296393;
        public static final int cancel_action = 2131296501;
        public static final int chronometer = 2131296556;
        public static final int end_padder = 2131296692;
        public static final int forever = 2131296738;
        public static final int icon = 2131296956;
        public static final int icon_group = 2131296962;
        public static final int info = 2131297005;
        public static final int italic = 2131297015;
        public static final int line1 = 2131297081;
        public static final int line3 = 2131297082;
        public static final int media_actions = 2131297152;
        public static final int normal = 2131297199;
        public static final int notification_background = 2131297200;
        public static final int notification_main_column = 2131297201;
        public static final int notification_main_column_container = 2131297202;
        public static final int right_icon = 2131297446;
        public static final int right_side = 2131297453;
        public static final int status_bar_latest_event_content = 2131297731;
        public static final int text = 2131297764;
        public static final int text2 = 2131297766;
        public static final int time = 2131297796;
        public static final int title = 2131297817;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361800;
        public static final int status_bar_notification_info_maxnum = 2131361807;
    }

    public static final class layout {
        public static final int notification_action = 2131493122;
        public static final int notification_action_tombstone = 2131493123;
        public static final int notification_media_action = 2131493124;
        public static final int notification_media_cancel_action = 2131493125;
        public static final int notification_template_big_media = 2131493126;
        public static final int notification_template_big_media_custom = 2131493127;
        public static final int notification_template_big_media_narrow = 2131493128;
        public static final int notification_template_big_media_narrow_custom = 2131493129;
        public static final int notification_template_custom_big = 2131493130;
        public static final int notification_template_icon_group = 2131493131;
        public static final int notification_template_lines_media = 2131493132;
        public static final int notification_template_media = 2131493133;
        public static final int notification_template_media_custom = 2131493134;
        public static final int notification_template_part_chronometer = 2131493135;
        public static final int notification_template_part_time = 2131493136;
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131689609;
        public static final int status_bar_notification_info_overflow = 2131690142;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755313;
        public static final int TextAppearance_Compat_Notification_Info = 2131755314;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755315;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755316;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755317;
        public static final int TextAppearance_Compat_Notification_Media = 2131755318;
        public static final int TextAppearance_Compat_Notification_Time = 2131755319;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755320;
        public static final int TextAppearance_Compat_Notification_Title = 2131755321;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755322;
        public static final int Widget_Compat_NotificationActionContainer = 2131755490;
        public static final int Widget_Compat_NotificationActionText = 2131755491;
    }
    public static final class styleable {
        public static final int[] FontFamily = {
                2130968814,
                2130968815,
                2130968816,
                2130968817,
                2130968818,
                2130968819
        };
        public static final int[] FontFamilyFont = {
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130968812,
                2130968820,
                2130968821,
                2130968822,
                2130969162
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
    public static final class attr {
        public static final int font = 2130968812;
        public static final int fontProviderAuthority = 2130968814;
        public static final int fontProviderCerts = 2130968815;
        public static final int fontProviderFetchStrategy = 2130968816;
        public static final int fontProviderFetchTimeout = 2130968817;
        public static final int fontProviderPackage = 2130968818;
        public static final int fontProviderQuery = 2130968819;
        public static final int fontStyle = 2130968820;
        public static final int fontWeight = 2130968822;
    }
}
