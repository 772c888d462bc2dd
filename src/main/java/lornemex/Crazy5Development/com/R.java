package lornemex.Crazy5Development.com;

public final class R {
    public static final class attr {
        /** <p>May be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>",
"#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
<p>This is a private symbol.
<p>Must be a color value, in form of "#<i>rgb</i>", "#<i>argb</i>",
             "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int backgroundColor=0x7f010000;
        /** <p>May be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>",
"#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
<p>This is a private symbol.
<p>Must be a color value, in form of "#<i>rgb</i>", "#<i>argb</i>",
             "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int primaryTextColor=0x7f010001;
        /** <p>May be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>",
"#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
<p>This is a private symbol.
<p>Must be a color value, in form of "#<i>rgb</i>", "#<i>argb</i>",
             "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int secondaryTextColor=0x7f010002;
        /** <p>May be a string value, using '\\;' to escape characters such as
'\\n' or '\\uxxxx' for a unicode character;
<p>This is a private symbol.
<p>Must be a string, where "\\" is escaped as "\\\\", "\\;" is escaped as "\\;",
             "\n" is replaced by "\\n", and "\\uxxxx" is replaced by Unicode character
             UXXXX.
         */
        public static final int keywords=0x7f010003;
        /** <p>May be an integer value, such as "<code>100</code>".
<p>This is a private symbol.
<p>Must be an integer value, such as "<code>100</code>".
         */
        public static final int refreshInterval=0x7f010004;
    };
    public static final class drawable {
        public static final int icon=0x7f020000;
    };
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int auth=0x7f030001;
        public static final int listing=0x7f030002;
        public static final int listingrow=0x7f030003;
        public static final int main=0x7f030004;
        public static final int newsearch=0x7f030005;
        public static final int row=0x7f030006;
    };
    public static final class id {
        public static final int TextView01=0x7f060001;
        public static final int TextView02=0x7f060003;
        public static final int ListView01=0x7f06000c;
        public static final int ListViewSearches=0x7f06000e;
        public static final int RelativeLayout01=0x7f06000b;
        public static final int about=0x7f060016;
        public static final int ad=0x7f06000a;
        public static final int bottomtext=0x7f060013;
        public static final int buttoncancel=0x7f060007;
        public static final int buttondelete=0x7f060010;
        public static final int buttonnew=0x7f06000f;
        public static final int buttonsave=0x7f060006;
        public static final int exit=0x7f060015;
        public static final int linearbottom=0x7f060009;
        public static final int linearmain=0x7f060005;
        public static final int lineartop=0x7f060008;
        public static final int list_checkbox=0x7f060012;
        public static final int password=0x7f060004;
        public static final int searchCriteria=0x7f060011;
        public static final int settings=0x7f060014;
        public static final int toptext=0x7f06000d;
        public static final int username=0x7f060002;
        public static final int webview=0x7f060000;
    };
    public static final class menu {
        public static final int menu=0x7f050000;
    };
    public static final class string {
        public static final int about_mysubs=0x7f040007;
        public static final int about_title=0x7f040006;
        public static final int alert_error=0x7f040008;
        public static final int alert_ok=0x7f040009;
        public static final int app_name=0x7f040000;
        public static final int authentication_name=0x7f04000f;
        public static final int eula_accept=0x7f04000b;
        public static final int eula_refuse=0x7f04000c;
        public static final int eula_title=0x7f04000a;
        public static final int listing_name=0x7f04000d;
        public static final int newsearch_name=0x7f04000e;
        public static final int title_cancel=0x7f040011;
        public static final int title_clean=0x7f040003;
        public static final int title_delete=0x7f040004;
        public static final int title_deletecookie=0x7f040005;
        public static final int title_new=0x7f040001;
        public static final int title_read=0x7f040002;
        public static final int title_save=0x7f040010;
    };
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
            0x7f010004
        };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        ;
    };
};
