package com.draritro.sdk;

public final class R {

	private R() {
	}

	public static final class anim {

		private anim() {
		}

		public static final int tt_dislike_animation_dismiss = 2130771968;

		public static final int tt_dislike_animation_show = 2130771969;
	}

	public static final class animator {

		private animator() {
		}

		public static final int kkk_console_game_scale_to_large = 2130837504;

		public static final int kkk_console_game_scale_to_small = 2130837505;
	}

	public static final class attr {

		private attr() {
		}

		public static final int freezesAnimation = 2130903052;

		public static final int gifSource = 2130903053;

		public static final int isOpaque = 2130903054;
	}

	public static final class color {

		private color() {
		}

		public static final int appdownloader_detail_download_blue = 2130968576;

		public static final int appdownloader_detail_download_blue_pressed = 2130968577;

		public static final int appdownloader_detail_download_divider = 2130968578;

		public static final int appdownloader_detail_download_gray = 2130968579;

		public static final int appdownloader_detail_download_white = 2130968580;

		public static final int appdownloader_detail_download_white_pressed = 2130968581;

		public static final int appdownloader_notification_material_background_color = 2130968582;

		public static final int appdownloader_notification_title_color = 2130968583;

		public static final int appdownloader_s1 = 2130968584;

		public static final int appdownloader_s13 = 2130968585;

		public static final int appdownloader_s18 = 2130968586;

		public static final int appdownloader_s4 = 2130968587;

		public static final int appdownloader_s8 = 2130968588;

		public static final int kkk_console_game_main_bg = 2130968589;

		public static final int tt_cancle_bg = 2130968597;

		public static final int tt_divider = 2130968598;

		public static final int tt_download_app_name = 2130968599;

		public static final int tt_download_bar_background = 2130968600;

		public static final int tt_download_bar_background_new = 2130968601;

		public static final int tt_download_text_background = 2130968602;

		public static final int tt_draw_btn_back = 2130968603;

		public static final int tt_full_screen_skip_bg = 2130968604;

		public static final int tt_header_font = 2130968605;

		public static final int tt_heise3 = 2130968606;

		public static final int tt_listview = 2130968607;

		public static final int tt_listview_press = 2130968608;

		public static final int tt_rating_comment = 2130968609;

		public static final int tt_rating_comment_vertical = 2130968610;

		public static final int tt_rating_star = 2130968611;

		public static final int tt_skip_red = 2130968612;

		public static final int tt_ssxinbaise4 = 2130968613;

		public static final int tt_ssxinbaise4_press = 2130968614;

		public static final int tt_ssxinheihui3 = 2130968615;

		public static final int tt_ssxinhongse1 = 2130968616;

		public static final int tt_ssxinmian1 = 2130968617;

		public static final int tt_ssxinmian11 = 2130968618;

		public static final int tt_ssxinmian15 = 2130968619;

		public static final int tt_ssxinmian6 = 2130968620;

		public static final int tt_ssxinmian7 = 2130968621;

		public static final int tt_ssxinmian8 = 2130968622;

		public static final int tt_ssxinxian11 = 2130968623;

		public static final int tt_ssxinxian11_selected = 2130968624;

		public static final int tt_ssxinxian3 = 2130968625;

		public static final int tt_ssxinxian3_press = 2130968626;

		public static final int tt_ssxinzi12 = 2130968627;

		public static final int tt_ssxinzi15 = 2130968628;

		public static final int tt_ssxinzi4 = 2130968629;

		public static final int tt_ssxinzi9 = 2130968630;

		public static final int tt_text_font = 2130968631;

		public static final int tt_titlebar_background_dark = 2130968632;

		public static final int tt_titlebar_background_ffffff = 2130968633;

		public static final int tt_titlebar_background_light = 2130968634;

		public static final int tt_trans_black = 2130968635;

		public static final int tt_trans_half_black = 2130968636;

		public static final int tt_transparent = 2130968637;

		public static final int tt_video_player_text = 2130968638;

		public static final int tt_video_player_text_withoutnight = 2130968639;

		public static final int tt_video_playerbg_color = 2130968640;

		public static final int tt_video_shadow_color = 2130968641;

		public static final int tt_video_shaoow_color_fullscreen = 2130968642;

		public static final int tt_video_time_color = 2130968643;

		public static final int tt_video_traffic_tip_background_color = 2130968644;

		public static final int tt_video_transparent = 2130968645;

		public static final int tt_white = 2130968646;
	}

	public static final class dimen {

		private dimen() {
		}

		public static final int tt_video_container_maxheight = 2131034138;

		public static final int tt_video_container_minheight = 2131034139;

		public static final int tt_video_cover_padding_horizon = 2131034140;

		public static final int tt_video_cover_padding_vertical = 2131034141;
	}

	public static final class drawable {

		private drawable() {
		}

		public static final int appdownloader_action_bg = 2131099649;

		public static final int appdownloader_ad_detail_download_progress = 2131099650;

		public static final int appdownloader_detail_download_progress_bar_horizontal = 2131099651;

		public static final int appdownloader_detail_download_success_bg = 2131099652;

		public static final int appdownloader_download_progress_bar_horizontal = 2131099653;

		public static final int appdownloader_download_progress_bar_horizontal_night = 2131099654;

		public static final int console_game_common_close_icon = 2131099655;

		public static final int console_game_common_edit_serect_order_bg = 2131099656;

		public static final int console_game_common_left_arrow = 2131099657;

		public static final int console_game_common_loading_bg = 2131099658;

		public static final int console_game_common_loading_dialog = 2131099659;

		public static final int console_game_common_loading_dialog_img = 2131099660;

		public static final int console_game_common_net_tips_bg = 2131099661;

		public static final int console_game_common_notice_dialog_bg = 2131099662;

		public static final int console_game_common_real_name_btn_bg = 2131099663;

		public static final int console_game_common_real_name_edit_boder = 2131099664;

		public static final int console_game_common_right_arrow = 2131099665;

		public static final int console_game_common_supply_order_dialog_bg = 2131099666;

		public static final int console_game_common_update_dialog_bg = 2131099667;

		public static final int console_game_common_wifi_icon = 2131099668;

		public static final int gdt_ic_back = 2131099669;

		public static final int gdt_ic_browse = 2131099670;

		public static final int gdt_ic_download = 2131099671;

		public static final int gdt_ic_enter_fullscreen = 2131099672;

		public static final int gdt_ic_exit_fullscreen = 2131099673;

		public static final int gdt_ic_express_back_to_port = 2131099674;

		public static final int gdt_ic_express_close = 2131099675;

		public static final int gdt_ic_express_enter_fullscreen = 2131099676;

		public static final int gdt_ic_express_pause = 2131099677;

		public static final int gdt_ic_express_play = 2131099678;

		public static final int gdt_ic_express_volume_off = 2131099679;

		public static final int gdt_ic_express_volume_on = 2131099680;

		public static final int gdt_ic_pause = 2131099681;

		public static final int gdt_ic_play = 2131099682;

		public static final int gdt_ic_progress_thumb_normal = 2131099683;

		public static final int gdt_ic_replay = 2131099684;

		public static final int gdt_ic_seekbar_background = 2131099685;

		public static final int gdt_ic_seekbar_progress = 2131099686;

		public static final int gdt_ic_volume_off = 2131099687;

		public static final int gdt_ic_volume_on = 2131099688;

		public static final int kkk_console_game_account_manager_bind_account_icon = 2131099689;

		public static final int kkk_console_game_account_manager_game_id_icon = 2131099690;

		public static final int kkk_console_game_account_manager_game_role_icon = 2131099691;

		public static final int kkk_console_game_account_manager_game_server_icon = 2131099692;

		public static final int kkk_console_game_account_manager_icon = 2131099693;

		public static final int kkk_console_game_account_manager_icon_pressed = 2131099694;

		public static final int kkk_console_game_account_manager_selector = 2131099695;

		public static final int kkk_console_game_back_icon = 2131099696;

		public static final int kkk_console_game_btn_checkbox_normal = 2131099697;

		public static final int kkk_console_game_btn_checkbox_press = 2131099698;

		public static final int kkk_console_game_btn_white_border = 2131099699;

		public static final int kkk_console_game_btn_yellow_border = 2131099700;

		public static final int kkk_console_game_change_account_icon = 2131099701;

		public static final int kkk_console_game_change_account_phone_icon = 2131099702;

		public static final int kkk_console_game_change_account_qq_icon = 2131099703;

		public static final int kkk_console_game_change_account_wechat_icon = 2131099704;

		public static final int kkk_console_game_close_icon = 2131099705;

		public static final int kkk_console_game_comment_icon = 2131099706;

		public static final int kkk_console_game_comment_icon_pressed = 2131099707;

		public static final int kkk_console_game_comment_selector = 2131099708;

		public static final int kkk_console_game_copy_btn_border = 2131099709;

		public static final int kkk_console_game_custom_checkbox_selector = 2131099710;

		public static final int kkk_console_game_dialog_border = 2131099711;

		public static final int kkk_console_game_dot_selected = 2131099712;

		public static final int kkk_console_game_dot_unselected = 2131099713;

		public static final int kkk_console_game_exchange_gift_icon = 2131099714;

		public static final int kkk_console_game_exchange_gift_icon_pressed = 2131099715;

		public static final int kkk_console_game_exchange_gift_selector = 2131099716;

		public static final int kkk_console_game_follow_icon = 2131099717;

		public static final int kkk_console_game_follow_icon_pressed = 2131099718;

		public static final int kkk_console_game_follow_selector = 2131099719;

		public static final int kkk_console_game_gift_icon = 2131099720;

		public static final int kkk_console_game_gift_icon_pressed = 2131099721;

		public static final int kkk_console_game_gift_selector = 2131099722;

		public static final int kkk_console_game_gray_close_icon = 2131099723;

		public static final int kkk_console_game_gray_phone_icon = 2131099724;

		public static final int kkk_console_game_left_arrow = 2131099725;

		public static final int kkk_console_game_left_horizontal_bar = 2131099726;

		public static final int kkk_console_game_loading_animate = 2131099727;

		public static final int kkk_console_game_loading_img = 2131099728;

		public static final int kkk_console_game_logo = 2131099729;

		public static final int kkk_console_game_logo_kkk = 2131099730;

		public static final int kkk_console_game_main_bg = 2131099731;

		public static final int kkk_console_game_mask_boder = 2131099732;

		public static final int kkk_console_game_more_game_border = 2131099733;

		public static final int kkk_console_game_more_game_list_item_border = 2131099734;

		public static final int kkk_console_game_more_game_list_item_selector = 2131099735;

		public static final int kkk_console_game_net_error = 2131099736;

		public static final int kkk_console_game_no_data = 2131099737;

		public static final int kkk_console_game_now_book_icon = 2131099738;

		public static final int kkk_console_game_now_download_icon = 2131099739;

		public static final int kkk_console_game_obtain_gift_item_icon = 2131099740;

		public static final int kkk_console_game_phone_icon = 2131099741;

		public static final int kkk_console_game_player_platform_text_selector = 2131099742;

		public static final int kkk_console_game_progressbar_preview = 2131099743;

		public static final int kkk_console_game_real_name_border = 2131099744;

		public static final int kkk_console_game_real_name_icon = 2131099745;

		public static final int kkk_console_game_real_name_icon_pressed = 2131099746;

		public static final int kkk_console_game_real_name_identity_icon = 2131099747;

		public static final int kkk_console_game_real_name_selector = 2131099748;

		public static final int kkk_console_game_rectangle_default_img = 2131099749;

		public static final int kkk_console_game_right_arrow = 2131099750;

		public static final int kkk_console_game_right_horizontal_bar = 2131099751;

		public static final int kkk_console_game_share_game_icon = 2131099752;

		public static final int kkk_console_game_share_game_icon_pressed = 2131099753;

		public static final int kkk_console_game_share_game_selector = 2131099754;

		public static final int kkk_console_game_share_qq_icon = 2131099755;

		public static final int kkk_console_game_share_wechat_friends_icon = 2131099756;

		public static final int kkk_console_game_share_wechat_icon = 2131099757;

		public static final int kkk_console_game_square_default_img = 2131099758;

		public static final int kkk_console_game_tab_btn_bg = 2131099759;

		public static final int kkk_console_game_tab_btn_bg_pressed = 2131099760;

		public static final int kkk_console_game_taptap_icon = 2131099761;

		public static final int kkk_console_game_tips_dialog_download_icon = 2131099762;

		public static final int kkk_console_game_tips_dialog_real_name_icon = 2131099763;

		public static final int kkk_console_game_title_bar_bg = 2131099764;

		public static final int kkk_console_game_user_know_icon = 2131099765;

		public static final int kkk_console_game_user_know_icon_pressed = 2131099766;

		public static final int kkk_console_game_user_know_selector = 2131099767;

		public static final int kkk_console_game_verification_icon = 2131099768;

		public static final int kkk_console_game_visitor_icon = 2131099769;

		public static final int tt_ad_cover_btn_begin_bg = 2131099782;

		public static final int tt_ad_cover_btn_draw_begin_bg = 2131099783;

		public static final int tt_ad_download_progress_bar_horizontal = 2131099784;

		public static final int tt_ad_logo = 2131099785;

		public static final int tt_ad_logo_background = 2131099786;

		public static final int tt_ad_logo_reward_full = 2131099787;

		public static final int tt_ad_logo_small = 2131099788;

		public static final int tt_ad_skip_btn_bg = 2131099789;

		public static final int tt_back_video = 2131099790;

		public static final int tt_browser_download_selector = 2131099791;

		public static final int tt_browser_progress_style = 2131099792;

		public static final int tt_circle_solid_mian = 2131099793;

		public static final int tt_close_move_detail = 2131099794;

		public static final int tt_close_move_details_normal = 2131099795;

		public static final int tt_close_move_details_pressed = 2131099796;

		public static final int tt_custom_dialog_bg = 2131099797;

		public static final int tt_detail_video_btn_bg = 2131099798;

		public static final int tt_dislike_bottom_seletor = 2131099799;

		public static final int tt_dislike_cancle_bg_selector = 2131099800;

		public static final int tt_dislike_icon = 2131099801;

		public static final int tt_dislike_middle_seletor = 2131099802;

		public static final int tt_dislike_top_bg = 2131099803;

		public static final int tt_dislike_top_seletor = 2131099804;

		public static final int tt_download_corner_bg = 2131099805;

		public static final int tt_enlarge_video = 2131099806;

		public static final int tt_forward_video = 2131099807;

		public static final int tt_install_bk = 2131099808;

		public static final int tt_install_btn_bk = 2131099809;

		public static final int tt_leftbackbutton_titlebar_photo_preview = 2131099810;

		public static final int tt_leftbackicon_selector = 2131099811;

		public static final int tt_leftbackicon_selector_for_dark = 2131099812;

		public static final int tt_lefterbackicon_titlebar = 2131099813;

		public static final int tt_lefterbackicon_titlebar_for_dark = 2131099814;

		public static final int tt_lefterbackicon_titlebar_press = 2131099815;

		public static final int tt_lefterbackicon_titlebar_press_for_dark = 2131099816;

		public static final int tt_mute = 2131099817;

		public static final int tt_mute_btn_bg = 2131099818;

		public static final int tt_new_pause_video = 2131099819;

		public static final int tt_new_pause_video_press = 2131099820;

		public static final int tt_new_play_video = 2131099821;

		public static final int tt_normalscreen_loading = 2131099822;

		public static final int tt_play_movebar_textpage = 2131099823;

		public static final int tt_refreshing_video_textpage = 2131099824;

		public static final int tt_refreshing_video_textpage_normal = 2131099825;

		public static final int tt_refreshing_video_textpage_pressed = 2131099826;

		public static final int tt_reward_countdown_bg = 2131099827;

		public static final int tt_reward_full_new_bar_bg = 2131099828;

		public static final int tt_reward_full_new_bar_btn_bg = 2131099829;

		public static final int tt_reward_full_video_backup_btn_bg = 2131099830;

		public static final int tt_reward_video_download_btn_bg = 2131099831;

		public static final int tt_seek_progress = 2131099832;

		public static final int tt_seek_thumb = 2131099833;

		public static final int tt_seek_thumb_fullscreen = 2131099834;

		public static final int tt_seek_thumb_fullscreen_press = 2131099835;

		public static final int tt_seek_thumb_fullscreen_selector = 2131099836;

		public static final int tt_seek_thumb_normal = 2131099837;

		public static final int tt_seek_thumb_press = 2131099838;

		public static final int tt_shadow_btn_back = 2131099839;

		public static final int tt_shadow_btn_back_withoutnight = 2131099840;

		public static final int tt_shadow_fullscreen_top = 2131099841;

		public static final int tt_shadow_lefterback_titlebar = 2131099842;

		public static final int tt_shadow_lefterback_titlebar_press = 2131099843;

		public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 2131099844;

		public static final int tt_shadow_lefterback_titlebar_withoutnight = 2131099845;

		public static final int tt_shrink_fullscreen = 2131099846;

		public static final int tt_shrink_video = 2131099847;

		public static final int tt_skip_text_bg = 2131099848;

		public static final int tt_splash_mute = 2131099849;

		public static final int tt_splash_unmute = 2131099850;

		public static final int tt_star_empty_bg = 2131099851;

		public static final int tt_star_full_bg = 2131099852;

		public static final int tt_stop_movebar_textpage = 2131099853;

		public static final int tt_titlebar_close_drawable = 2131099854;

		public static final int tt_titlebar_close_for_dark = 2131099855;

		public static final int tt_titlebar_close_press = 2131099856;

		public static final int tt_titlebar_close_press_for_dark = 2131099857;

		public static final int tt_titlebar_close_seletor = 2131099858;

		public static final int tt_titlebar_close_seletor_for_dark = 2131099859;

		public static final int tt_unmute = 2131099860;

		public static final int tt_video_black_desc_gradient = 2131099861;

		public static final int tt_video_close_drawable = 2131099862;

		public static final int tt_video_loading_progress_bar = 2131099863;

		public static final int tt_video_progress_drawable = 2131099864;

		public static final int tt_video_traffic_continue_play_bg = 2131099865;

		public static final int tt_white_lefterbackicon_titlebar = 2131099866;

		public static final int tt_white_lefterbackicon_titlebar_press = 2131099867;
	}

	public static final class id {

		private id() {
		}

		public static final int appdownloader_action = 2131165191;

		public static final int appdownloader_desc = 2131165192;

		public static final int appdownloader_download_progress = 2131165193;

		public static final int appdownloader_download_size = 2131165194;

		public static final int appdownloader_download_status = 2131165195;

		public static final int appdownloader_download_success = 2131165196;

		public static final int appdownloader_download_success_size = 2131165197;

		public static final int appdownloader_download_success_status = 2131165198;

		public static final int appdownloader_download_text = 2131165199;

		public static final int appdownloader_icon = 2131165200;

		public static final int appdownloader_root = 2131165201;

		public static final int btn_account_manager_change_account = 2131165205;

		public static final int btn_cancel = 2131165206;

		public static final int btn_confirm = 2131165207;

		public static final int btn_continue = 2131165208;

		public static final int btn_continue_play = 2131165209;

		public static final int btn_copy = 2131165210;

		public static final int btn_exit = 2131165211;

		public static final int btn_get_verification_code = 2131165212;

		public static final int btn_install = 2131165213;

		public static final int btn_later = 2131165214;

		public static final int btn_more_gift = 2131165215;

		public static final int btn_obtain = 2131165216;

		public static final int btn_pause_play = 2131165217;

		public static final int btn_reload = 2131165218;

		public static final int btn_try = 2131165219;

		public static final int btn_update = 2131165220;

		public static final int btn_verification = 2131165221;

		public static final int cb = 2131165223;

		public static final int container = 2131165230;

		public static final int dialog_loading_view = 2131165231;

		public static final int edit_phone_number = 2131165232;

		public static final int edit_serect_order = 2131165233;

		public static final int edit_write_verification_code = 2131165234;

		public static final int et_gift_code = 2131165237;

		public static final int et_identity = 2131165238;

		public static final int et_real_name = 2131165239;

		public static final int ic_bind_account = 2131165244;

		public static final int ic_game_id = 2131165245;

		public static final int ic_game_role = 2131165246;

		public static final int ic_game_server = 2131165247;

		public static final int ic_phone_login = 2131165248;

		public static final int ic_qq_login = 2131165249;

		public static final int ic_wechat_login = 2131165250;

		public static final int is_gallery = 2131165254;

		public static final int iv_close = 2131165256;

		public static final int iv_icon = 2131165257;

		public static final int iv_image = 2131165258;

		public static final int iv_logo = 2131165259;

		public static final int line_identity = 2131165263;

		public static final int line_real_name = 2131165264;

		public static final int ll_back = 2131165265;

		public static final int ll_bottom_line = 2131165266;

		public static final int ll_btn = 2131165267;

		public static final int ll_change = 2131165268;

		public static final int ll_close = 2131165269;

		public static final int ll_dot = 2131165270;

		public static final int ll_install = 2131165271;

		public static final int ll_loadding = 2131165272;

		public static final int ll_net_error = 2131165273;

		public static final int ll_no_data = 2131165274;

		public static final int ll_parent = 2131165275;

		public static final int ll_phone_login = 2131165276;

		public static final int ll_progress = 2131165277;

		public static final int ll_qq_login = 2131165278;

		public static final int ll_qq_share = 2131165279;

		public static final int ll_share_parent = 2131165280;

		public static final int ll_tab_parent = 2131165281;

		public static final int ll_visitor_login = 2131165282;

		public static final int ll_wechat_friends_share = 2131165283;

		public static final int ll_wechat_login = 2131165284;

		public static final int ll_wechat_share = 2131165285;

		public static final int progressBar1 = 2131165292;

		public static final int progressbar = 2131165293;

		public static final int recyclerview = 2131165294;

		public static final int right_bottom_line = 2131165296;

		public static final int rl_title_laout = 2131165299;

		public static final int scroll_layout_gift = 2131165300;

		public static final int tipTextView = 2131165309;

		public static final int top_layout = 2131165312;

		public static final int tt_ad_logo = 2131165313;

		public static final int tt_battery_time_layout = 2131165314;

		public static final int tt_browser_download_btn = 2131165315;

		public static final int tt_browser_download_btn_stub = 2131165316;

		public static final int tt_browser_progress = 2131165317;

		public static final int tt_browser_titlebar_dark_view_stub = 2131165318;

		public static final int tt_browser_titlebar_view_stub = 2131165319;

		public static final int tt_browser_webview = 2131165320;

		public static final int tt_browser_webview_loading = 2131165321;

		public static final int tt_click_lower_non_content_layout = 2131165322;

		public static final int tt_click_upper_non_content_layout = 2131165323;

		public static final int tt_column_line = 2131165324;

		public static final int tt_comment_backup = 2131165325;

		public static final int tt_comment_vertical = 2131165326;

		public static final int tt_dislike_header_back = 2131165327;

		public static final int tt_dislike_header_tv = 2131165328;

		public static final int tt_dislike_title_content = 2131165329;

		public static final int tt_filer_words_lv = 2131165330;

		public static final int tt_filer_words_lv_second = 2131165331;

		public static final int tt_image = 2131165332;

		public static final int tt_insert_ad_img = 2131165333;

		public static final int tt_insert_ad_logo = 2131165334;

		public static final int tt_insert_ad_text = 2131165335;

		public static final int tt_insert_dislike_icon_img = 2131165336;

		public static final int tt_insert_express_ad_fl = 2131165337;

		public static final int tt_insert_express_dislike_icon_img = 2131165338;

		public static final int tt_install_btn_no = 2131165339;

		public static final int tt_install_btn_yes = 2131165340;

		public static final int tt_install_content = 2131165341;

		public static final int tt_install_title = 2131165342;

		public static final int tt_item_arrow = 2131165343;

		public static final int tt_item_tv = 2131165344;

		public static final int tt_message = 2131165345;

		public static final int tt_native_video_container = 2131165346;

		public static final int tt_native_video_frame = 2131165347;

		public static final int tt_native_video_img_cover = 2131165348;

		public static final int tt_native_video_img_cover_viewStub = 2131165349;

		public static final int tt_native_video_img_id = 2131165350;

		public static final int tt_native_video_layout = 2131165351;

		public static final int tt_native_video_play = 2131165352;

		public static final int tt_native_video_titlebar = 2131165353;

		public static final int tt_negtive = 2131165354;

		public static final int tt_playable_ad_close = 2131165355;

		public static final int tt_playable_ad_close_layout = 2131165356;

		public static final int tt_positive = 2131165357;

		public static final int tt_rb_score = 2131165358;

		public static final int tt_rb_score_backup = 2131165359;

		public static final int tt_reward_ad_appname = 2131165360;

		public static final int tt_reward_ad_appname_backup = 2131165361;

		public static final int tt_reward_ad_countdown = 2131165362;

		public static final int tt_reward_ad_download = 2131165363;

		public static final int tt_reward_ad_download_backup = 2131165364;

		public static final int tt_reward_ad_download_layout = 2131165365;

		public static final int tt_reward_ad_icon = 2131165366;

		public static final int tt_reward_ad_icon_backup = 2131165367;

		public static final int tt_reward_browser_webview = 2131165368;

		public static final int tt_reward_full_endcard_backup = 2131165369;

		public static final int tt_reward_root = 2131165370;

		public static final int tt_rl_download = 2131165371;

		public static final int tt_root_view = 2131165372;

		public static final int tt_splash_ad_gif = 2131165373;

		public static final int tt_splash_skip_btn = 2131165374;

		public static final int tt_splash_video_ad_mute = 2131165375;

		public static final int tt_splash_video_container = 2131165376;

		public static final int tt_title = 2131165377;

		public static final int tt_titlebar_back = 2131165378;

		public static final int tt_titlebar_close = 2131165379;

		public static final int tt_titlebar_title = 2131165380;

		public static final int tt_video_ad_bottom_layout = 2131165381;

		public static final int tt_video_ad_button = 2131165382;

		public static final int tt_video_ad_button_draw = 2131165383;

		public static final int tt_video_ad_close = 2131165384;

		public static final int tt_video_ad_close_layout = 2131165385;

		public static final int tt_video_ad_cover = 2131165386;

		public static final int tt_video_ad_cover_center_layout = 2131165387;

		public static final int tt_video_ad_cover_center_layout_draw = 2131165388;

		public static final int tt_video_ad_covers = 2131165389;

		public static final int tt_video_ad_finish_cover_image = 2131165390;

		public static final int tt_video_ad_full_screen = 2131165391;

		public static final int tt_video_ad_logo_image = 2131165392;

		public static final int tt_video_ad_mute = 2131165393;

		public static final int tt_video_ad_mute_layout = 2131165394;

		public static final int tt_video_ad_name = 2131165395;

		public static final int tt_video_ad_replay = 2131165396;

		public static final int tt_video_back = 2131165397;

		public static final int tt_video_btn_ad_image_tv = 2131165398;

		public static final int tt_video_close = 2131165399;

		public static final int tt_video_current_time = 2131165400;

		public static final int tt_video_draw_layout_viewStub = 2131165401;

		public static final int tt_video_fullscreen_back = 2131165402;

		public static final int tt_video_loading_cover_image = 2131165403;

		public static final int tt_video_loading_progress = 2131165404;

		public static final int tt_video_loading_retry = 2131165405;

		public static final int tt_video_loading_retry_layout = 2131165406;

		public static final int tt_video_play = 2131165407;

		public static final int tt_video_progress = 2131165408;

		public static final int tt_video_retry = 2131165409;

		public static final int tt_video_retry_des = 2131165410;

		public static final int tt_video_reward_bar = 2131165411;

		public static final int tt_video_reward_container = 2131165412;

		public static final int tt_video_seekbar = 2131165413;

		public static final int tt_video_skip_ad_btn = 2131165414;

		public static final int tt_video_time_left_time = 2131165415;

		public static final int tt_video_time_play = 2131165416;

		public static final int tt_video_title = 2131165417;

		public static final int tt_video_top_layout = 2131165418;

		public static final int tt_video_top_title = 2131165419;

		public static final int tt_video_traffic_continue_play_btn = 2131165420;

		public static final int tt_video_traffic_continue_play_tv = 2131165421;

		public static final int tt_video_traffic_tip_layout = 2131165422;

		public static final int tt_video_traffic_tip_layout_viewStub = 2131165423;

		public static final int tt_video_traffic_tip_tv = 2131165424;

		public static final int tv_2 = 2131165425;

		public static final int tv_4 = 2131165426;

		public static final int tv_book = 2131165427;

		public static final int tv_content = 2131165428;

		public static final int tv_desc = 2131165429;

		public static final int tv_download = 2131165430;

		public static final int tv_exchange_method = 2131165431;

		public static final int tv_identity = 2131165432;

		public static final int tv_jumb = 2131165433;

		public static final int tv_message = 2131165434;

		public static final int tv_name = 2131165435;

		public static final int tv_no_choice = 2131165436;

		public static final int tv_progress = 2131165437;

		public static final int tv_size = 2131165438;

		public static final int tv_sum = 2131165439;

		public static final int tv_time = 2131165440;

		public static final int tv_title = 2131165441;

		public static final int tv_type = 2131165442;

		public static final int view_install_middle_line = 2131165443;

		public static final int view_middle_line = 2131165444;

		public static final int view_right_line = 2131165445;

		public static final int view_update_middle_line = 2131165446;

		public static final int vp_image_title = 2131165447;

		public static final int webview = 2131165448;
	}

	public static final class integer {

		private integer() {
		}

		public static final int tt_video_progress_max = 2131230722;
	}

	public static final class layout {

		private layout() {
		}

		public static final int appdownloader_notification_layout = 2131296256;

		public static final int console_game_common_loading_dialog_layout = 2131296257;

		public static final int console_game_common_net_tips_dialog = 2131296258;

		public static final int console_game_common_no_net_dialog = 2131296259;

		public static final int console_game_common_notice_dialog = 2131296260;

		public static final int console_game_common_online_time_tips_dialog = 2131296261;

		public static final int console_game_common_pay_validate_dialog = 2131296262;

		public static final int console_game_common_real_name_dialog = 2131296263;

		public static final int console_game_common_real_name_tips_dialog = 2131296264;

		public static final int console_game_common_supply_order_dialog = 2131296265;

		public static final int console_game_common_tips_dialog = 2131296266;

		public static final int console_game_common_update_dialog = 2131296267;

		public static final int kkk_console_game_account_manager = 2131296268;

		public static final int kkk_console_game_account_manager_item = 2131296269;

		public static final int kkk_console_game_activity_title_layout = 2131296270;

		public static final int kkk_console_game_change_account = 2131296271;

		public static final int kkk_console_game_change_account_item = 2131296272;

		public static final int kkk_console_game_hot_spot = 2131296273;

		public static final int kkk_console_game_hot_spot_list_item = 2131296274;

		public static final int kkk_console_game_img_slide_layout = 2131296275;

		public static final int kkk_console_game_img_slide_layout_item = 2131296276;

		public static final int kkk_console_game_load_more = 2131296277;

		public static final int kkk_console_game_loadding = 2131296278;

		public static final int kkk_console_game_main = 2131296279;

		public static final int kkk_console_game_main_tab_item = 2131296280;

		public static final int kkk_console_game_more_game = 2131296281;

		public static final int kkk_console_game_more_game_list_item = 2131296282;

		public static final int kkk_console_game_net_error = 2131296283;

		public static final int kkk_console_game_no_data = 2131296284;

		public static final int kkk_console_game_obtain_gift = 2131296285;

		public static final int kkk_console_game_obtain_gift_item = 2131296286;

		public static final int kkk_console_game_other_login_dialog = 2131296287;

		public static final int kkk_console_game_phone_login_layout = 2131296288;

		public static final int kkk_console_game_player_platform = 2131296289;

		public static final int kkk_console_game_player_platform_item = 2131296290;

		public static final int kkk_console_game_protocol_notice_dialog = 2131296291;

		public static final int kkk_console_game_ready_real_name_dialog = 2131296292;

		public static final int kkk_console_game_real_name = 2131296293;

		public static final int kkk_console_game_share_dialog = 2131296294;

		public static final int kkk_console_game_tips_dialog = 2131296295;

		public static final int kkk_console_game_title_layout = 2131296296;

		public static final int kkk_console_game_webview_layout = 2131296297;

		public static final int kkk_download_notification = 2131296298;

		public static final int tt_activity_full_video = 2131296314;

		public static final int tt_activity_full_video_new_bar_3_style = 2131296315;

		public static final int tt_activity_full_video_newstyle = 2131296316;

		public static final int tt_activity_reward_and_full_video_bar = 2131296317;

		public static final int tt_activity_reward_and_full_video_new_bar = 2131296318;

		public static final int tt_activity_reward_video_newstyle = 2131296319;

		public static final int tt_activity_rewardvideo = 2131296320;

		public static final int tt_activity_rewardvideo_new_bar_3_style = 2131296321;

		public static final int tt_activity_ttlandingpage = 2131296322;

		public static final int tt_activity_ttlandingpage_playable = 2131296323;

		public static final int tt_activity_videolandingpage = 2131296324;

		public static final int tt_browser_download_layout = 2131296325;

		public static final int tt_browser_titlebar = 2131296326;

		public static final int tt_browser_titlebar_for_dark = 2131296327;

		public static final int tt_custom_dailog_layout = 2131296328;

		public static final int tt_dialog_listview_item = 2131296329;

		public static final int tt_dislike_dialog_layout = 2131296330;

		public static final int tt_insert_ad_layout = 2131296331;

		public static final int tt_insert_express_ad_layout = 2131296332;

		public static final int tt_install_dialog_layout = 2131296333;

		public static final int tt_native_video_ad_view = 2131296334;

		public static final int tt_native_video_img_cover_layout = 2131296335;

		public static final int tt_splash_view = 2131296336;

		public static final int tt_video_ad_cover_layout = 2131296337;

		public static final int tt_video_detail_layout = 2131296338;

		public static final int tt_video_draw_btn_layout = 2131296339;

		public static final int tt_video_play_layout_for_live = 2131296340;

		public static final int tt_video_traffic_tip = 2131296341;

		public static final int tt_video_traffic_tips_layout = 2131296342;
	}

	public static final class string {

		private string() {
		}

		public static final int app_name = 2131427328;

		public static final int appdownloader_button_cancel_download = 2131427329;

		public static final int appdownloader_button_queue_for_wifi = 2131427330;

		public static final int appdownloader_button_start_now = 2131427331;

		public static final int appdownloader_download_percent = 2131427332;

		public static final int appdownloader_download_remaining = 2131427333;

		public static final int appdownloader_download_unknown_title = 2131427334;

		public static final int appdownloader_duration_hours = 2131427335;

		public static final int appdownloader_duration_minutes = 2131427336;

		public static final int appdownloader_duration_seconds = 2131427337;

		public static final int appdownloader_label_cancel = 2131427338;

		public static final int appdownloader_label_ok = 2131427339;

		public static final int appdownloader_notification_download = 2131427340;

		public static final int appdownloader_notification_download_complete_open = 2131427341;

		public static final int appdownloader_notification_download_complete_with_install = 2131427342;

		public static final int appdownloader_notification_download_complete_without_install = 2131427343;

		public static final int appdownloader_notification_download_delete = 2131427344;

		public static final int appdownloader_notification_download_failed = 2131427345;

		public static final int appdownloader_notification_download_install = 2131427346;

		public static final int appdownloader_notification_download_open = 2131427347;

		public static final int appdownloader_notification_download_pause = 2131427348;

		public static final int appdownloader_notification_download_restart = 2131427349;

		public static final int appdownloader_notification_download_resume = 2131427350;

		public static final int appdownloader_notification_download_space_failed = 2131427351;

		public static final int appdownloader_notification_downloading = 2131427352;

		public static final int appdownloader_notification_need_wifi_for_size = 2131427353;

		public static final int appdownloader_notification_paused_in_background = 2131427354;

		public static final int appdownloader_notification_prepare = 2131427355;

		public static final int appdownloader_notification_request_btn_no = 2131427356;

		public static final int appdownloader_notification_request_btn_yes = 2131427357;

		public static final int appdownloader_notification_request_message = 2131427358;

		public static final int appdownloader_notification_request_title = 2131427359;

		public static final int appdownloader_tip = 2131427360;

		public static final int appdownloader_wifi_recommended_body = 2131427361;

		public static final int appdownloader_wifi_recommended_title = 2131427362;

		public static final int appdownloader_wifi_required_body = 2131427363;

		public static final int appdownloader_wifi_required_title = 2131427364;

		public static final int kkk_console_game_obtain_gift_exchange_method = 2131427366;

		public static final int tt_00_00 = 2131427368;

		public static final int tt_ad = 2131427369;

		public static final int tt_ad_logo_txt = 2131427370;

		public static final int tt_app_name = 2131427371;

		public static final int tt_auto_play_cancel_text = 2131427372;

		public static final int tt_cancel = 2131427373;

		public static final int tt_comment_num = 2131427374;

		public static final int tt_comment_num_backup = 2131427375;

		public static final int tt_comment_score = 2131427376;

		public static final int tt_confirm_download = 2131427377;

		public static final int tt_confirm_download_have_app_name = 2131427378;

		public static final int tt_dislike_header_tv_back = 2131427379;

		public static final int tt_dislike_header_tv_title = 2131427380;

		public static final int tt_full_screen_skip_tx = 2131427381;

		public static final int tt_label_cancel = 2131427382;

		public static final int tt_label_ok = 2131427383;

		public static final int tt_no_network = 2131427384;

		public static final int tt_permission_denied = 2131427385;

		public static final int tt_request_permission_descript_external_storage = 2131427386;

		public static final int tt_request_permission_descript_location = 2131427387;

		public static final int tt_request_permission_descript_read_phone_state = 2131427388;

		public static final int tt_reward_screen_skip_tx = 2131427389;

		public static final int tt_splash_skip_tv_text = 2131427390;

		public static final int tt_tip = 2131427391;

		public static final int tt_unlike = 2131427392;

		public static final int tt_video_bytesize = 2131427393;

		public static final int tt_video_bytesize_M = 2131427394;

		public static final int tt_video_bytesize_MB = 2131427395;

		public static final int tt_video_continue_play = 2131427396;

		public static final int tt_video_dial_phone = 2131427397;

		public static final int tt_video_download_apk = 2131427398;

		public static final int tt_video_mobile_go_detail = 2131427399;

		public static final int tt_video_retry_des_txt = 2131427400;

		public static final int tt_video_without_wifi_tips = 2131427401;

		public static final int tt_web_title_default = 2131427402;

		public static final int tt_will_play = 2131427403;
	}

	public static final class style {

		private style() {
		}

		public static final int ConsoleGameCommonLoaddingDialog = 2131492865;

		public static final int Theme_Dialog_TTDownload = 2131492876;

		public static final int Theme_Dialog_TTDownloadOld = 2131492877;

		public static final int appdownloader_style_detail_download_progress_bar = 2131492883;

		public static final int appdownloader_style_notification_text = 2131492884;

		public static final int appdownloader_style_notification_title = 2131492885;

		public static final int appdownloader_style_progress_bar = 2131492886;

		public static final int kkk_console_game_CustomCheckboxTheme = 2131492887;

		public static final int kkk_main_dialog = 2131492888;

		public static final int tt_Widget_ProgressBar_Horizontal = 2131492889;

		public static final int tt_back_view = 2131492890;

		public static final int tt_custom_dialog = 2131492891;

		public static final int tt_dislikeDialog = 2131492892;

		public static final int tt_dislikeDialogAnimation = 2131492893;

		public static final int tt_ss_popup_toast_anim = 2131492894;

		public static final int tt_wg_insert_dialog = 2131492895;
	}

	public static final class styleable {

		private styleable() {
		}

		public static final int[] GifTextureView = { 2130903053, 2130903054 };

		public static final int GifTextureView_gifSource = 0;

		public static final int GifTextureView_isOpaque = 1;

		public static final int[] GifView = { 2130903052 };

		public static final int GifView_freezesAnimation = 0;
	}

	public static final class xml {

		private xml() {
		}

		public static final int console_game_common_file_paths = 2131623936;

		public static final int gdt_file_path = 2131623937;

		public static final int kkk_file_paths = 2131623938;
	}
}
