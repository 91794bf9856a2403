package com.wellebex.frameworkgmu;

public final class R {

    public static final class anim {
        public static final int hlgb_loading_animation = 2130968586;
        public static final int hlgb_slide_in_left = 2130968587;
        public static final int hlgb_slide_in_right = 2130968588;
        public static final int hlgb_slide_out_left = 2130968589;
        public static final int hlgb_slide_out_right = 2130968590;
    }

    public static final class color {
        public static final int hlgb_solid_blue = 2131558463;
        public static final int hlgb_solid_green = 2131558464;
        public static final int hlgb_solid_red = 2131558465;
        public static final int hlgb_solid_yellow = 2131558466;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165203;
        public static final int activity_vertical_margin = 2131165257;
        public static final int hlgb_activity_horizontal_margin = 2131165204;
        public static final int hlgb_activity_vertical_margin = 2131165289;
    }

    public static final class drawable {
        public static final int guide = 2130837602;
        public static final int guide_1776 = 2130837603;
        public static final int hlgb_gmu_business_icon = 2130837608;
        public static final int hlgb_selector_title_back_btn = 2130837609;
        public static final int hlgb_selector_title_refresh_btn = 2130837610;
        public static final int hlgb_selector_title_search_btn = 2130837611;
        public static final int hlgb_selector_title_share_btn = 2130837612;
        public static final int hlgb_title_back_button = 2130837613;
        public static final int hlgb_title_refresh_button = 2130837614;
        public static final int hlgb_title_refresh_button_gray = 2130837615;
        public static final int hlgb_title_search_button = 2130837616;
        public static final int hlgb_title_share_button = 2130837617;
        public static final int hlgb_top_back = 2130837618;
        public static final int iknow = 2130837876;
        public static final int simulation_headerbg = 2130837958;
        public static final int simulation_headerbtnbgleft = 2130837959;
        public static final int simulation_headerbtnbgright = 2130837960;
    }

    public static final class id {
        public static final int TabButton1 = 2131624217;
        public static final int TabButton2 = 2131624218;
        public static final int TabButton3 = 2131624219;
        public static final int TabButton4 = 2131624220;
        public static final int TabButton5 = 2131624221;
        public static final int action_settings = 2131625360;
        public static final int back_button = 2131624325;
        public static final int content_layout = 2131624314;
        public static final int content_list = 2131624312;
        public static final int footer_arrow = 2131624305;
        public static final int footer_hint_text = 2131624304;
        public static final int footer_layout = 2131624315;
        public static final int footer_progressbar = 2131624303;
        public static final int header_arrow = 2131624311;
        public static final int header_content = 2131624306;
        public static final int header_hint_text = 2131624308;
        public static final int header_hint_time = 2131624309;
        public static final int header_layout = 2131624313;
        public static final int header_progressbar = 2131624310;
        public static final int header_text_layout = 2131624307;
        public static final int hlgb_hl_hybrid_tab_host = 2131623948;
        public static final int left_btn_c = 2131624324;
        public static final int more_button = 2131624329;
        public static final int pdfjsRelativeLayout = 2131624318;
        public static final int pdfjsView = 2131624319;
        public static final int refresh_button = 2131624326;
        public static final int right_btn_c = 2131624327;
        public static final int search_button = 2131624204;
        public static final int second_title = 2131624322;
        public static final int second_title_container = 2131624321;
        public static final int second_title_ex = 2131624323;
        public static final int share_button = 2131624328;
        public static final int title = 2131624176;
        public static final int titlelayout = 2131624320;
        public static final int webgmu_content = 2131624316;
        public static final int webgmu_scrollview = 2131624317;
        public static final int framework_tab_bar = 2131624216;
        public static final int framework_tab_bar_sep_line = 2131624215;
    }

    public static final class layout {
        public static final int activity_gmu = 2130903065;
        public static final int hlgb_activity_gmu = 2130903078;
        public static final int hlgb_navigation_fr = 2130903079;
        public static final int hlgb_vw_footer = 2130903080;
        public static final int hlgb_vw_header = 2130903081;
        public static final int hlgb_vw_scroll_view_content = 2130903082;
        public static final int hlgb_vw_xscrollview_layout = 2130903083;
        public static final int hlgb_web_gmu = 2130903084;
        public static final int hlgb_widget_page_header = 2130903085;
    }

    public static final class menu {
        public static final int hlgb_menu_gmu = 2131689472;
    }

    public static final class string {
        public static final int app_name = 2131230751;
        public static final int hlgb_action_settings = 2131230780;
        public static final int hlgb_app_name = 2131230781;
        public static final int hlgb_hello_world = 2131230782;
        public static final int hlgb_web_server_root = 2131230783;
        public static final int hlgb_web_server_root_img_address = 2131230784;
        public static final int hlgb_web_server_root_resource_update = 2131230785;
        public static final int hlgb_web_server_root_resource_update_part = 2131230786;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361921;
        public static final int AppTheme = 2131361922;
        public static final int hlgb_head_widget_title_button_style = 2131362110;
        public static final int main_tab_bottom = 2131362203;
    }
}
