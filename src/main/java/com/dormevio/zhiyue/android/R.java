package com.dormevio.zhiyue.android;

public final class R {
  public static final class anim {
    public static final int anim_umeng_ad = 0x7f040000;
    public static final int fade_in = 0x7f040001;
    public static final int fade_in_with_scale = 0x7f040002;
    public static final int fade_out = 0x7f040003;
    public static final int fade_out_with_scale = 0x7f040004;
    public static final int grow_from_middle = 0x7f040005;
    public static final int main_push_left = 0x7f040006;
    public static final int main_push_right = 0x7f040007;
    public static final int pull_up_out = 0x7f040008;
    public static final int push_down_in = 0x7f040009;
    public static final int push_down_out = 0x7f04000a;
    public static final int push_left_in = 0x7f04000b;
    public static final int push_left_out = 0x7f04000c;
    public static final int push_right_in = 0x7f04000d;
    public static final int push_right_out = 0x7f04000e;
    public static final int push_up_in = 0x7f04000f;
    public static final int shrink_to_middle = 0x7f040010;
    public static final int slide_in_from_bottom = 0x7f040011;
    public static final int slide_in_from_top = 0x7f040012;
    public static final int slide_out_to_bottom = 0x7f040013;
    public static final int slide_out_to_top = 0x7f040014;
    public static final int umeng_xp_fade_in = 0x7f040015;
    public static final int umeng_xp_fade_out = 0x7f040016;
    public static final int umeng_xp_large_gallery_in = 0x7f040017;
    public static final int umeng_xp_progressbar = 0x7f040018;
    public static final int umeng_xp_push_down_out = 0x7f040019;
    public static final int umeng_xp_push_up_in = 0x7f04001a;
    public static final int umeng_xp_push_up_out = 0x7f04001b;
    public static final int umeng_xp_slide_in_from_bottom = 0x7f04001c;
    public static final int umeng_xp_slide_in_from_left = 0x7f04001d;
    public static final int umeng_xp_slide_in_from_right = 0x7f04001e;
    public static final int umeng_xp_slide_in_from_top = 0x7f04001f;
    public static final int umeng_xp_slide_out_from_bottom = 0x7f040020;
    public static final int umeng_xp_slide_out_from_left = 0x7f040021;
    public static final int umeng_xp_slide_out_from_right = 0x7f040022;
    public static final int umeng_xp_slide_out_from_top = 0x7f040023;
    public static final int umeng_xp_zoom_in = 0x7f040024;
    public static final int umeng_xp_zoom_out = 0x7f040025;
  }
  public static final class array {
    public static final int pref_font_size_keys = 0x7f060004;
    public static final int pref_font_size_values = 0x7f060001;
    public static final int pref_network_saving_keys = 0x7f060005;
    public static final int pref_network_saving_values = 0x7f060002;
    public static final int pref_read_it_later_keys = 0x7f060003;
    public static final int pref_read_it_later_values = 0x7f060000;
  }
  public static final class attr {
    /** <p>Drawable to show in the Adapter Views background.
          <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
          or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.dormevio.zhiyue.android:ptrAdapterViewBackground
        */
        public static final int ptrAdapterViewBackground = 0x7f010010;
      /** <p>Style of Animation should be used displayed when pulling. This should
            be one of the following values:
            
            <ul>
            <li>rotate</li>
            <li>flip</li>
            </ul>
            @attr name com.dormevio.zhiyue.android:ptrAnimationStyle
        */
        public static final int ptrAnimationStyle = 0x7f01000c;
      /** <p>Drawable to use as Loading Indicator. Changes both Header and Footer.
          <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
          or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.dormevio.zhiyue.android:ptrDrawable
        */
        public static final int ptrDrawable = 0x7f010006;
      /** <p>Drawable to use as Loading Indicator in the Footer. If not set, will
            use the Drawable from the "ptrDrawable" attribute.
            <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
            or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
            @attr name com.dormevio.zhiyue.android:ptrDrawableBottom
        */
        public static final int ptrDrawableBottom = 0x7f010012;
      /** <p>Drawable to use as Loading Indicator in the End/Right. If not set, will
            use the Drawable from the "ptrDrawable" attribute.
            <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
            or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
            @attr name com.dormevio.zhiyue.android:ptrDrawableEnd
        */
        public static final int ptrDrawableEnd = 0x7f010008;
      /** <p>Drawable to use as Loading Indicator in the Start/Left. If not set, will
            use the Drawable from the "ptrDrawable" attribute.
            <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
            or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
            @attr name com.dormevio.zhiyue.android:ptrDrawableStart
        */
        public static final int ptrDrawableStart = 0x7f010007;
      /** <p>Drawable to use as Loading Indicator in the Header View. If not set, will
            use the Drawable from the "ptrDrawable" attribute.
            <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
            or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
            @attr name com.dormevio.zhiyue.android:ptrDrawableTop
        */
        public static final int ptrDrawableTop = 0x7f010011;
      /** <p>A drawable to use as the background of the Header and Footer Loading
          Views
          <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
          or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.dormevio.zhiyue.android:ptrHeaderBackground
        */
        public static final int ptrHeaderBackground = 0x7f010001;
      /** <p>Base text color for Header and Footer Loading
            Views Sub Header
            <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
            "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
            "<code>#<i>aarrggbb</i></code>".
            @attr name com.dormevio.zhiyue.android:ptrHeaderSubTextColor
        */
        public static final int ptrHeaderSubTextColor = 0x7f010003;
      /** <p>Base text color, typeface, size, and style for Header and Footer Loading
            Views Header
            <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
            or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
            @attr name com.dormevio.zhiyue.android:ptrHeaderTextAppearance
        */
        public static final int ptrHeaderTextAppearance = 0x7f01000a;
      /** <p>Base text color for the Header and Footer Loading Views
          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.dormevio.zhiyue.android:ptrHeaderTextColor
        */
        public static final int ptrHeaderTextColor = 0x7f010002;
      /** <p>The Mode that PullToRefresh should use.
            
            <ul>
            <li>disabled - Do not allow the user to refresh</li>
            <li>pullFromStart - Allow the user to pull from the Start to
            refresh. On
            Vertical situations this is 'Pull from the Top', whilst in
            Horizontal
            it is 'Pull from the Left'</li>
            <li>pullFromEnd - Allow the user to pull from the End to
            refresh. On
            Vertical situations this is 'Pull from the Bottom', whilst in
            Horizontal
            it is 'Pull from the Right'</li>
            <li>both - Allow the user to pull from both ends to refresh.</li>
            <li>manualOnly - Don't allow the user to pull to refresh, only
            allow
            manually setting the Refreshing state by calling
            { link
            PullToRefreshBase#setrefreshing()} or {link
            PullToRefreshBase#setrefreshing(boolean)}.</li>
            </ul>
            @attr name com.dormevio.zhiyue.android:ptrMode
        */
        public static final int ptrMode = 0x7f010004;
      /** <p>Whether the Indicator overlay(s) should be used
          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
          @attr name com.dormevio.zhiyue.android:ptrShowIndicator
        */
        public static final int ptrShowIndicator = 0x7f010005;
      /** <p>Base text color, typeface, size, and style for Header and Footer Loading
            Views Sub Header
            <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
            or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
            @attr name com.dormevio.zhiyue.android:ptrSubHeaderTextAppearance
        */
        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
      /** <p>Control whether the 'extras' built into PullToRefreshListView
            is enabled. You may want to set this to 'false' if you
            have set a custom adapter via ({link #setAdapter(ListAdapter)}.
            Default value is true.
            @attr name com.dormevio.zhiyue.android:ptrListViewExtrasEnabled
        */
        public static final int ptrListViewExtrasEnabled = 0x7f01000e;
      /** <p>Whether the Drawable should be continually rotated as you pull. This only
            takes effect when using the 'Rotate' Animation Style.
            @attr name com.dormevio.zhiyue.android:ptrRotateDrawableWhilePulling
        */
        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
      /** <p>Whether Android's built-in Over Scroll should be utilised for and on
            Gingerbread+ devices.
          <p>Must be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>always</code></td><td>0</td><td>Always use Over Scroll</td></tr>
          <tr><td><code>ifContentScrolls</code></td><td>1</td><td>Only use OverScroll if the View is bigger than its container.	</td></tr>
          <tr><td><code>never</code></td><td>2</td><td>Never use Over Scroll</td></tr>
          </table>
          @attr name com.dormevio.zhiyue.android:ptrOverScroll
        */
        public static final int ptrOverScroll = 0x7f010009;
      /** <p>A drawable to use as the background of the Refreshable View.
          @attr name com.dormevio.zhiyue.android:ptrRefreshableViewBackground
        */
        public static final int ptrRefreshableViewBackground = 0x7f010000;
      /** <p>Whether the user can scroll while the View is refreshing.
            @attr name com.dormevio.zhiyue.android:ptrScrollingWhileRefreshingEnabled
        */
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
    }
  public static final class color {
    public static final int allpost_bg = 0x7f080048;
    public static final int allpost_bg_header = 0x7f080049;
    public static final int allpost_comment_text_content = 0x7f08004f;
    public static final int allpost_comment_text_header = 0x7f08004d;
    public static final int allpost_comment_text_title = 0x7f08004e;
    public static final int allpost_text_content = 0x7f08004c;
    public static final int allpost_text_date = 0x7f08004b;
    public static final int allpost_text_title = 0x7f08004a;
    public static final int allpost_uploading_field_bg = 0x7f080050;
    public static final int allpost_uploading_field_text = 0x7f080051;
    public static final int article_banner_gradient_end = 0x7f080019;
    public static final int article_banner_gradient_start = 0x7f080018;
    public static final int article_banner_ico_text = 0x7f08001b;
    public static final int article_banner_layer_bg = 0x7f080017;
    public static final int article_banner_text = 0x7f08001a;
    public static final int article_bg = 0x7f080038;
    public static final int article_btn_check_resource_bg_active = 0x7f080046;
    public static final int article_btn_check_resource_bg_normal = 0x7f080045;
    public static final int article_btn_check_resource_border = 0x7f080044;
    public static final int article_btn_check_resource_text = 0x7f080047;
    public static final int article_comment_bg = 0x7f08003f;
    public static final int article_comment_header_text = 0x7f080043;
    public static final int article_comment_header_text_bg_base = 0x7f080040;
    public static final int article_comment_header_text_bg_border = 0x7f080041;
    public static final int article_comment_header_text_bg_main = 0x7f080042;
    public static final int article_item_feedpart_feed_info_main = 0x7f080033;
    public static final int article_item_feedpart_feed_info_sub = 0x7f080034;
    public static final int article_item_feedpart_owner_field_bg = 0x7f080036;
    public static final int article_item_feedpart_owner_field_border = 0x7f080037;
    public static final int article_item_feedpart_owner_field_text = 0x7f080035;
    public static final int article_owner_field_content = 0x7f08003c;
    public static final int article_owner_field_content_bg = 0x7f08003d;
    public static final int article_owner_field_content_border = 0x7f08003e;
    public static final int article_owner_field_title = 0x7f08003b;
    public static final int article_text_date = 0x7f08003a;
    public static final int article_text_title = 0x7f080039;
    public static final int banner_footer_gradient_end = 0x7f080015;
    public static final int banner_footer_gradient_start = 0x7f080014;
    public static final int banner_footer_layer_bg = 0x7f080013;
    public static final int banner_footer_text = 0x7f080016;
    public static final int banner_header_gradient_end = 0x7f080011;
    public static final int banner_header_gradient_start = 0x7f080010;
    public static final int banner_header_layer_bg = 0x7f08000e;
    public static final int banner_header_layer_border = 0x7f08000f;
    public static final int banner_header_text = 0x7f080012;
    public static final int bg = 0x7f080001;
    public static final int bg_black = 0x7f080003;
    public static final int bg_white = 0x7f080002;
    public static final int btn_common_active_gradient_end = 0x7f08006e;
    public static final int btn_common_active_gradient_start = 0x7f08006d;
    public static final int btn_common_base = 0x7f08006a;
    public static final int btn_common_normal_gradient_end = 0x7f08006c;
    public static final int btn_common_normal_gradient_start = 0x7f08006b;
    public static final int btn_common_text = 0x7f08006f;
    public static final int btn_sns_active_gradient_end = 0x7f08007a;
    public static final int btn_sns_active_gradient_start = 0x7f080079;
    public static final int btn_sns_base = 0x7f080076;
    public static final int btn_sns_normal_gradient_end = 0x7f080078;
    public static final int btn_sns_normal_gradient_start = 0x7f080077;
    public static final int btn_sns_text = 0x7f08007b;
    public static final int btn_sp_active_gradient_end = 0x7f080074;
    public static final int btn_sp_active_gradient_start = 0x7f080073;
    public static final int btn_sp_base = 0x7f080070;
    public static final int btn_sp_normal_gradient_end = 0x7f080072;
    public static final int btn_sp_normal_gradient_start = 0x7f080071;
    public static final int btn_sp_text = 0x7f080075;
    public static final int btn_tiny_text = 0x7f080069;
    public static final int comment_bg = 0x7f080068;
    public static final int comment_text_content = 0x7f080067;
    public static final int comment_text_date = 0x7f080066;
    public static final int comment_text_title = 0x7f080065;
    public static final int community_bg = 0x7f080055;
    public static final int community_btn_text_color_comment = 0x7f080063;
    public static final int community_btn_text_color_like = 0x7f080062;
    public static final int community_btn_text_color_normal = 0x7f080061;
    public static final int community_btn_text_color_share = 0x7f080064;
    public static final int community_comment_text_content = 0x7f08005d;
    public static final int community_comment_text_header = 0x7f08005b;
    public static final int community_comment_text_title = 0x7f08005c;
    public static final int community_flag_announcement = 0x7f080052;
    public static final int community_flag_recommend = 0x7f080054;
    public static final int community_flag_top = 0x7f080053;
    public static final int community_item_bg_base = 0x7f08005e;
    public static final int community_item_bg_border = 0x7f08005f;
    public static final int community_item_bg_main = 0x7f080060;
    public static final int community_text_content = 0x7f080059;
    public static final int community_text_date = 0x7f080057;
    public static final int community_text_name = 0x7f080056;
    public static final int community_text_sub = 0x7f08005a;
    public static final int community_text_title = 0x7f080058;
    public static final int dialog_fontsize_base_layer = 0x7f08007c;
    public static final int dialog_fontsize_border_layer = 0x7f08007d;
    public static final int dialog_fontsize_main_layer = 0x7f08007e;
    public static final int draft_error_msg = 0x7f08008b;
    public static final int draft_notification_bg = 0x7f08008d;
    public static final int draft_type = 0x7f08008c;
    public static final int edittext_common_active_border = 0x7f080083;
    public static final int edittext_common_active_gradient_center = 0x7f080085;
    public static final int edittext_common_active_gradient_end = 0x7f080086;
    public static final int edittext_common_active_gradient_start = 0x7f080084;
    public static final int edittext_common_normal_border = 0x7f08007f;
    public static final int edittext_common_normal_gradient_center = 0x7f080081;
    public static final int edittext_common_normal_gradient_end = 0x7f080082;
    public static final int edittext_common_normal_gradient_start = 0x7f080080;
    public static final int font_black = 0x7f080004;
    public static final int font_gray = 0x7f080006;
    public static final int font_red = 0x7f080007;
    public static final int font_white = 0x7f080005;
    public static final int img_frame_base = 0x7f08000b;
    public static final int img_frame_border = 0x7f08000c;
    public static final int img_frame_main = 0x7f08000d;
    public static final int img_viewer_banner = 0x7f08000a;
    public static final int loading_cover_bg = 0x7f080009;
    public static final int main_item_bg = 0x7f080031;
    public static final int main_item_bg_active = 0x7f080032;
    public static final int main_item_text_source = 0x7f080030;
    public static final int main_item_text_title = 0x7f08002f;
    public static final int menu_banner = 0x7f08001d;
    public static final int menu_banner_subtext = 0x7f08001f;
    public static final int menu_banner_text = 0x7f08001e;
    public static final int menu_bg = 0x7f08001c;
    public static final int menu_item_base_layer = 0x7f080023;
    public static final int menu_item_fixed_border_layer = 0x7f08002a;
    public static final int menu_item_fixed_main_layer = 0x7f08002b;
    public static final int menu_item_normal_active_border_layer = 0x7f080026;
    public static final int menu_item_normal_active_main_layer = 0x7f080027;
    public static final int menu_item_normal_border_layer = 0x7f080024;
    public static final int menu_item_normal_main_layer = 0x7f080025;
    public static final int menu_item_selected_border_layer = 0x7f080028;
    public static final int menu_item_selected_main_layer = 0x7f080029;
    public static final int menu_shadow_gradient_center = 0x7f08002d;
    public static final int menu_shadow_gradient_end = 0x7f08002e;
    public static final int menu_shadow_gradient_start = 0x7f08002c;
    public static final int menu_text_desc = 0x7f080021;
    public static final int menu_text_title = 0x7f080020;
    public static final int menu_text_title_fixed = 0x7f080022;
    public static final int transparent = 0x7f080000;
    public static final int shadow_cover = 0x7f080008;
    public static final int shape_flag_style1 = 0x7f080087;
    public static final int shape_flag_style1_text = 0x7f080088;
    public static final int shape_flag_style2 = 0x7f080089;
    public static final int umeng_banner_bg = 0x7f08008a;
  }
  public static final class dimen {
    public static final int article_avatar_size = 0x7f0b0030;
    public static final int article_edge_size_x = 0x7f0b0031;
    public static final int article_field_spacing = 0x7f0b0032;
    public static final int article_item_edge_size_bottom = 0x7f0b0028;
    public static final int article_item_edge_size_top = 0x7f0b0027;
    public static final int article_item_edge_size_x = 0x7f0b0026;
    public static final int article_item_item_spacing_x = 0x7f0b0029;
    public static final int article_item_item_spacing_y = 0x7f0b002a;
    public static final int article_item_owner_field_bottom_margin = 0x7f0b002b;
    public static final int article_item_v1_img_height = 0x7f0b002d;
    public static final int article_item_v1_img_width = 0x7f0b002c;
    public static final int article_item_v2_img_height = 0x7f0b002f;
    public static final int article_item_v2_img_width = 0x7f0b002e;
    public static final int banner_btn_size = 0x7f0b0012;
    public static final int banner_edge_size = 0x7f0b0011;
    public static final int banner_height = 0x7f0b0010;
    public static final int banner_title_padding_x = 0x7f0b0013;
    public static final int btn_fontsize_normal = 0x7f0b0002;
    public static final int btn_fontsize_normal_ico = 0x7f0b0003;
    public static final int btn_fontsize_normal_padding_top = 0x7f0b0004;
    public static final int btn_fontsize_small = 0x7f0b0005;
    public static final int btn_fontsize_small_ico = 0x7f0b0006;
    public static final int btn_fontsize_small_padding_top = 0x7f0b0007;
    public static final int btn_height = 0x7f0b0001;
    public static final int btn_size = 0x7f0b0033;
    public static final int btn_width = 0x7f0b0000;
    public static final int card_edge_size = 0x7f0b0020;
    public static final int card_full_bottom_fill_padding = 0x7f0b0025;
    public static final int card_full_bottom_shadow_minheight = 0x7f0b0024;
    public static final int card_full_top_fill_padding = 0x7f0b0023;
    public static final int card_full_top_shadow_minheight = 0x7f0b0022;
    public static final int card_owner_field_top_margin = 0x7f0b0021;
    public static final int flag_padding = 0x7f0b0014;
    public static final int flag_padding_x = 0x7f0b0015;
    public static final int flag_padding_y = 0x7f0b0016;
    public static final int font_size_large = 0x7f0b000b;
    public static final int font_size_normal = 0x7f0b000a;
    public static final int font_size_puretext_card_title = 0x7f0b000e;
    public static final int font_size_small = 0x7f0b0009;
    public static final int font_size_tiny = 0x7f0b0008;
    public static final int font_size_title = 0x7f0b000c;
    public static final int font_size_title_small = 0x7f0b000d;
    public static final int header_footer_left_right_padding = 0x7f0b001e;
    public static final int header_footer_top_bottom_padding = 0x7f0b001f;
    public static final int indicator_corner_radius = 0x7f0b001c;
    public static final int indicator_internal_padding = 0x7f0b001d;
    public static final int indicator_right_padding = 0x7f0b001b;
    public static final int radius_normal = 0x7f0b000f;
    public static final int shadow_width = 0x7f0b0017;
    public static final int slidingmenu_offset = 0x7f0b0018;
    public static final int slidingmenu_return_menu_width = 0x7f0b0019;
    public static final int umeng_banner_height = 0x7f0b001a;
  }
  public static final class drawable {
    public static final int add_img = 0x7f020000;
    public static final int allpost = 0x7f020001;
    public static final int allpost_active = 0x7f020002;
    public static final int ani_ic_stat_upload = 0x7f020003;
    public static final int arrowleft = 0x7f020004;
    public static final int arrowleft_active = 0x7f020005;
    public static final int article_arrowleft = 0x7f020006;
    public static final int article_arrowleft_active = 0x7f020007;
    public static final int article_comment = 0x7f020008;
    public static final int article_comment_active = 0x7f020009;
    public static final int article_dislike = 0x7f02000a;
    public static final int article_dislike_active = 0x7f02000b;
    public static final int article_disliked = 0x7f02000c;
    public static final int article_disliked_active = 0x7f02000d;
    public static final int article_fontsize = 0x7f02000e;
    public static final int article_fontsize_active = 0x7f02000f;
    public static final int article_like = 0x7f020010;
    public static final int article_like_active = 0x7f020011;
    public static final int article_liked = 0x7f020012;
    public static final int article_liked_active = 0x7f020013;
    public static final int article_share = 0x7f020014;
    public static final int article_share_active = 0x7f020015;
    public static final int attitude_falseinfo_icon = 0x7f020016;
    public static final int bg_0 = 0x7f020017;
    public static final int bg_article_comment_header = 0x7f020018;
    public static final int bg_article_ownerfield = 0x7f020019;
    public static final int bg_community_item = 0x7f02001a;
    public static final int bg_dark = 0x7f02001b;
    public static final int bg_dialog_fontsize = 0x7f02001c;
    public static final int bg_feed_cover_bottom = 0x7f02001d;
    public static final int bg_feed_cover_bottom_hascorner = 0x7f02001e;
    public static final int bg_feed_cover_top = 0x7f02001f;
    public static final int bg_feed_cover_top_hascorner = 0x7f020020;
    public static final int bg_feedpart_owner_field_v3 = 0x7f020021;
    public static final int bg_footer = 0x7f020022;
    public static final int bg_footer_article = 0x7f020023;
    public static final int bg_header = 0x7f020024;
    public static final int bg_header_article = 0x7f020025;
    public static final int bg_img_frame = 0x7f020026;
    public static final int bg_img_viewer_footer = 0x7f020027;
    public static final int bg_img_viewer_header = 0x7f020028;
    public static final int bg_loading_cover_v1 = 0x7f020029;
    public static final int bg_menu_list_item_fixed = 0x7f02002a;
    public static final int bg_menu_list_item_normal = 0x7f02002b;
    public static final int bg_menu_list_item_normal_active = 0x7f02002c;
    public static final int bg_menu_list_item_selected = 0x7f02002d;
    public static final int bg_trans = 0x7f02002e;
    public static final int bg_welcome = 0x7f02002f;
    public static final int btn_check_resource = 0x7f020030;
    public static final int btn_community_01 = 0x7f020031;
    public static final int btn_community_01_active = 0x7f020032;
    public static final int btn_community_02 = 0x7f020033;
    public static final int btn_community_02_active = 0x7f020034;
    public static final int btn_community_03 = 0x7f020035;
    public static final int btn_community_03_active = 0x7f020036;
    public static final int btn_community_1 = 0x7f020037;
    public static final int btn_community_2 = 0x7f020038;
    public static final int btn_community_3 = 0x7f020039;
    public static final int btn_community_comment = 0x7f02003a;
    public static final int btn_community_comment_active = 0x7f02003b;
    public static final int btn_community_like = 0x7f02003c;
    public static final int btn_community_like_active = 0x7f02003d;
    public static final int btn_community_share = 0x7f02003e;
    public static final int btn_community_share_active = 0x7f02003f;
    public static final int btn_style0 = 0x7f020040;
    public static final int btn_style1 = 0x7f020041;
    public static final int btn_style2 = 0x7f020042;
    public static final int btn_umeng_ad = 0x7f020043;
    public static final int camera = 0x7f020044;
    public static final int camera_active = 0x7f020045;
    public static final int community_btn_text_color_comment = 0x7f020046;
    public static final int community_btn_text_color_like = 0x7f020047;
    public static final int community_btn_text_color_share = 0x7f020048;
    public static final int default_avatar = 0x7f020049;
    public static final int default_avatar_v1 = 0x7f02004a;
    public static final int default_img = 0x7f02004b;
    public static final int default_img_320x240 = 0x7f02004c;
    public static final int default_img_480x360 = 0x7f02004d;
    public static final int default_img_640x480 = 0x7f02004e;
    public static final int default_ptr_flip = 0x7f02004f;
    public static final int default_ptr_rotate = 0x7f020050;
    public static final int delete = 0x7f020051;
    public static final int edittext_common = 0x7f020052;
    public static final int edittext_search = 0x7f020053;
    public static final int ic_launcher = 0x7f020054;
    public static final int ic_pulltorefresh_arrow = 0x7f020055;
    public static final int ico_allpost = 0x7f020056;
    public static final int ico_arrowleft = 0x7f020057;
    public static final int ico_article_arrowleft = 0x7f020058;
    public static final int ico_article_comment = 0x7f020059;
    public static final int ico_article_dislike = 0x7f02005a;
    public static final int ico_article_disliked = 0x7f02005b;
    public static final int ico_article_fontsize = 0x7f02005c;
    public static final int ico_article_like = 0x7f02005d;
    public static final int ico_article_liked = 0x7f02005e;
    public static final int ico_article_share = 0x7f02005f;
    public static final int ico_community_comment = 0x7f020060;
    public static final int ico_community_like = 0x7f020061;
    public static final int ico_community_share = 0x7f020062;
    public static final int ico_imgviewer_arrowleft = 0x7f020063;
    public static final int ico_imgviewer_next = 0x7f020064;
    public static final int ico_imgviewer_previous = 0x7f020065;
    public static final int ico_imgviewer_save = 0x7f020066;
    public static final int ico_imgviewer_share = 0x7f020067;
    public static final int ico_keyboard = 0x7f020068;
    public static final int ico_list = 0x7f020069;
    public static final int ico_postnew = 0x7f02006a;
    public static final int ico_refresh = 0x7f02006b;
    public static final int ico_setting = 0x7f02006c;
    public static final int ico_voice = 0x7f02006d;
    public static final int imgviewer_arrowleft = 0x7f02006e;
    public static final int imgviewer_arrowleft_active = 0x7f02006f;
    public static final int imgviewer_mode_fit = 0x7f020070;
    public static final int imgviewer_mode_full = 0x7f020071;
    public static final int imgviewer_next = 0x7f020072;
    public static final int imgviewer_next_active = 0x7f020073;
    public static final int imgviewer_previous = 0x7f020074;
    public static final int imgviewer_previous_active = 0x7f020075;
    public static final int imgviewer_save = 0x7f020076;
    public static final int imgviewer_share = 0x7f020077;
    public static final int indicator_arrow = 0x7f020078;
    public static final int indicator_bg_bottom = 0x7f020079;
    public static final int indicator_bg_top = 0x7f02007a;
    public static final int keyboard = 0x7f02007b;
    public static final int keyboard_active = 0x7f02007c;
    public static final int list = 0x7f02007d;
    public static final int list_active = 0x7f02007e;
    public static final int list_seperator = 0x7f02007f;
    public static final int logo = 0x7f020080;
    public static final int notification_icon = 0x7f020081;
    public static final int post_success = 0x7f020082;
    public static final int postnew = 0x7f020083;
    public static final int postnew_active = 0x7f020084;
    public static final int ptr_pulltorefresh_arrow = 0x7f020085;
    public static final int pull_to_refresh_header_background = 0x7f020086;
    public static final int refresh = 0x7f020087;
    public static final int refresh_active = 0x7f020088;
    public static final int selector_article_item = 0x7f020089;
    public static final int selector_common_list_item = 0x7f02008a;
    public static final int selector_menu_list_item = 0x7f02008b;
    public static final int seperator_dark_down = 0x7f02008c;
    public static final int seperator_dark_up = 0x7f02008d;
    public static final int setting = 0x7f02008e;
    public static final int shadow = 0x7f02008f;
    public static final int shape_flag_style1 = 0x7f020090;
    public static final int shape_flag_style2 = 0x7f020091;
    public static final int shape_radius = 0x7f020092;
    public static final int shape_radius_black = 0x7f020093;
    public static final int shape_radius_bottom = 0x7f020094;
    public static final int shape_radius_top = 0x7f020095;
    public static final int shape_style0_normal = 0x7f020096;
    public static final int shape_style0_pressed = 0x7f020097;
    public static final int shape_style1_normal = 0x7f020098;
    public static final int shape_style1_pressed = 0x7f020099;
    public static final int shape_style2_normal = 0x7f02009a;
    public static final int shape_style2_pressed = 0x7f02009b;
    public static final int sns_douban = 0x7f02009c;
    public static final int sns_douban_active = 0x7f02009d;
    public static final int sns_renren = 0x7f02009e;
    public static final int sns_renren_active = 0x7f02009f;
    public static final int sns_sina = 0x7f0200a0;
    public static final int sns_sina_active = 0x7f0200a1;
    public static final int sns_tengxun = 0x7f0200a2;
    public static final int sns_tengxun_active = 0x7f0200a3;
    public static final int split = 0x7f0200a4;
    public static final int start_record = 0x7f0200a5;
    public static final int test_pic = 0x7f0200a6;
    public static final int test_pic_1 = 0x7f0200a7;
    public static final int tiny_comment = 0x7f0200a8;
    public static final int tiny_hits = 0x7f0200a9;
    public static final int tiny_like = 0x7f0200aa;
    public static final int tiny_liked = 0x7f0200ab;
    public static final int umeng_common_gradient_green = 0x7f0200ac;
    public static final int umeng_common_gradient_orange = 0x7f0200ad;
    public static final int umeng_common_gradient_red = 0x7f0200ae;
    public static final int umeng_xp_ad_action_bg = 0x7f0200af;
    public static final int umeng_xp_ad_action_bg_clicked = 0x7f0200b0;
    public static final int umeng_xp_ad_action_bg_selector = 0x7f0200b1;
    public static final int umeng_xp_ad_action_browse = 0x7f0200b2;
    public static final int umeng_xp_ad_action_browse_clicked = 0x7f0200b3;
    public static final int umeng_xp_ad_action_browse_selector = 0x7f0200b4;
    public static final int umeng_xp_ad_action_download = 0x7f0200b5;
    public static final int umeng_xp_ad_action_download_clicked = 0x7f0200b6;
    public static final int umeng_xp_ad_action_download_selector = 0x7f0200b7;
    public static final int umeng_xp_ad_action_open = 0x7f0200b8;
    public static final int umeng_xp_ad_action_open_clicked = 0x7f0200b9;
    public static final int umeng_xp_ad_action_open_selector = 0x7f0200ba;
    public static final int umeng_xp_ad_action_phone = 0x7f0200bb;
    public static final int umeng_xp_ad_action_phone_clicked = 0x7f0200bc;
    public static final int umeng_xp_ad_action_phone_selector = 0x7f0200bd;
    public static final int umeng_xp_back = 0x7f0200be;
    public static final int umeng_xp_back_button = 0x7f0200bf;
    public static final int umeng_xp_back_button_normal = 0x7f0200c0;
    public static final int umeng_xp_back_button_selected = 0x7f0200c1;
    public static final int umeng_xp_back_click = 0x7f0200c2;
    public static final int umeng_xp_banner_grey = 0x7f0200c3;
    public static final int umeng_xp_btn_gradient_dark_grey = 0x7f0200c4;
    public static final int umeng_xp_btn_gradient_grey = 0x7f0200c5;
    public static final int umeng_xp_button_cancel = 0x7f0200c6;
    public static final int umeng_xp_button_cancel_click = 0x7f0200c7;
    public static final int umeng_xp_button_cancel_selector = 0x7f0200c8;
    public static final int umeng_xp_button_download = 0x7f0200c9;
    public static final int umeng_xp_button_download_click = 0x7f0200ca;
    public static final int umeng_xp_button_download_selector = 0x7f0200cb;
    public static final int umeng_xp_container_banner_background_selector = 0x7f0200cc;
    public static final int umeng_xp_darkbg = 0x7f0200cd;
    public static final int umeng_xp_detail = 0x7f0200ce;
    public static final int umeng_xp_detail365 = 0x7f0200cf;
    public static final int umeng_xp_detail_bg = 0x7f0200d0;
    public static final int umeng_xp_download_dialog_bg = 0x7f0200d1;
    public static final int umeng_xp_download_dialog_close = 0x7f0200d2;
    public static final int umeng_xp_download_dialog_close_clicked = 0x7f0200d3;
    public static final int umeng_xp_download_dialog_close_selector = 0x7f0200d4;
    public static final int umeng_xp_download_gradient_grey = 0x7f0200d5;
    public static final int umeng_xp_gradient_grey = 0x7f0200d6;
    public static final int umeng_xp_gradient_grey1 = 0x7f0200d7;
    public static final int umeng_xp_gradient_grey2 = 0x7f0200d8;
    public static final int umeng_xp_greenbg_selector = 0x7f0200d9;
    public static final int umeng_xp_handler_rc = 0x7f0200da;
    public static final int umeng_xp_highlight_banner_background_selector = 0x7f0200db;
    public static final int umeng_xp_highlight_banner_bg = 0x7f0200dc;
    public static final int umeng_xp_highlight_footview_dashed_line = 0x7f0200dd;
    public static final int umeng_xp_highlight_footview_loading = 0x7f0200de;
    public static final int umeng_xp_highlight_item_bg = 0x7f0200df;
    public static final int umeng_xp_highlight_item_bg_clicked = 0x7f0200e0;
    public static final int umeng_xp_highlight_item_bg_selector = 0x7f0200e1;
    public static final int umeng_xp_horizontal_divider = 0x7f0200e2;
    public static final int umeng_xp_icon_background = 0x7f0200e3;
    public static final int umeng_xp_icon_background_clicked = 0x7f0200e4;
    public static final int umeng_xp_icon_background_selector = 0x7f0200e5;
    public static final int umeng_xp_kaijuan_bg = 0x7f0200e6;
    public static final int umeng_xp_large_gallery_failed = 0x7f0200e7;
    public static final int umeng_xp_large_gallery_item_bg = 0x7f0200e8;
    public static final int umeng_xp_link_radius_shape = 0x7f0200e9;
    public static final int umeng_xp_list_item_text_selector = 0x7f0200ea;
    public static final int umeng_xp_loading = 0x7f0200eb;
    public static final int umeng_xp_loading_seek = 0x7f0200ec;
    public static final int umeng_xp_more_bottom = 0x7f0200ed;
    public static final int umeng_xp_more_top = 0x7f0200ee;
    public static final int umeng_xp_new_tip = 0x7f0200ef;
    public static final int umeng_xp_new_tip_bg = 0x7f0200f0;
    public static final int umeng_xp_new_tip_button = 0x7f0200f1;
    public static final int umeng_xp_normal_banner_background_selector = 0x7f0200f2;
    public static final int umeng_xp_point_normal = 0x7f0200f3;
    public static final int umeng_xp_point_selected = 0x7f0200f4;
    public static final int umeng_xp_progressbar = 0x7f0200f5;
    public static final int umeng_xp_radius_shape = 0x7f0200f6;
    public static final int umeng_xp_recommend_titile_bg = 0x7f0200f7;
    public static final int umeng_xp_recoright = 0x7f0200f8;
    public static final int umeng_xp_seek = 0x7f0200f9;
    public static final int umeng_xp_seek_bg = 0x7f0200fa;
    public static final int umeng_xp_selector_back = 0x7f0200fb;
    public static final int umeng_xp_selector_cancel = 0x7f0200fc;
    public static final int umeng_xp_selector_download = 0x7f0200fd;
    public static final int umeng_xp_shadow_bg = 0x7f0200fe;
    public static final int umeng_xp_shape_conner_blackish_green = 0x7f0200ff;
    public static final int umeng_xp_shape_conner_green = 0x7f020100;
    public static final int umeng_xp_shape_gradient_blue = 0x7f020101;
    public static final int umeng_xp_shape_gradient_blue_container = 0x7f020102;
    public static final int umeng_xp_shape_gradient_blue_v2 = 0x7f020103;
    public static final int umeng_xp_shape_gradient_gray_stroke = 0x7f020104;
    public static final int umeng_xp_shape_gradient_grey_0 = 0x7f020105;
    public static final int umeng_xp_shape_gradient_grey_1 = 0x7f020106;
    public static final int umeng_xp_shape_gradient_grey_2 = 0x7f020107;
    public static final int umeng_xp_shape_gradient_grey_3 = 0x7f020108;
    public static final int umeng_xp_shape_gradient_grey_4 = 0x7f020109;
    public static final int umeng_xp_shape_gradient_grey_5 = 0x7f02010a;
    public static final int umeng_xp_shape_gradient_grey_7 = 0x7f02010b;
    public static final int umeng_xp_shape_gradient_grey_list = 0x7f02010c;
    public static final int umeng_xp_shape_grey = 0x7f02010d;
    public static final int umeng_xp_standalone_bg = 0x7f02010e;
    public static final int umeng_xp_strock_bg_1 = 0x7f02010f;
    public static final int umeng_xp_vertical_divider = 0x7f020110;
    public static final int umeng_xp_x_button = 0x7f020111;
    public static final int umeng_xp_x_button_clicked = 0x7f020112;
    public static final int umeng_xp_x_button_selector = 0x7f020113;
    public static final int umeng_xp_zhanwei = 0x7f020114;
    public static final int upload_gif1 = 0x7f020115;
    public static final int upload_gif2 = 0x7f020116;
    public static final int upload_gif3 = 0x7f020117;
    public static final int upload_gif4 = 0x7f020118;
    public static final int voice = 0x7f020119;
    public static final int voice_active = 0x7f02011a;
    public static final int voice_pause = 0x7f02011b;
    public static final int voice_play = 0x7f02011c;
  }
  public static final class id {
    public static final int HorizontalScrollView01 = 0x7f07012f;
    public static final int about_text = 0x7f07000f;
    public static final int ad_desc = 0x7f0700df;
    public static final int ad_download = 0x7f0700e0;
    public static final int ad_holder = 0x7f070098;
    public static final int ad_img = 0x7f0700dd;
    public static final int ad_title = 0x7f0700de;
    public static final int allpost_header = 0x7f070010;
    public static final int allpost_item = 0x7f070016;
    public static final int article_body = 0x7f070030;
    public static final int article_comment_list_item = 0x7f070049;
    public static final int article_content_field = 0x7f070038;
    public static final int article_item_id = 0x7f07008f;
    public static final int article_item_img = 0x7f070091;
    public static final int article_item_source = 0x7f0700cf;
    public static final int article_item_time = 0x7f070093;
    public static final int article_item_title = 0x7f070092;
    public static final int article_link_btn = 0x7f070039;
    public static final int article_source = 0x7f070037;
    public static final int article_title_field = 0x7f070035;
    public static final int bg = 0x7f0700d8;
    public static final int body = 0x7f07000c;
    public static final int both = 0x7f070003;
    public static final int btn_comment = 0x7f07005d;
    public static final int btn_comment_img = 0x7f07005e;
    public static final int btn_comment_text = 0x7f07005f;
    public static final int btn_continue = 0x7f07002c;
    public static final int btn_delete = 0x7f0700b6;
    public static final int btn_field = 0x7f070059;
    public static final int btn_fontsize_large = 0x7f07006a;
    public static final int btn_fontsize_normal = 0x7f070069;
    public static final int btn_fontsize_small = 0x7f070068;
    public static final int btn_footer_0 = 0x7f070089;
    public static final int btn_footer_1 = 0x7f07008a;
    public static final int btn_footer_2 = 0x7f07008b;
    public static final int btn_footer_3 = 0x7f07008c;
    public static final int btn_header_left = 0x7f07006d;
    public static final int btn_header_right_0 = 0x7f07006f;
    public static final int btn_header_right_1 = 0x7f07009c;
    public static final int btn_like = 0x7f07005a;
    public static final int btn_like_img = 0x7f07005b;
    public static final int btn_like_text = 0x7f07005c;
    public static final int btn_pause = 0x7f07002a;
    public static final int btn_play = 0x7f07002b;
    public static final int btn_record = 0x7f070047;
    public static final int btn_setting = 0x7f0700a2;
    public static final int btn_share = 0x7f070060;
    public static final int btn_share_img = 0x7f070061;
    public static final int btn_share_text = 0x7f070062;
    public static final int btn_sns_connect = 0x7f0700d4;
    public static final int btn_switch_to_keyboard = 0x7f070046;
    public static final int btn_switch_to_voice = 0x7f070043;
    public static final int card_top_field = 0x7f070094;
    public static final int cards_list = 0x7f07003d;
    public static final int cards_list_item = 0x7f07003e;
    public static final int char_zi = 0x7f0700b7;
    public static final int clip_img = 0x7f07003f;
    public static final int clip_name = 0x7f07001e;
    public static final int clip_num = 0x7f070040;
    public static final int comment = 0x7f070028;
    public static final int comment_button = 0x7f070025;
    public static final int comment_content = 0x7f07004b;
    public static final int comment_header = 0x7f070021;
    public static final int comment_item_0 = 0x7f070022;
    public static final int comment_item_1 = 0x7f070023;
    public static final int comment_item_2 = 0x7f070063;
    public static final int comment_keyboard = 0x7f070042;
    public static final int comment_length = 0x7f07002d;
    public static final int comment_list = 0x7f07003b;
    public static final int comment_list_head = 0x7f07003a;
    public static final int comment_num = 0x7f070099;
    public static final int comment_time = 0x7f07004a;
    public static final int comment_voice = 0x7f070045;
    public static final int comments_field = 0x7f070020;
    public static final int community_item = 0x7f070053;
    public static final int content = 0x7f07000d;
    public static final int count_desc = 0x7f0700d7;
    public static final int count_num = 0x7f0700b8;
    public static final int cover_item_id = 0x7f070095;
    public static final int cover_item_img = 0x7f070096;
    public static final int cover_item_title = 0x7f070097;
    public static final int cover_list = 0x7f070067;
    public static final int cover_pic = 0x7f070065;
    public static final int cover_title = 0x7f070066;
    public static final int disabled = 0x7f070000;
    public static final int divider = 0x7f0700fb;
    public static final int dlCon = 0x7f070107;
    public static final int draft_item_reason = 0x7f070073;
    public static final int draft_item_time = 0x7f070071;
    public static final int draft_item_title = 0x7f070072;
    public static final int draft_item_type = 0x7f070070;
    public static final int drop_down_to_refresh_list_last_updated_text = 0x7f070076;
    public static final int drop_down_to_refresh_list_progress = 0x7f070074;
    public static final int drop_down_to_refresh_list_text = 0x7f070075;
    public static final int edit_email = 0x7f07007f;
    public static final int edit_feedback = 0x7f07007d;
    public static final int edit_share_comment = 0x7f0700b3;
    public static final int feed_abs = 0x7f07007c;
    public static final int feed_date = 0x7f070081;
    public static final int feed_id = 0x7f070078;
    public static final int feed_img = 0x7f07007a;
    public static final int feed_img_field = 0x7f070079;
    public static final int feed_info = 0x7f070080;
    public static final int feed_item = 0x7f070077;
    public static final int feed_title = 0x7f07007b;
    public static final int fl_inner = 0x7f0700ca;
    public static final int flag_announcement = 0x7f070055;
    public static final int flag_recommend = 0x7f070056;
    public static final int flag_top = 0x7f070054;
    public static final int flip = 0x7f070008;
    public static final int footer = 0x7f07003c;
    public static final int gridview = 0x7f070009;
    public static final int header = 0x7f07002f;
    public static final int header_title = 0x7f07006e;
    public static final int header_title_img = 0x7f07009b;
    public static final int hit_count_ico = 0x7f070082;
    public static final int hit_count_num = 0x7f070083;
    public static final int horizontalScrolView_list_id = 0x7f070130;
    public static final int icon = 0x7f0700b0;
    public static final int image_frame = 0x7f07001b;
    public static final int img = 0x7f070058;
    public static final int img_frame = 0x7f070090;
    public static final int img_holder = 0x7f07008e;
    public static final int info_field = 0x7f0700b9;
    public static final int inter_web = 0x7f0700a7;
    public static final int item_desc = 0x7f0700a4;
    public static final int item_id = 0x7f0700a5;
    public static final int item_title = 0x7f0700a3;
    public static final int item_uploading_field = 0x7f070011;
    public static final int item_uploading_progress = 0x7f070012;
    public static final int item_uploading_text = 0x7f070013;
    public static final int like_button = 0x7f070024;
    public static final int list = 0x7f070014;
    public static final int load_more = 0x7f07004d;
    public static final int load_more_img = 0x7f07004e;
    public static final int loading_field = 0x7f070015;
    public static final int loading_field_item = 0x7f0700aa;
    public static final int loading_processBar = 0x7f0700a8;
    public static final int loading_text = 0x7f0700a9;
    public static final int main_header = 0x7f070051;
    public static final int main_list = 0x7f070050;
    public static final int main_page = 0x7f07004f;
    public static final int main_pic = 0x7f0700ad;
    public static final int manualOnly = 0x7f070004;
    public static final int menu = 0x7f07009d;
    public static final int menu_footer = 0x7f0700a1;
    public static final int menu_header = 0x7f07009e;
    public static final int menu_list = 0x7f0700a0;
    public static final int menu_list_body = 0x7f07009f;
    public static final int menu_list_item = 0x7f0700af;
    public static final int mis_search = 0x7f0700ce;
    public static final int more_comments = 0x7f070064;
    public static final int no_item = 0x7f0700ac;
    public static final int no_item_msg = 0x7f0700ab;
    public static final int notification = 0x7f070052;
    public static final int num_current = 0x7f070087;
    public static final int num_total = 0x7f070088;
    public static final int ownerAvatar = 0x7f070032;
    public static final int ownerComment = 0x7f070034;
    public static final int ownerName = 0x7f070033;
    public static final int owner_avatar = 0x7f070085;
    public static final int owner_field = 0x7f070031;
    public static final int owner_msg = 0x7f070084;
    public static final int pager_body = 0x7f070086;
    public static final int peek_picture = 0x7f0700b5;
    public static final int post_comment = 0x7f070044;
    public static final int post_date = 0x7f07001a;
    public static final int post_flag = 0x7f07001d;
    public static final int post_img = 0x7f07001c;
    public static final int pref_seekbar = 0x7f0700bc;
    public static final int pref_seekbar_text = 0x7f0700bd;
    public static final int progress = 0x7f0700be;
    public static final int progressBar = 0x7f07002e;
    public static final int progress_bar = 0x7f07009a;
    public static final int ptr_id_header = 0x7f0700bf;
    public static final int ptr_id_image = 0x7f0700c0;
    public static final int ptr_id_last_updated = 0x7f0700c4;
    public static final int ptr_id_spinner = 0x7f0700c1;
    public static final int ptr_id_text = 0x7f0700c3;
    public static final int ptr_id_textwrapper = 0x7f0700c2;
    public static final int publish_date = 0x7f070036;
    public static final int pullDownFromTop = 0x7f070005;
    public static final int pullFromEnd = 0x7f070002;
    public static final int pullFromStart = 0x7f070001;
    public static final int pullUpFromBottom = 0x7f070006;
    public static final int pull_to_refresh_header = 0x7f0700c5;
    public static final int pull_to_refresh_image = 0x7f0700c7;
    public static final int pull_to_refresh_listview = 0x7f0700d9;
    public static final int pull_to_refresh_progress = 0x7f0700c6;
    public static final int pull_to_refresh_sub_text = 0x7f0700cb;
    public static final int pull_to_refresh_text = 0x7f0700c8;
    public static final int pull_to_refresh_updated_at = 0x7f0700c9;
    public static final int refresh_title = 0x7f0700a6;
    public static final int rotate = 0x7f070007;
    public static final int scrollview = 0x7f07000b;
    public static final int search_box = 0x7f0700cc;
    public static final int search_text = 0x7f0700cd;
    public static final int share_image = 0x7f07006b;
    public static final int share_img = 0x7f0700b2;
    public static final int share_text = 0x7f07006c;
    public static final int sns_avatar = 0x7f0700d2;
    public static final int sns_connection_item = 0x7f0700d1;
    public static final int sns_list = 0x7f0700d0;
    public static final int sns_name = 0x7f0700d3;
    public static final int sns_sina = 0x7f0700ba;
    public static final int sns_tengxun = 0x7f0700bb;
    public static final int sns_username = 0x7f0700d5;
    public static final int start_camera = 0x7f0700b4;
    public static final int start_record = 0x7f070048;
    public static final int static_content = 0x7f0700d6;
    public static final int text = 0x7f07001f;
    public static final int textView1 = 0x7f0700ae;
    public static final int text_field = 0x7f070027;
    public static final int text_mode = 0x7f07008d;
    public static final int text_no_comment = 0x7f070041;
    public static final int text_your_email = 0x7f07007e;
    public static final int time = 0x7f0700b1;
    public static final int title = 0x7f070057;
    public static final int tv = 0x7f0700da;
    public static final int umeng_ad_img = 0x7f0700dc;
    public static final int umeng_btn = 0x7f0700db;
    public static final int umeng_common_app = 0x7f0700e1;
    public static final int umeng_common_appIcon = 0x7f0700e2;
    public static final int umeng_common_description = 0x7f0700e9;
    public static final int umeng_common_notification = 0x7f0700e7;
    public static final int umeng_common_notification_controller = 0x7f0700e4;
    public static final int umeng_common_progress_bar = 0x7f0700ea;
    public static final int umeng_common_progress_text = 0x7f0700e3;
    public static final int umeng_common_rich_notification_cancel = 0x7f0700e6;
    public static final int umeng_common_rich_notification_continue = 0x7f0700e5;
    public static final int umeng_common_title = 0x7f0700e8;
    public static final int umeng_xp_ScrollView = 0x7f070105;
    public static final int umeng_xp_actionBar = 0x7f0700f2;
    public static final int umeng_xp_ad_action_btn = 0x7f07010e;
    public static final int umeng_xp_appIcon0 = 0x7f0700ee;
    public static final int umeng_xp_appname = 0x7f070103;
    public static final int umeng_xp_back = 0x7f0700f9;
    public static final int umeng_xp_banner = 0x7f070100;
    public static final int umeng_xp_banner_bg = 0x7f0700ed;
    public static final int umeng_xp_banner_more_txt = 0x7f070110;
    public static final int umeng_xp_bottom = 0x7f0700f8;
    public static final int umeng_xp_button = 0x7f070118;
    public static final int umeng_xp_cancel = 0x7f0700f3;
    public static final int umeng_xp_content = 0x7f07010f;
    public static final int umeng_xp_content0 = 0x7f0700ff;
    public static final int umeng_xp_des = 0x7f07010d;
    public static final int umeng_xp_des0 = 0x7f070106;
    public static final int umeng_xp_descript = 0x7f07011a;
    public static final int umeng_xp_detail0 = 0x7f070101;
    public static final int umeng_xp_dev = 0x7f070104;
    public static final int umeng_xp_display_first = 0x7f0700ec;
    public static final int umeng_xp_display_second = 0x7f0700f0;
    public static final int umeng_xp_display_switch = 0x7f0700eb;
    public static final int umeng_xp_dlCon = 0x7f070113;
    public static final int umeng_xp_download = 0x7f070102;
    public static final int umeng_xp_download_popup_title = 0x7f070117;
    public static final int umeng_xp_flipper = 0x7f0700ef;
    public static final int umeng_xp_float_dialog_close = 0x7f07011e;
    public static final int umeng_xp_float_dialog_content = 0x7f07011d;
    public static final int umeng_xp_float_dialog_root = 0x7f07011c;
    public static final int umeng_xp_gallery = 0x7f070122;
    public static final int umeng_xp_gallery_entity = 0x7f070127;
    public static final int umeng_xp_gallery_errorpage = 0x7f07012a;
    public static final int umeng_xp_gallery_page_pointer = 0x7f070123;
    public static final int umeng_xp_gallery_pointer = 0x7f070128;
    public static final int umeng_xp_gallery_progress = 0x7f070129;
    public static final int umeng_xp_handler_grid_item_icon = 0x7f070124;
    public static final int umeng_xp_handler_grid_item_tv = 0x7f070125;
    public static final int umeng_xp_icon = 0x7f07010a;
    public static final int umeng_xp_icon_area = 0x7f070109;
    public static final int umeng_xp_imagev = 0x7f07011b;
    public static final int umeng_xp_large_gallery_item_imv = 0x7f07012b;
    public static final int umeng_xp_large_gallery_item_progressbar = 0x7f07012c;
    public static final int umeng_xp_list = 0x7f070120;
    public static final int umeng_xp_loading = 0x7f0700f6;
    public static final int umeng_xp_loading_progress = 0x7f0700f7;
    public static final int umeng_xp_loading_view = 0x7f0700f5;
    public static final int umeng_xp_message = 0x7f070112;
    public static final int umeng_xp_more = 0x7f0700fa;
    public static final int umeng_xp_name = 0x7f07010c;
    public static final int umeng_xp_name0 = 0x7f0700fd;
    public static final int umeng_xp_new_tip = 0x7f07010b;
    public static final int umeng_xp_ok = 0x7f070116;
    public static final int umeng_xp_open_type = 0x7f070126;
    public static final int umeng_xp_panelHeight = 0x7f070111;
    public static final int umeng_xp_pb = 0x7f070108;
    public static final int umeng_xp_photo = 0x7f070114;
    public static final int umeng_xp_recom = 0x7f07012e;
    public static final int umeng_xp_rootId = 0x7f07011f;
    public static final int umeng_xp_scroll_view_item_id = 0x7f07012d;
    public static final int umeng_xp_size = 0x7f070115;
    public static final int umeng_xp_size0 = 0x7f0700fe;
    public static final int umeng_xp_template_content = 0x7f070121;
    public static final int umeng_xp_title = 0x7f070119;
    public static final int umeng_xp_titleContainer = 0x7f0700fc;
    public static final int umeng_xp_web_main = 0x7f0700f1;
    public static final int umeng_xp_webview = 0x7f070131;
    public static final int upload_again = 0x7f07004c;
    public static final int user_avatar = 0x7f070018;
    public static final int user_field = 0x7f070017;
    public static final int user_name = 0x7f070019;
    public static final int username = 0x7f070026;
    public static final int version = 0x7f07000e;
    public static final int voice_field = 0x7f070029;
    public static final int webView = 0x7f0700f4;
    public static final int webview = 0x7f07000a;
  }
  public static final class integer {
    public static final int post_char_size = 0x7f0a0002;
    public static final int umeng_ad_start_offset = 0x7f0a0001;
    public static final int umeng_ad_style = 0x7f0a0000;
  }
  public static final class layout {
    public static final int about = 0x7f030000;
    public static final int allpost = 0x7f030001;
    public static final int allpost_item = 0x7f030002;
    public static final int allpost_item_comment_item = 0x7f030003;
    public static final int article = 0x7f030004;
    public static final int cards_list = 0x7f030005;
    public static final int cards_list_item = 0x7f030006;
    public static final int comment = 0x7f030007;
    public static final int comment_list_item = 0x7f030008;
    public static final int comment_list_item_voice = 0x7f030009;
    public static final int comment_load_more = 0x7f03000a;
    public static final int community = 0x7f03000b;
    public static final int community_item = 0x7f03000c;
    public static final int community_item_comment_item = 0x7f03000d;
    public static final int cover = 0x7f03000e;
    public static final int coverlist = 0x7f03000f;
    public static final int dialog_clear_cache = 0x7f030010;
    public static final int dialog_fontsize = 0x7f030011;
    public static final int dialog_share_to_weichat = 0x7f030012;
    public static final int draft = 0x7f030013;
    public static final int draft_item = 0x7f030014;
    public static final int drop_down_to_refresh_list_header = 0x7f030015;
    public static final int feed_0 = 0x7f030016;
    public static final int feed_1 = 0x7f030017;
    public static final int feed_2 = 0x7f030018;
    public static final int feedback = 0x7f030019;
    public static final int feedpart_feed_info = 0x7f03001a;
    public static final int feedpart_owner_field_v3 = 0x7f03001b;
    public static final int img_viewer = 0x7f03001c;
    public static final int img_viewer_edge = 0x7f03001d;
    public static final int img_viewer_item = 0x7f03001e;
    public static final int in_article_item = 0x7f03001f;
    public static final int in_article_item_v2 = 0x7f030020;
    public static final int in_article_no_item = 0x7f030021;
    public static final int in_card_pic_1 = 0x7f030022;
    public static final int in_card_pic_2 = 0x7f030023;
    public static final int in_card_txt = 0x7f030024;
    public static final int in_cover_list_item = 0x7f030025;
    public static final int in_frame = 0x7f030026;
    public static final int in_frame_article_footer = 0x7f030027;
    public static final int in_frame_article_header = 0x7f030028;
    public static final int in_frame_footer = 0x7f030029;
    public static final int in_frame_header = 0x7f03002a;
    public static final int in_frame_header_1btn = 0x7f03002b;
    public static final int in_frame_header_2btn = 0x7f03002c;
    public static final int in_frame_header_2btn_sp = 0x7f03002d;
    public static final int in_frame_header_2btn_sp2 = 0x7f03002e;
    public static final int in_frame_header_3btn = 0x7f03002f;
    public static final int in_frame_header_3btn_sp = 0x7f030030;
    public static final int in_load_more_item = 0x7f030031;
    public static final int in_menu = 0x7f030032;
    public static final int in_menu_list_item = 0x7f030033;
    public static final int in_menu_list_item_fixed = 0x7f030034;
    public static final int in_menu_list_item_mylike = 0x7f030035;
    public static final int in_menu_list_item_search = 0x7f030036;
    public static final int in_refresh_list = 0x7f030037;
    public static final int internal_browser = 0x7f030038;
    public static final int loading_v1 = 0x7f030039;
    public static final int loading_v2 = 0x7f03003a;
    public static final int main = 0x7f03003b;
    public static final int main_v3 = 0x7f03003c;
    public static final int main_v4 = 0x7f03003d;
    public static final int main_v5 = 0x7f03003e;
    public static final int menu = 0x7f03003f;
    public static final int menu_finish = 0x7f030040;
    public static final int menu_list_item = 0x7f030041;
    public static final int notification = 0x7f030042;
    public static final int post_new = 0x7f030043;
    public static final int post_new_v2 = 0x7f030044;
    public static final int post_new_v3 = 0x7f030045;
    public static final int pref_seekbar = 0x7f030046;
    public static final int progress = 0x7f030047;
    public static final int ptr_header = 0x7f030048;
    public static final int pull_to_refresh_header = 0x7f030049;
    public static final int pull_to_refresh_header_horizontal = 0x7f03004a;
    public static final int pull_to_refresh_header_vertical = 0x7f03004b;
    public static final int search = 0x7f03004c;
    public static final int search_item = 0x7f03004d;
    public static final int search_load_more = 0x7f03004e;
    public static final int setting = 0x7f03004f;
    public static final int setting_sns_connection = 0x7f030050;
    public static final int setting_sns_connection_item_0 = 0x7f030051;
    public static final int setting_sns_connection_item_1 = 0x7f030052;
    public static final int share = 0x7f030053;
    public static final int splash = 0x7f030054;
    public static final int test_main = 0x7f030055;
    public static final int test_refresh_list_item = 0x7f030056;
    public static final int umeng_ad = 0x7f030057;
    public static final int umeng_ad_alternative = 0x7f030058;
    public static final int umeng_ad_custom = 0x7f030059;
    public static final int umeng_common_download_notification = 0x7f03005a;
    public static final int umeng_xp_banner = 0x7f03005b;
    public static final int umeng_xp_clould_dialog = 0x7f03005c;
    public static final int umeng_xp_component_back_bottom = 0x7f03005d;
    public static final int umeng_xp_component_back_top = 0x7f03005e;
    public static final int umeng_xp_component_flipper_content = 0x7f03005f;
    public static final int umeng_xp_component_focus_banner = 0x7f030060;
    public static final int umeng_xp_component_foucused_app = 0x7f030061;
    public static final int umeng_xp_container_banner = 0x7f030062;
    public static final int umeng_xp_container_banner_more = 0x7f030063;
    public static final int umeng_xp_download_dialog = 0x7f030064;
    public static final int umeng_xp_download_dialog_landscape = 0x7f030065;
    public static final int umeng_xp_fimageview_landscape = 0x7f030066;
    public static final int umeng_xp_fimageview_portrait = 0x7f030067;
    public static final int umeng_xp_floatdialog_content = 0x7f030068;
    public static final int umeng_xp_full_screen_focus = 0x7f030069;
    public static final int umeng_xp_full_screen_list = 0x7f03006a;
    public static final int umeng_xp_full_screen_list_layout = 0x7f03006b;
    public static final int umeng_xp_handler_gallery = 0x7f03006c;
    public static final int umeng_xp_handler_grid_item = 0x7f03006d;
    public static final int umeng_xp_handler_template = 0x7f03006e;
    public static final int umeng_xp_highlight_banner = 0x7f03006f;
    public static final int umeng_xp_highlight_banner_more = 0x7f030070;
    public static final int umeng_xp_large_gallery = 0x7f030071;
    public static final int umeng_xp_large_gallery_item = 0x7f030072;
    public static final int umeng_xp_normal_banner = 0x7f030073;
    public static final int umeng_xp_partners_banner = 0x7f030074;
    public static final int umeng_xp_partners_banner_grid_item = 0x7f030075;
    public static final int umeng_xp_recom_header = 0x7f030076;
    public static final int umeng_xp_scroll_view_list = 0x7f030077;
    public static final int umeng_xp_webview_landing_page = 0x7f030078;
  }
  public static final class string {
    public static final int about_text = 0x7f09000a;
    public static final int add_picture = 0x7f090068;
    public static final int app = 0x7f090006;
    public static final int app_clips_title = 0x7f090071;
    public static final int app_en_name = 0x7f090001;
    public static final int app_name = 0x7f090004;
    public static final int app_type = 0x7f090007;
    public static final int bind_fail = 0x7f09005f;
    public static final int bind_success = 0x7f09005e;
    public static final int btn_about = 0x7f090024;
    public static final int btn_bind = 0x7f09005c;
    public static final int btn_camera = 0x7f090069;
    public static final int btn_cancel = 0x7f090022;
    public static final int btn_clean = 0x7f090023;
    public static final int btn_close = 0x7f09002a;
    public static final int btn_clr_draft = 0x7f0900ad;
    public static final int btn_comment = 0x7f090028;
    public static final int btn_continue = 0x7f090045;
    public static final int btn_delete = 0x7f0900b2;
    public static final int btn_download = 0x7f090029;
    public static final int btn_draft_next = 0x7f0900af;
    public static final int btn_like = 0x7f090027;
    public static final int btn_ok = 0x7f090021;
    public static final int btn_pause = 0x7f090044;
    public static final int btn_play = 0x7f090043;
    public static final int btn_post = 0x7f090025;
    public static final int btn_reedit = 0x7f0900b3;
    public static final int btn_retry = 0x7f0900b1;
    public static final int btn_return = 0x7f09002b;
    public static final int btn_save_draft = 0x7f0900ae;
    public static final int btn_search = 0x7f09002c;
    public static final int btn_select_pic = 0x7f0900b0;
    public static final int btn_select_picture_from_album = 0x7f09006a;
    public static final int btn_share = 0x7f09002d;
    public static final int btn_submit = 0x7f090026;
    public static final int btn_unbind = 0x7f09005d;
    public static final int btn_update = 0x7f09002e;
    public static final int card_mode = 0x7f090017;
    public static final int channel = 0x7f090066;
    public static final int char_chaochu = 0x7f09004e;
    public static final int char_colon = 0x7f09001e;
    public static final int char_dot = 0x7f090020;
    public static final int char_null = 0x7f09001f;
    public static final int char_sheng = 0x7f09004d;
    public static final int char_slash = 0x7f09001d;
    public static final int char_zi = 0x7f09004c;
    public static final int check_original_content = 0x7f09003f;
    public static final int check_update = 0x7f090098;
    public static final int checking_update = 0x7f090099;
    public static final int cleaning_cache = 0x7f09007f;
    public static final int clear_cache = 0x7f09007d;
    public static final int comment_hint = 0x7f090019;
    public static final int cover = 0x7f09006f;
    public static final int cover_desc = 0x7f090070;
    public static final int current_cache = 0x7f09007e;
    public static final int desc = 0x7f090018;
    public static final int draft = 0x7f090074;
    public static final int drop_down_to_refresh_list_pull_tips = 0x7f09009d;
    public static final int drop_down_to_refresh_list_refreshing_tips = 0x7f09009f;
    public static final int drop_down_to_refresh_list_release_tips = 0x7f09009e;
    public static final int edit_email_hint = 0x7f090097;
    public static final int edit_feedback_hint = 0x7f090096;
    public static final int edit_post_new_hint = 0x7f09006b;
    public static final int edit_share_comment_hint = 0x7f09004b;
    public static final int enable_notification = 0x7f09007c;
    public static final int enable_wifi_auto_download = 0x7f09008f;
    public static final int enable_wifi_auto_download_summary = 0x7f090090;
    public static final int error_network_connection_fail = 0x7f090053;
    public static final int error_server_return_data_fail = 0x7f090054;
    public static final int error_unknown = 0x7f090055;
    public static final int feed = 0x7f09006d;
    public static final int feed_desc = 0x7f09006e;
    public static final int feedback = 0x7f090094;
    public static final int finish_cleaning_cache = 0x7f090080;
    public static final int flag_announcement = 0x7f0900a4;
    public static final int flag_recommend = 0x7f0900a6;
    public static final int flag_top = 0x7f0900a5;
    public static final int font_size = 0x7f090088;
    public static final int font_size_dtitle = 0x7f09008a;
    public static final int font_size_summary = 0x7f090089;
    public static final int has_new_version = 0x7f09009a;
    public static final int has_no_new_version = 0x7f09009b;
    public static final int has_no_new_version_msg = 0x7f09009c;
    public static final int header_title = 0x7f09001a;
    public static final int hold_to_talk = 0x7f090046;
    public static final int img_viewer_lock_picture = 0x7f09003d;
    public static final int load_more = 0x7f09001b;
    public static final int load_more_search = 0x7f09001c;
    public static final int main_activity_name = 0x7f090002;
    public static final int more = 0x7f090049;
    public static final int more_comments = 0x7f090048;
    public static final int more_info_togo = 0x7f090058;
    public static final int more_search = 0x7f0900a2;
    public static final int my_like = 0x7f090072;
    public static final int need_ad = 0x7f09000b;
    public static final int need_cover = 0x7f090009;
    public static final int need_post = 0x7f090008;
    public static final int need_push = 0x7f090000;
    public static final int network_pref = 0x7f09008b;
    public static final int network_saving = 0x7f09008c;
    public static final int network_saving_dtitle = 0x7f09008e;
    public static final int network_saving_summary = 0x7f09008d;
    public static final int no_article_message = 0x7f0900a0;
    public static final int no_comments = 0x7f090047;
    public static final int no_more = 0x7f090040;
    public static final int notification_post = 0x7f0900a8;
    public static final int notification_pref = 0x7f09007b;
    public static final int notification_upload_failed = 0x7f0900ac;
    public static final int notification_uploading_post = 0x7f0900a9;
    public static final int notification_uploading_progress = 0x7f0900ab;
    public static final int notification_uploadsuccess_post = 0x7f0900aa;
    public static final int others_pref = 0x7f090091;
    public static final int post_activity_name = 0x7f090003;
    public static final int post_new_hint = 0x7f09006c;
    public static final int post_to = 0x7f090065;
    public static final int posted = 0x7f0900a7;
    public static final int ptr_last_updated = 0x7f090015;
    public static final int ptr_pull_to_refresh = 0x7f090012;
    public static final int ptr_refreshing = 0x7f090014;
    public static final int ptr_release_to_refresh = 0x7f090013;
    public static final int pull_to_refresh_from_bottom_pull_label = 0x7f09000f;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f090011;
    public static final int pull_to_refresh_from_bottom_release_label = 0x7f090010;
    public static final int pull_to_refresh_pull_label = 0x7f09000c;
    public static final int pull_to_refresh_refreshing_label = 0x7f09000e;
    public static final int pull_to_refresh_release_label = 0x7f09000d;
    public static final int pull_to_refresh_tap_label = 0x7f090016;
    public static final int rate_us = 0x7f090092;
    public static final int rate_us_summary = 0x7f090093;
    public static final int read_it_later = 0x7f090082;
    public static final int read_it_later_dtitle = 0x7f090084;
    public static final int read_it_later_summary = 0x7f090083;
    public static final int reading_pref = 0x7f090081;
    public static final int screen_brightness = 0x7f090085;
    public static final int screen_brightness_dtitle = 0x7f090087;
    public static final int screen_brightness_summary = 0x7f090086;
    public static final int search = 0x7f090073;
    public static final int search_hint = 0x7f090039;
    public static final int searching_hint = 0x7f0900a1;
    public static final int share_to = 0x7f09004f;
    public static final int slide_to_return = 0x7f09002f;
    public static final int slot_id = 0x7f090005;
    public static final int sns_auto_share = 0x7f090079;
    public static final int sns_auto_share_summary = 0x7f09007a;
    public static final int sns_connection = 0x7f090077;
    public static final int sns_connection_summary = 0x7f090078;
    public static final int sns_pref = 0x7f090076;
    public static final int test_data = 0x7f090031;
    public static final int test_data_15 = 0x7f090033;
    public static final int test_data_5 = 0x7f090032;
    public static final int test_date = 0x7f090035;
    public static final int test_name = 0x7f090030;
    public static final int test_num = 0x7f090034;
    public static final int text_comment_colon = 0x7f090064;
    public static final int text_share_fail = 0x7f090052;
    public static final int text_share_succeed = 0x7f090051;
    public static final int text_thanks_feedback = 0x7f09005a;
    public static final int text_too_many_words = 0x7f090050;
    public static final int title_activity_about = 0x7f090057;
    public static final int title_activity_allpost = 0x7f090063;
    public static final int title_activity_article = 0x7f09003c;
    public static final int title_activity_comment = 0x7f090042;
    public static final int title_activity_community = 0x7f0900a3;
    public static final int title_activity_cover = 0x7f09003a;
    public static final int title_activity_feed = 0x7f090037;
    public static final int title_activity_feedback = 0x7f090059;
    public static final int title_activity_main = 0x7f090036;
    public static final int title_activity_notification = 0x7f09003e;
    public static final int title_activity_post_new = 0x7f090067;
    public static final int title_activity_search = 0x7f090038;
    public static final int title_activity_setting = 0x7f090056;
    public static final int title_activity_setting_sns_connection = 0x7f09005b;
    public static final int title_activity_share = 0x7f09004a;
    public static final int title_activity_welcome = 0x7f09003b;
    public static final int top_comment = 0x7f090041;
    public static final int umeng_common_action_cancel = 0x7f0900b8;
    public static final int umeng_common_action_continue = 0x7f0900b7;
    public static final int umeng_common_action_info_exist = 0x7f0900b4;
    public static final int umeng_common_action_pause = 0x7f0900b6;
    public static final int umeng_common_download_failed = 0x7f0900bb;
    public static final int umeng_common_download_notification_prefix = 0x7f0900b9;
    public static final int umeng_common_info_interrupt = 0x7f0900b5;
    public static final int umeng_common_network_break_alert = 0x7f0900ba;
    public static final int umeng_xp_action_browse = 0x7f0900be;
    public static final int umeng_xp_action_callphone = 0x7f0900c0;
    public static final int umeng_xp_action_download = 0x7f0900bf;
    public static final int umeng_xp_action_open = 0x7f0900bd;
    public static final int umeng_xp_back = 0x7f0900c3;
    public static final int umeng_xp_back_to_top = 0x7f0900c2;
    public static final int umeng_xp_dowloadOrNot = 0x7f0900c4;
    public static final int umeng_xp_dowload_dialog_cinfo = 0x7f0900c7;
    public static final int umeng_xp_dowload_dialog_dinfo = 0x7f0900c6;
    public static final int umeng_xp_failed_loading = 0x7f0900c8;
    public static final int umeng_xp_info_banner_deprecated = 0x7f0900cc;
    public static final int umeng_xp_more = 0x7f0900c1;
    public static final int umeng_xp_network_break_alert = 0x7f0900cb;
    public static final int umeng_xp_no_browser_tips = 0x7f0900c9;
    public static final int umeng_xp_size = 0x7f0900bc;
    public static final int umeng_xp_tip_download_pre = 0x7f0900ca;
    public static final int umeng_xp_title_info = 0x7f0900c5;
    public static final int unbind_fail = 0x7f090061;
    public static final int unbind_success = 0x7f090060;
    public static final int unbinding = 0x7f090062;
    public static final int visitor = 0x7f090075;
    public static final int your_email = 0x7f090095;
  }
  public static final class style {
    public static final int AnimationFade = 0x7f0c001e;
    public static final int allpost_item_field = 0x7f0c0040;
    public static final int allpost_post_flag_text = 0x7f0c0041;
    public static final int app_theme = 0x7f0c0007;
    public static final int article_footer = 0x7f0c000d;
    public static final int article_header = 0x7f0c000c;
    public static final int article_header_title = 0x7f0c000e;
    public static final int article_item = 0x7f0c003d;
    public static final int article_item_source = 0x7f0c003f;
    public static final int article_item_title = 0x7f0c003e;
    public static final int article_unit_field = 0x7f0c0030;
    public static final int banner_btn = 0x7f0c0016;
    public static final int body = 0x7f0c000f;
    public static final int body_bg = 0x7f0c0010;
    public static final int btn = 0x7f0c0011;
    public static final int btn_footer = 0x7f0c0017;
    public static final int btn_footer_sp = 0x7f0c0018;
    public static final int btn_header = 0x7f0c0019;
    public static final int btn_header_cancel = 0x7f0c001b;
    public static final int btn_header_sp = 0x7f0c001a;
    public static final int btn_style0 = 0x7f0c0013;
    public static final int btn_style1 = 0x7f0c0014;
    public static final int btn_style2 = 0x7f0c0015;
    public static final int btn_tiny = 0x7f0c0012;
    public static final int card_fixed_height = 0x7f0c002d;
    public static final int card_fixed_height_field = 0x7f0c002f;
    public static final int card_item = 0x7f0c002e;
    public static final int comment_footer = 0x7f0c000b;
    public static final int common_activity_animation = 0x7f0c001d;
    public static final int common_window_animation = 0x7f0c001c;
    public static final int community_btn = 0x7f0c0044;
    public static final int community_btn_img = 0x7f0c0046;
    public static final int community_btn_text = 0x7f0c0045;
    public static final int community_item_field = 0x7f0c0042;
    public static final int community_item_flag_text = 0x7f0c0043;
    public static final int cube = 0x7f0c0024;
    public static final int cube_20 = 0x7f0c0025;
    public static final int cube_25 = 0x7f0c0026;
    public static final int cube_30 = 0x7f0c0027;
    public static final int cube_35 = 0x7f0c0028;
    public static final int cube_40 = 0x7f0c0029;
    public static final int cube_50 = 0x7f0c002a;
    public static final int cube_60 = 0x7f0c002b;
    public static final int draft_reason = 0x7f0c0047;
    public static final int draft_type = 0x7f0c0048;
    public static final int fontsize_dialog = 0x7f0c0031;
    public static final int fontsize_dialog_btn = 0x7f0c0032;
    public static final int footer = 0x7f0c000a;
    public static final int header = 0x7f0c0008;
    public static final int header_draft_title = 0x7f0c0049;
    public static final int header_title = 0x7f0c0009;
    public static final int img_frame = 0x7f0c002c;
    public static final int img_viewer_title = 0x7f0c0033;
    public static final int list_seperator = 0x7f0c0020;
    public static final int menu_anim_style = 0x7f0c003c;
    public static final int menu_banner = 0x7f0c0034;
    public static final int menu_list_item = 0x7f0c0035;
    public static final int menu_list_item_fixed = 0x7f0c0036;
    public static final int menu_list_item_fixed_title = 0x7f0c003b;
    public static final int menu_list_item_normal = 0x7f0c0037;
    public static final int menu_list_item_selected = 0x7f0c0038;
    public static final int menu_list_item_title = 0x7f0c003a;
    public static final int menu_list_item_title_desc = 0x7f0c0039;
    public static final int ptr_arrow = 0x7f0c0002;
    public static final int ptr_header = 0x7f0c0001;
    public static final int ptr_headerContainer = 0x7f0c0000;
    public static final int ptr_last_updated = 0x7f0c0006;
    public static final int ptr_spinner = 0x7f0c0003;
    public static final int ptr_text = 0x7f0c0005;
    public static final int ptr_textwrapper = 0x7f0c0004;
    public static final int seperator_dark_down = 0x7f0c0022;
    public static final int seperator_dark_up = 0x7f0c0021;
    public static final int shape_flag_style2 = 0x7f0c001f;
    public static final int text_single_line = 0x7f0c0023;
    public static final int umeng_xp_dialog_animations = 0x7f0c0051;
    public static final int umeng_xp_dialog_but = 0x7f0c004d;
    public static final int umeng_xp_dialog_cancel = 0x7f0c004f;
    public static final int umeng_xp_dialog_download = 0x7f0c004e;
    public static final int umeng_xp_dialog_download_window = 0x7f0c0050;
    public static final int umeng_xp_download_but = 0x7f0c004b;
    public static final int umeng_xp_grad_but = 0x7f0c004a;
    public static final int umeng_xp_more_but = 0x7f0c004c;
  }
  public static final class styleable {
    public static final int PullToRefresh_ptrAdapterViewBackground = 16;
    public static final int PullToRefresh_ptrAnimationStyle = 12;
    public static final int PullToRefresh_ptrDrawable = 6;
    public static final int PullToRefresh_ptrDrawableBottom = 18;
    public static final int PullToRefresh_ptrDrawableEnd = 8;
    public static final int PullToRefresh_ptrDrawableStart = 7;
    public static final int PullToRefresh_ptrDrawableTop = 17;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrOverScroll = 9;
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
    public static final int PullToRefresh_ptrShowIndicator = 5;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    public static final int[] PullToRefresh = {
      0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
      0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
      0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
      0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
    };
  }
  public static final class xml {
    public static final int preferences = 0x7f050000;
    public static final int preferences_full = 0x7f050001;
  }
}
