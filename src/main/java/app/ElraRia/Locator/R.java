package app.ElraRia.Locator;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f060001;
        public static final int ghostwhite=0x7f060003;
        public static final int green=0x7f060004;
        public static final int red=0x7f060005;
        public static final int slate_blue=0x7f060002;
        public static final int white=0x7f060000;
    }
    public static final class drawable {
        public static final int baner=0x7f020000;
        public static final int btn_star_big_off=0x7f020001;
        public static final int btn_star_big_on_pressed=0x7f020002;
        public static final int btn_star_little_off=0x7f020003;
        public static final int btn_star_little_on_pressed=0x7f020004;
        public static final int call=0x7f020005;
        public static final int call_little=0x7f020006;
        public static final int filter=0x7f020007;
        public static final int globe=0x7f020008;
        public static final int globe_little=0x7f020009;
        public static final int grass=0x7f02000a;
        public static final int ic_menu_agenda=0x7f02000b;
        public static final int ic_menu_directions_little=0x7f02000c;
        public static final int ic_menu_favorite=0x7f02000d;
        public static final int ic_menu_home=0x7f02000e;
        public static final int ic_menu_mapmode=0x7f02000f;
        public static final int ic_menu_mapmode_little=0x7f020010;
        public static final int ic_menu_send=0x7f020011;
        public static final int ic_menu_send_little=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int logo=0x7f020014;
        public static final int no_type1_icon=0x7f020015;
        public static final int no_type2_icon=0x7f020016;
        public static final int no_type3_icon=0x7f020017;
        public static final int no_type4_icon=0x7f020018;
        public static final int no_type5_icon=0x7f020019;
        public static final int no_type6_icon=0x7f02001a;
        public static final int sky=0x7f02001b;
        public static final int type1_icon=0x7f02001c;
        public static final int type2_icon=0x7f02001d;
        public static final int type3_icon=0x7f02001e;
        public static final int type4_icon=0x7f02001f;
        public static final int type5_icon=0x7f020020;
        public static final int type6_icon=0x7f020021;
        public static final int you_are_here_icon=0x7f020022;
    }
    public static final class id {
        public static final int ImageView01=0x7f080000;
        public static final int address=0x7f080009;
        public static final int address_button=0x7f080013;
        public static final int att_value_name1=0x7f080006;
        public static final int att_value_name2=0x7f080008;
        public static final int attribute1_button=0x7f08001b;
        public static final int attribute1_text=0x7f08001a;
        public static final int attribute2_button=0x7f08001c;
        public static final int attribute_name1=0x7f080005;
        public static final int attribute_name2=0x7f080007;
        public static final int city_act=0x7f080036;
        public static final int city_search_button=0x7f08002b;
        public static final int city_state_country=0x7f08000a;
        public static final int clear_button=0x7f08001e;
        public static final int click_here=0x7f080012;
        public static final int country_act=0x7f080033;
        public static final int curr_location_text=0x7f080022;
        public static final int date=0x7f080011;
        public static final int directions_button=0x7f080017;
        public static final int distance=0x7f080004;
        public static final int distance_text=0x7f080003;
        public static final int email=0x7f080010;
        public static final int email_button=0x7f080016;
        public static final int emptylayout1=0x7f08001f;
        public static final int favorites=0x7f08003d;
        public static final int favorites_button=0x7f080018;
        public static final int favorites_icon=0x7f080032;
        public static final int filter=0x7f08003e;
        public static final int fax=0x7f08000e;
        public static final int find_button=0x7f08001d;
        public static final int find_near_me_button=0x7f080021;
        public static final int length_range=0x7f080039;
        public static final int linear_layout=0x7f080029;
        public static final int mainlayout=0x7f08002c;
        public static final int mapView=0x7f08002d;
        public static final int map_ll=0x7f08002e;
        public static final int my_location=0x7f080038;
        public static final int near_me=0x7f08003c;
        public static final int object_name=0x7f080002;
        public static final int objects_list=0x7f080020;
        public static final int phone=0x7f08000d;
        public static final int phone_button=0x7f080014;
        public static final int preference_first_line=0x7f080030;
        public static final int preference_value=0x7f080031;
        public static final int search=0x7f08003b;
        public static final int second_address=0x7f08000b;
        public static final int seek_range=0x7f08003a;
        public static final int specific_location_button=0x7f08002a;
        public static final int spinner=0x7f080019;
        public static final int state=0x7f080034;
        public static final int state_act=0x7f080035;
        public static final int transparent_panel=0x7f08002f;
        public static final int type1_button=0x7f080024;
        public static final int type2_button=0x7f080023;
        public static final int type3_button=0x7f080025;
        public static final int type4_button=0x7f080026;
        public static final int type5_button=0x7f080027;
        public static final int type6_button=0x7f080028;
        public static final int type_icon=0x7f080001;
        public static final int website=0x7f08000f;
        public static final int website_button=0x7f080015;
        public static final int zip_code=0x7f08000c;
        public static final int zip_text=0x7f080037;
    }
    public static final class layout {
        public static final int details_form=0x7f030000;
        public static final int filter_form=0x7f030001;
        public static final int list_tab=0x7f030002;
        public static final int main_form=0x7f030003;
        public static final int map_form=0x7f030004;
        public static final int map_tab=0x7f030005;
        public static final int preference_with_value=0x7f030006;
        public static final int row=0x7f030007;
        public static final int search_location=0x7f030008;
        public static final int search_near_me=0x7f030009;
        public static final int splashscreen=0x7f03000a;
    }
    public static final class menu {
        public static final int details_form_menu=0x7f070000;
        public static final int list_tab_menu=0x7f070001;
        public static final int main_form_menu=0x7f070002;
        public static final int map_form_menu=0x7f070003;
        public static final int search_location_menu=0x7f070004;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int mapview_name=0x7f050003;
        public static final int service_list=0x7f050002;
    }
    public static final class array {
        public static final int services=0x7f040000;
    }
}
