package com.welrirel.fxc.PopupWindow;

public final class R {

	 private R() {}

	 public static final class layout {
	        public static final int notification_action = 0x7f09005e;
	        public static final int notification_action_tombstone = 0x7f09005f;
	        public static final int notification_media_action = 0x7f090060;
	        public static final int notification_media_cancel_action = 0x7f090061;
	        public static final int notification_template_big_media = 0x7f090062;
	        public static final int notification_template_big_media_custom = 0x7f090063;
	        public static final int notification_template_big_media_narrow = 0x7f090064;
	        public static final int notification_template_big_media_narrow_custom = 0x7f090065;
	        public static final int notification_template_custom_big = 0x7f090066;
	        public static final int notification_template_icon_group = 0x7f090067;
	        public static final int notification_template_lines_media = 0x7f090068;
	        public static final int notification_template_media = 0x7f090069;
	        public static final int notification_template_media_custom = 0x7f09006a;
	        public static final int notification_template_part_chronometer = 0x7f09006b;
	        public static final int notification_template_part_time = 0x7f09006c;

	        private layout() {}
	    }

	 public static final class string {
	        public static final int basepopup_has_been_shown = 0x7f0b00a1;
	        public static final int basepopup_shown_successful = 0x7f0b00a3;
	        public static final int basepopup_window_prepared = 0x7f0b00a5;
	        public static final int basepopup_window_not_prepare = 0x7f0b00a4;
	        public static final int status_bar_notification_info_overflow = 0x7f0b02d1;
	        public static final int basepopup_host = 0x7f0b00a2;
	        public static final int basepopup_error_non_act_context = 0x7f0b009f;
	        public static final int basepopup_error_destroyed = 0x7f0b009e;
	        public static final int basepopup_error_decorview = 0x7f0b009d;
	        public static final int basepopup_error_thread = 0x7f0b00a0;

	        private string() {}
	    }
		  public static final class id {
		        public static final int normal = 0x7f070172;
		        public static final int action0 = 0x7f07002d;
		        public static final int line1 = 0x7f070144;
		        public static final int end_padder = 0x7f07008d;
		        public static final int forever = 0x7f070091;
		        public static final int text = 0x7f0701d5;
		        public static final int line3 = 0x7f070145;
		        public static final int right_icon = 0x7f0701be;
		        public static final int async = 0x7f070038;
		        public static final int action_image = 0x7f070030;
		        public static final int action_text = 0x7f070031;
		        public static final int action_container = 0x7f07002e;
		        public static final int action_divider = 0x7f07002f;
		        public static final int info = 0x7f070109;
		        public static final int blocking = 0x7f070041;
		        public static final int status_bar_latest_event_content = 0x7f0701cf;
		        public static final int chronometer = 0x7f070070;
		        public static final int icon_group = 0x7f0700b2;
		        public static final int media_actions = 0x7f070157;
		        public static final int text2 = 0x7f0701d6;
		        public static final int notification_main_column_container = 0x7f070175;
		        public static final int notification_main_column = 0x7f070174;
		        public static final int right_side = 0x7f0701bf;
		        public static final int italic = 0x7f07010c;
		        public static final int title = 0x7f0701e0;
		        public static final int cancel_action = 0x7f07006e;
		        public static final int actions = 0x7f070032;
		        public static final int time = 0x7f0701df;
		        public static final int notification_background = 0x7f070173;
		        public static final int icon = 0x7f0700b1;
		        public static final int tag_transition_group = 0x7f0701d4;
		        public static final int base_popup_content_root = 0x7f07003d;

		        private id() {}
		    }
		  public static final class drawable {
		        public static final int notification_action_background = 0x7f06011c;
		        public static final int notification_bg = 0x7f06011d;
		        public static final int notification_bg_low = 0x7f06011e;
		        public static final int notification_bg_low_normal = 0x7f06011f;
		        public static final int notification_bg_low_pressed = 0x7f060120;
		        public static final int notification_bg_normal = 0x7f060121;
		        public static final int notification_bg_normal_pressed = 0x7f060122;
		        public static final int notification_icon_background = 0x7f060123;
		        public static final int notification_template_icon_bg = 0x7f060124;
		        public static final int notification_template_icon_low_bg = 0x7f060125;
		        public static final int notification_tile_bg = 0x7f060126;
		        public static final int notify_panel_notification_icon_bg = 0x7f060127;

		        private drawable() {}
		    }
		  public static final class dimen {
		        public static final int notification_large_icon_width = 0x7f050035;
		        public static final int compat_control_corner_material = 0x7f050012;
		        public static final int notification_subtext_size = 0x7f05003c;
		        public static final int notification_main_column_padding_top = 0x7f050036;
		        public static final int compat_button_padding_vertical_material = 0x7f050011;
		        public static final int compat_button_inset_vertical_material = 0x7f05000f;
		        public static final int notification_right_icon_size = 0x7f050038;
		        public static final int compat_button_padding_horizontal_material = 0x7f050010;
		        public static final int compat_button_inset_horizontal_material = 0x7f05000e;
		        public static final int notification_small_icon_background_padding = 0x7f05003a;
		        public static final int notification_small_icon_size_as_large = 0x7f05003b;
		        public static final int notification_action_text_size = 0x7f050031;
		        public static final int notification_media_narrow_margin = 0x7f050037;
		        public static final int notification_large_icon_height = 0x7f050034;
		        public static final int notification_right_side_padding_top = 0x7f050039;
		        public static final int notification_action_icon_size = 0x7f050030;
		        public static final int notification_content_margin_start = 0x7f050033;
		        public static final int notification_big_circle_margin = 0x7f050032;
		        public static final int notification_top_pad = 0x7f05003d;
		        public static final int notification_top_pad_large_text = 0x7f05003e;

		        private dimen() {}
		    }
		  public static final class style {
		        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0c001c;
		        public static final int TextAppearance_Compat_Notification_Title = 0x7f0c001b;
		        public static final int TextAppearance_Compat_Notification_Media = 0x7f0c0018;
		        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0c0017;
		        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c0016;
		        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0c001a;
		        public static final int TextAppearance_Compat_Notification_Time = 0x7f0c0019;
		        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0c0015;
		        public static final int TextAppearance_Compat_Notification_Info = 0x7f0c0014;
		        public static final int TextAppearance_Compat_Notification = 0x7f0c0013;
		        public static final int Widget_Compat_NotificationActionText = 0x7f0c0020;
		        public static final int Widget_Compat_NotificationActionContainer = 0x7f0c001f;

		        private style() {}
		    }
		  public static final class styleable {
		        public static final int[] FontFamily = { 0x7f020010, 0x7f020011, 0x7f020012, 0x7f020013, 0x7f020014, 0x7f020015 };
		        public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x7f02000f, 0x7f020016, 0x7f020017 };

		        public static final int FontFamily_fontProviderCerts = 1;
		        public static final int FontFamilyFont_fontStyle = 4;
		        public static final int FontFamilyFont_font = 3;
		        public static final int FontFamilyFont_fontWeight = 5;
		        public static final int FontFamily_fontProviderFetchStrategy = 2;
		        public static final int FontFamily_fontProviderPackage = 4;
		        public static final int FontFamily_fontProviderQuery = 5;
		        public static final int FontFamilyFont_android_fontWeight = 1;
		        public static final int FontFamilyFont_android_fontStyle = 2;
		        public static final int FontFamilyFont_android_font = 0;
		        public static final int FontFamily_fontProviderFetchTimeout = 3;
		        public static final int FontFamily_fontProviderAuthority = 0;

		        private styleable() {}
		    }

	 public static final class bool {
	        public static final int abc_action_bar_embed_tabs = 0x7f030000;

	        private bool() {}
	    }

	 public static final class color {
	        public static final int ripple_material_light = 0x7f0400a8;
	        public static final int primary_text_default_material_dark = 0x7f0400a7;
	        public static final int secondary_text_default_material_dark = 0x7f0400af;
	        public static final int secondary_text_default_material_light = 0x7f0400b0;
	        public static final int notification_icon_bg_color = 0x7f04009f;
	        public static final int notification_material_background_media_default_color = 0x7f0400a0;
	        public static final int notification_action_color_filter = 0x7f04009e;

	        private color() {}
	    }

	 public static final class integer {
	        public static final int cancel_button_image_alpha = 0x7f080000;
	        public static final int status_bar_notification_info_maxnum = 0x7f080001;

	        private integer() {}
	    }

	 public static final class attr {
	 		public static final int fontWeight = 0x7f020017;
	      	public static final int fontProviderPackage = 0x7f020014;
	      	public static final int fontProviderCerts = 0x7f020011;
	      	public static final int fontProviderQuery = 0x7f020015;
	      	public static final int font = 0x7f02000f;
	      	public static final int fontStyle = 0x7f020016;
	      	public static final int fontProviderFetchTimeout = 0x7f020013;
	      	public static final int fontProviderFetchStrategy = 0x7f020012;
	      	public static final int fontProviderAuthority = 0x7f020010;

	      	private attr() {}
	    }


}
